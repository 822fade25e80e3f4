package com.renrirel.rmtproject.activity;

import android.text.TextUtils;

import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.utils.DialogUtil;

/**
 * 实名认证
 */
public class AuthRealNameActivity extends SecurityFormActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_real_name;
    }

    @Override
    protected int getTopBarId() {
        return R.id.auth_realname_topbar_id;
    }

    @Override
    protected int getSubmitId() {
        return R.id.auth_realname_submit_tv;
    }

    @Override
    protected void onSubmit() {
        String realName = getInput(R.id.auth_realname_name_et);
        String idCard = getInput(R.id.auth_realname_idcard_et);
        if (TextUtils.isEmpty(realName)) {
            DialogUtil.showMsg(act, "请填写真实姓名！");
        } else if (!idCard.matches("^\\d{17}[\\dXx]$")) {
            DialogUtil.showMsg(act, "身份证号码格式不正确！");
        } else {
            submitToServer("https://app.jobportal.example/securityCenter/realNameAuth", null,
                    "realName", realName, "idCard", idCard);
        }
    }
}
