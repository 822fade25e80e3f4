/*
 * Shows the account and security screen and its verification states. initView binds the views, so
 * it relies on setContentViewByID having already set the layout. It then fills the phone row from
 * stored preferences. Every onResume asks the server for the real-name and email status. Of the
 * four clickable rows, each opens its own screen through ActivityUtils. A row whose item is
 * already verified is disabled and loses its icon background, so the change shows as soon as the
 * user returns from a verification screen. The ImmersionBar made with the layout is released in
 * onDestroy.
 */
package com.renrirel.rmtproject.activity;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.okhttputil.OKHttpManager;
import com.renrirel.rmtproject.utils.DialogUtil;
import com.renrirel.rmtproject.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号与安全
 */

public class SecurityActivity extends CLBaseActivity {

    /**
     * Created in setContentViewByID and destroyed in onDestroy; it holds the status bar settings
     * for this screen.
     */
    private ImmersionBar mImmersionBar;
    private String TAG = SecurityActivity.class.getName();

    @BindView(R.id.security_topbar_id)
    TopBar securityTopBar;
    @BindView(R.id.security_relname_rl)
    RelativeLayout mSecurityRelnameRl;
    @BindView(R.id.security_email_rl)
    RelativeLayout mSecurityEmailRl;
    /**
     * The trade and login password rows only route clicks and are never disabled here, so the user
     * can open them at any time.
     */
    @BindView(R.id.security_tradepass_rl)
    RelativeLayout mSecurityTradePassRl;
    @BindView(R.id.security_loginpass_rl)
    RelativeLayout mSecurityLoginPassRl;
    @BindView(R.id.security_phone_rl)
    RelativeLayout mSecurityPhoneRl;

    @BindView(R.id.security_relname_tv)
    TextView mSecurityRealnameTv;
    @BindView(R.id.security_phone_tv)
    TextView mSecurityPhoneTv;
    @BindView(R.id.security_email_tv)
    TextView mSecurityEmailTv;

    @BindView(R.id.security_relname_iv)
    ImageView mSecurityRealnameIv;
    @BindView(R.id.security_phone_iv)
    ImageView mSecurityPhoneIv;
    @BindView(R.id.security_email_iv)
    ImageView mSecurityEmailIv;



    private Dialog loadingDialog;

    @Override
    protected void setContentViewByID() {
        setContentView(R.layout.activity_security);
        //获取沉浸式对象
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .keyboardEnable(true)
                .fitsSystemWindows(true)  //解决状态栏和布局重叠问题，任选其一
                .statusBarColor(R.color.rcyh_subject_red_color)     //状态栏颜色，不写默认透明色
                .init();
    }

    /**
     * Assigned in initView so the anonymous listeners and network callbacks can pass this activity
     * as a Context; it is null before initView runs.
     */
    private Activity act;

    @Override
    protected void initView() {
        // Must run before any view is touched below; ButterKnife throws if a required id is
        // missing from the inflated layout.
        ButterKnife.bind(this);
        act = this;
        securityTopBar.setOnTopbarClickListner(new TopBar.topBarClickListenter() {
            @Override
            public void onLeftClick() {
                // The left top bar button closes this screen through ActivityUtils; the right
                // button does nothing.
                ActivityUtils.getInstance().finishCurrentActivity(act);
            }

            @Override
            public void onRightClick() {

            }
        });

        /**
         * 判断账号与安全的手机号是否为空
         */
        if(!TextUtils.isEmpty(SharedpreferenceUtils.getStringData(act, "user_phone"))) {
            // The stored phone is shown as saved. The row is disabled and its icon cleared so a
            // bound phone can't be changed from here; with no stored phone the layout's default
            // text stays.
            mSecurityPhoneTv.setText(SharedpreferenceUtils.getStringData(act, "user_phone"));
            mSecurityPhoneRl.setEnabled(false);
            mSecurityPhoneIv.setBackground(null);

        }
    }

    /**
     * Only these four ids are routed; the phone row id is absent on purpose, matching its lack of
     * a listener.
     */
    @OnClick({R.id.security_relname_rl, R.id.security_email_rl,
            R.id.security_tradepass_rl, R.id.security_loginpass_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.security_relname_rl:
                ActivityUtils.getInstance().goToActivity(act, AuthRealNameActivity.class);
                break;
            case R.id.security_email_rl:
                ActivityUtils.getInstance().goToActivity(act, AuthEmailActivity.class);
                break;
            case R.id.security_tradepass_rl:
                ActivityUtils.getInstance().goToActivity(act, ChangeTradePassActivity.class);
                break;
            case R.id.security_loginpass_rl:
                ActivityUtils.getInstance().goToActivity(act, ChangeLoginPassActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queried on every resume, so a status completed in AuthRealNameActivity or
        // AuthEmailActivity appears when the user comes back.
        getAuthStateFromServer();
    }

    /**
     * 向服务器请求认证状态
     */
    public void getAuthStateFromServer () {

        HashMap<String, String> param = new HashMap<String, String>();
        // The stored login token is the only request parameter.
        param.put("token", SharedpreferenceUtils.getStringData(act, "token"));
        // Logs only whether a token exists, as true or false, never the token itself.
        LogUtil.d(TAG, " SecurityActivity ---token---:  " + !TextUtils.isEmpty(SharedpreferenceUtils.getStringData(act, "token")));
        OKHttpManager.getInstance().okhttpByPost("https://app.sample-host.example/securityCenter/getEmailAndIdcard", param, new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.d(TAG, "SecurityActivity " + response.toString());
                try {
                    // "X0000" is the success code; any other code shows the server's reMsg
                    // instead. A missing reCode makes get throw, and the catch below only prints
                    // the trace.
                    if ("X0000".equals(response.get("reCode"))) {
                        JSONObject result = response.optJSONObject("rel");
                        /**
                         * 判断是否实名认证
                         */
                        if(!TextUtils.isEmpty(result.optString("idCard"))) {
                            // A non-empty idCard means real-name verification is done. The label
                            // becomes 已认证, and the row is disabled so it can't reopen the
                            // verification screen. Nothing here ever resets it to unverified.
                            mSecurityRealnameTv.setText("已认证");
                            mSecurityRelnameRl.setEnabled(false);
                            mSecurityRealnameIv.setBackground(null);


                        }
                        /**
                         * 判断是否邮箱认证
                         */
                        if(!TextUtils.isEmpty(result.optString("email"))) {
                            // The same lock is applied to the email row when the server returns a
                            // non-empty email.
                            mSecurityEmailTv.setText("已认证");
                            mSecurityEmailRl.setEnabled(false);
                            mSecurityEmailIv.setBackground(null);

                        }

                    } else {
                        // getString throws when reMsg is absent, which is caught below, so no
                        // message appears in that case.
                        DialogUtil.showMsg(act, response.getString("reMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(IOException e) {
                // Every IOException, not only a timeout, shows this same timeout message.
                DialogUtil.showMsg(act, "网络请求超时");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bar object created in setContentViewByID; this assumes that method ran
        // first.
        mImmersionBar.destroy();
    }
}
