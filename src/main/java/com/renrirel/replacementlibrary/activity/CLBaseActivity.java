package com.renrirel.replacementlibrary.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.renrirel.replacementlibrary.utils.ScreenManager;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Base of the app's activities: keeps the activity in {@link ScreenManager}, gives it a
 * swipe-back layout, and calls {@link #setContentViewByID()} then {@link #initView()}.
 */
public abstract class CLBaseActivity extends AppCompatActivity {

    private SwipeBackLayout mSwipeBackLayout;
    private Bundle mSavedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        ScreenManager.getScreenManager().pushActivity(this);
        mSwipeBackLayout = new SwipeBackLayout(this);
        setContentViewByID();
        initView();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeBackLayout.attachToActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenManager.getScreenManager().popActivity(this);
    }

    /** Calls setContentView with the activity's layout. */
    protected abstract void setContentViewByID();

    /** Finds and sets up the views; runs after {@link #setContentViewByID()}. */
    protected abstract void initView();

    /** The state Bundle that onCreate received (null on a fresh start). */
    protected Bundle getSavedInstanceState() {
        return mSavedInstanceState;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackLayout.setEnableGesture(enable);
    }
}
