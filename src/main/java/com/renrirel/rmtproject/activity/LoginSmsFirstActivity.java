/*
 * Shows the activity_login_sms_first layout only; initView is empty, so the screen binds no views
 * and handles no clicks.
 */
package com.renrirel.rmtproject.activity;

import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.rmtproject.R;

public class LoginSmsFirstActivity extends CLBaseActivity {
    @Override
    protected void setContentViewByID() {
        setContentView(R.layout.activity_login_sms_first);
    }

    @Override
    protected void initView() {

    }
}
