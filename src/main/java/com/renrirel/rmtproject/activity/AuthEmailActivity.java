package com.renrirel.rmtproject.activity;

import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.utils.DialogUtil;

/**
 * 邮箱认证
 */
public class AuthEmailActivity extends SecurityFormActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_email;
    }

    @Override
    protected int getTopBarId() {
        return R.id.auth_email_topbar_id;
    }

    @Override
    protected int getSubmitId() {
        return R.id.auth_email_submit_tv;
    }

    @Override
    protected void onSubmit() {
        String email = getInput(R.id.auth_email_et);
        if (!email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")) {
            DialogUtil.showMsg(act, "邮箱格式不正确！");
        } else {
            submitToServer("https://app.jobportal.example/securityCenter/emailAuth", null, "email", email);
        }
    }
}
