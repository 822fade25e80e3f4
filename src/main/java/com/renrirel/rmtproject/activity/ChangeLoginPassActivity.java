package com.renrirel.rmtproject.activity;

import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.utils.DialogUtil;

/**
 * 修改登录密码
 */
public class ChangeLoginPassActivity extends SecurityFormActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_login_pass;
    }

    @Override
    protected int getTopBarId() {
        return R.id.change_login_pass_topbar_id;
    }

    @Override
    protected int getSubmitId() {
        return R.id.change_login_pass_submit_tv;
    }

    @Override
    protected void onSubmit() {
        String oldPassword = getInput(R.id.change_login_pass_old_et);
        final String newPassword = getInput(R.id.change_login_pass_new_et);
        String reNewPassword = getInput(R.id.change_login_pass_renew_et);
        if (newPassword.length() < 6) {
            DialogUtil.showMsg(act, "密码长度不能少于6位！");
        } else if (!newPassword.equals(reNewPassword)) {
            DialogUtil.showMsg(act, "两次输入的密码不一致！");
        } else {
            submitToServer("https://app.jobportal.example/securityCenter/changeLoginPassword", new Runnable() {
                @Override
                public void run() {
                    //保存新密码
                    SharedpreferenceUtils.saveStringData(act, "password", newPassword);
                }
            }, "oldPassword", oldPassword, "newPassword", newPassword);
        }
    }
}
