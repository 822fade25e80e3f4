/*
 * Deprecated screen that only inflates the forgot-password layout; initView does nothing, so no
 * views are bound or wired.
 */
package com.renrirel.rmtproject.activity;

import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.rmtproject.R;

/**
 * 弃用
 */
@Deprecated
public class ForgetPassActivity extends CLBaseActivity {
    @Override
    protected void setContentViewByID() {
        setContentView(R.layout.activity_forget_pass);
    }

    @Override
    protected void initView() {

    }
}
