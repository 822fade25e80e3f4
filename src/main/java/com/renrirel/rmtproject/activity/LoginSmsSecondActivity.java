/*
 * Shows the activity_login_sms_second layout only; initView is empty, so the screen binds no views
 * and handles no clicks.
 */
package com.renrirel.rmtproject.activity;

import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.rmtproject.R;

public class LoginSmsSecondActivity extends CLBaseActivity {
    @Override
    protected void setContentViewByID() {
        setContentView(R.layout.activity_login_sms_second);
    }

    @Override
    protected void initView() {

    }
}
