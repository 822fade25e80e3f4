/*
 * Runs the settings screen: it shows the app version, routes each row to a native screen or a
 * MyWebActivity page, and handles logout. Logout puts the stored token in a map, encrypts its text
 * with SymDesUtil and sends it as the datas query parameter. Only when the reply carries the
 * success code does it clear the stored credentials, start MainActivity, pop ScreenManager's
 * activities and wipe WebView cookies. A failure code or network error leaves the login data in
 * place and only shows a message.
 */
package com.renrirel.rmtproject.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.utils.ScreenManager;
import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.MainActivity;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.activitybyweb.MyWebActivity;
import com.renrirel.rmtproject.constants.CommonConstant;
import com.renrirel.rmtproject.okhttputil.OKHttpManager;
import com.renrirel.rmtproject.utils.DialogUtil;
import com.renrirel.rmtproject.utils.SymDesUtil;
import com.renrirel.rmtproject.utils.Util;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends CLBaseActivity {


    @BindView(R.id.setting_topbar_id)
    TopBar mSettingTopBar;
    @BindView(R.id.setting_version_tv)
    TextView mSettingVersionTv;

    private ImmersionBar mImmersionBar;


    @Override
    protected void setContentViewByID() {
        setContentView(R.layout.activity_setting);
        //获取沉浸式对象
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .keyboardEnable(true)
                .fitsSystemWindows(true)  //解决状态栏和布局重叠问题，任选其一
                .statusBarColor(R.color.rcyh_subject_red_color)     //状态栏颜色，不写默认透明色
                .init();
    }

    /**
     * Set in initView; the top bar and network callbacks use it as their Context.
     */
    private Activity act;

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        act = this;
        mSettingTopBar.setOnTopbarClickListner(new TopBar.topBarClickListenter() {
            @Override
            public void onLeftClick() {
                if(act != null) {
                    ActivityUtils.getInstance().finishCurrentActivity(act);
                }
            }

            @Override
            public void onRightClick() {

            }
        });
        // Shows CommonConstant.appVersionName as it stands when this screen is built.
        mSettingVersionTv.setText(CommonConstant.appVersionName);
    }

    @OnClick({R.id.setting_security_rl, R.id.setting_com_dynamic_rl, R.id.setting_industry_news_rl,
            R.id.setting_feedback_rl, R.id.setting_aboutus_rl, R.id.setting_logout_tv, R.id.talent_agent_rl,
            R.id.setting_remind_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_security_rl:
                ActivityUtils.getInstance().goToActivity(act, SecurityActivity.class);
                break;
            case R.id.setting_com_dynamic_rl:
                ActivityUtils.getInstance().goToActivity(act, OrderListActivity.class);
                break;
            case R.id.setting_industry_news_rl:
                // goToWebActivity takes the page title first, then the URL.
                ActivityUtils.getInstance().goToWebActivity(act, MyWebActivity.class,
                        "行业新闻", "https://app.sample-host.example/public/news");
                break;
            case R.id.setting_feedback_rl:
                // The phone is added with "&", so the URL from Util.transWebUrl has to already
                // contain a query string for tel to parse as a parameter.
                String url = Util.transWebUrl(act, "https://app.sample-host.example/public/feedback");
                url = url + "&" + "tel" + "=" + SharedpreferenceUtils.getStringData(act, "user_phone");
                ActivityUtils.getInstance().goToWebActivity(act, MyWebActivity.class, "意见反馈", url);
                break;
            case R.id.setting_aboutus_rl:
                ActivityUtils.getInstance().goToWebActivity(act, MyWebActivity.class,
                        "关于我们", "https://app.sample-host.example/public/about");
                break;
            case R.id.talent_agent_rl:
                ActivityUtils.getInstance().goToActivity(act, TalentAgentActivity.class);
                break;
            case R.id.setting_logout_tv:
                // Nothing is cleared locally until the server confirms the sign-out.
                logout();
                break;
            case R.id.setting_remind_rl:
                ActivityUtils.getInstance().goToActivity(act, AddValueServiceActivity.class);
                break;
        }
    }

    private void logout() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("token", SharedpreferenceUtils.getStringData(act, "token"));
        // The map's text form, for example {token=abc}, is what gets encrypted, so the server
        // receives that exact string inside datas.
        String url = "https://app.sample-host.example/securityCenter/appSignOut" + "?datas=" + SymDesUtil.encrypt("CHANGEME", param.toString());
        OKHttpManager.getInstance().okhttpByGet(url, new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Any reCode other than "X0000" keeps the user signed in and shows the
                    // server's reMsg.
                    if ("X0000".equals(response.getString("reCode"))) {
                        /**
                         * 清除本地账号和密码
                         */
                        SharedpreferenceUtils.saveStringData(act, "password", null);
                        // Together with the password line above, this stores null for the phone,
                        // token and pkey keys, so screens that read them see no signed-in user.
                        SharedpreferenceUtils.saveStringData(act, "user_phone", null);
                        SharedpreferenceUtils.saveStringData(act, "token", null);
                        SharedpreferenceUtils.saveStringData(act, "pkey", null);
                        // MainActivity is started first, and only then does ScreenManager pop the
                        // activities it tracks.
                        ActivityUtils.getInstance().goToActivity(act, MainActivity.class);
                        ScreenManager.getScreenManager().popAllActivity();

                        /**
                         * 删除cookie
                         */
                        removeCookie(act);

                    } else {
                        // getString throws if reMsg is missing; the catch only prints the trace,
                        // so no message is shown.
                        DialogUtil.showMsg(act, response.getString("reMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

                @Override
                public void onFail (IOException e){
                    // A network failure leaves all stored login data in place.
                    DialogUtil.showMsg(act, "网络请求超时");
            }
        });
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Guarded, so onDestroy does not fail if the bar was never created.
        if(mImmersionBar!= null){
            mImmersionBar.destroy();
        }
    }

    private void removeCookie(Context context) {
        // createInstance must run before CookieSyncManager.getInstance, which otherwise throws;
        // sync then writes the cleared cookie store to storage.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }


}
