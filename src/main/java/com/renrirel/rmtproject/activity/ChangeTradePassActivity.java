/*
 * Sets a six-digit trade password. It checks the two inputs and, when both pass, hands a single
 * field to SecurityFormActivity.submitToServer, which handles the request, the dialogs and closing
 * the page.
 */
package com.renrirel.rmtproject.activity;

import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.utils.DialogUtil;

/**
 * 设置交易密码
 */
public class ChangeTradePassActivity extends SecurityFormActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_trade_pass;
    }

    @Override
    protected int getTopBarId() {
        return R.id.change_trade_pass_topbar_id;
    }

    @Override
    protected int getSubmitId() {
        return R.id.change_trade_pass_submit_tv;
    }

    @Override
    protected void onSubmit() {
        String tradePassword = getInput(R.id.change_trade_pass_new_et);
        String reTradePassword = getInput(R.id.change_trade_pass_renew_et);
        // The format check runs before the match check. "123456" passes, while "12345" and
        // "12a456" fail, because the pattern needs exactly six digits and nothing else.
        if (!tradePassword.matches("^\\d{6}$")) {
            DialogUtil.showMsg(act, "交易密码须为6位数字！");
        } else if (!tradePassword.equals(reTradePassword)) {
            DialogUtil.showMsg(act, "两次输入的密码不一致！");
        } else {
            submitToServer("https://app.jobportal.example/securityCenter/setTradePassword", null,
                    "tradePassword", tradePassword);
        }
    }
}
