/*
 * Lets the user choose an account type after sign-in. Personal opens UserBaseInfoActivity. Company
 * opens a web page for step two of company registration, built from the stored comId. Swipe-back
 * is disabled in initView, and the top bar's left button goes to LoginActivity instead of
 * finishing. The ImmersionBar set up with the layout is released in onDestroy.
 */
package com.renrirel.rmtproject.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.activitybyweb.ComWebActivity;
import com.renrirel.rmtproject.constants.UrlConstant;
import com.renrirel.rmtproject.utils.Util;

public class SelectUserTypeActivity extends CLBaseActivity {

    private ImmersionBar mImmersionBar;

    @BindView(R.id.select_user_type_topbar_id)
    TopBar mSelectUserTopBar;

    @Override
    protected void setContentViewByID() {
        setContentView(R.layout.activity_select_user_type);
        //获取沉浸式对象
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .keyboardEnable(true)
                .fitsSystemWindows(true)  //解决状态栏和布局重叠问题，任选其一
                .statusBarColor(R.color.rcyh_subject_red_color)     //状态栏颜色，不写默认透明色
                .init();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        //设置禁止右滑
        setSwipeBackEnable(false);
        // The left button opens LoginActivity rather than finishing this screen; the right button
        // does nothing.
        mSelectUserTopBar.setOnTopbarClickListner(new TopBar.topBarClickListenter() {
            @Override
            public void onLeftClick() {
                ActivityUtils.getInstance().goToActivity(SelectUserTypeActivity.this, LoginActivity.class);
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    /**
     * Both buttons share one handler that picks the next screen by the view id.
     */
    @OnClick({R.id.select_user_btn, R.id.select_com_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_user_btn:
                ActivityUtils.getInstance().goToActivity(this, UserBaseInfoActivity.class);
                break;
            case R.id.select_com_btn:
                Bundle bundle = new Bundle();
                // comId comes from preferences and is handed to Util.transComWebUrl together with
                // the registration page constant to build the final URL.
                String comId = SharedpreferenceUtils.getStringData(this, "comId");
                String url = Util.transComWebUrl(this, UrlConstant.COM_REGISTER_SECOND_PAGE_URL, comId);
                // ComWebActivity is given the page through the "url" and "title" bundle keys.
                bundle.putString("url", url);
                bundle.putString("title", "企业注册第二步");
                ActivityUtils.getInstance().goToActivity(this, ComWebActivity.class, bundle);
                break;
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Assumes setContentViewByID already created the bar; unlike SettingActivity there is no
        // null check.
        mImmersionBar.destroy();
    }
}
