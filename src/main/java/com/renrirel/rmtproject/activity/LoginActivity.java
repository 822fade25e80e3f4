/*
 * Presents a phone-and-password sign-in screen, checks the input locally, and posts an encrypted
 * JSON payload to the login endpoint through OKHttpManager. The reply's reCode decides the
 * outcome. On one of three accepted codes, the token, key and credentials are written to shared
 * preferences, the screen navigates to MainActivity or to a web-based company center, and then it
 * finishes. Any other code shows the server's reMsg. The remaining buttons route to registration,
 * SMS-code login or password recovery, and every handler relies on initView having bound the views
 * first.
 */
package com.renrirel.rmtproject.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.utils.CLLoadingDiaologUtils;
import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.rmtproject.MainActivity;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.activitybyweb.ComWebActivity;
import com.renrirel.rmtproject.constants.UrlConstant;
import com.renrirel.rmtproject.okhttputil.OKHttpManager;
import com.renrirel.rmtproject.utils.DialogUtil;
import com.renrirel.rmtproject.utils.LogUtil;
import com.renrirel.rmtproject.utils.SymDesUtil;
import com.renrirel.rmtproject.utils.Util;

import java.io.IOException;
import java.util.HashMap;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends CLBaseActivity {

    /**
     * Assigned to this activity in initView and used by dialogs and preference writes, including
     * inside the network callback.
     */
    private Context context;
    private static String TAG = RegisterActivity.class.getName();

    @BindView(R.id.login_phone_num)
    EditText mLoginPhoneET;
    @BindView(R.id.login_password_num)
    EditText mLoginPasswordET;

    private SwipeBackLayout mSwipeBackLayout;
    /**
     * Holds the dialog created in loginFromServer so that either callback can close it; each login
     * attempt replaces the reference.
     */
    private Dialog loadingDialog;

    @Override
    protected void setContentViewByID() {
        setContentView(R.layout.activity_login);
        // The window status and navigation bar color calls exist only from API 21, so older
        // devices just get the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_FULLSCREEN lets content draw behind the status bar, and LAYOUT_STABLE keeps
            // the insets fixed so the layout does not jump when the bars change.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            //设置StatusBar处于全屏显示模式
            getWindow().getDecorView().setSystemUiVisibility(option);
            //设置导航栏和状态栏透明
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void initView() {
        // Swipe-back is switched off for this screen, so leaving goes through the buttons handled
        // in onClick.
        setSwipeBackEnable(false);
        context = this;
        // Injects the two EditText fields and wires the @OnClick handler; before this runs,
        // mLoginPhoneET and mLoginPasswordET are null.
        ButterKnife.bind(this);
    }

    /**
     * One handler serves all five views, and the switch on the clicked view's id picks the action.
     */
    @OnClick({R.id.login_login_tv, R.id.login_jump_register_tv, R.id.login_forget_pass_tv, R.id.login_valide_code_login, R.id.back_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_login_tv:
                // Both inputs are trimmed, so surrounding spaces are neither validated nor sent.
                String phoneNum = mLoginPhoneET.getText().toString().trim();
                String password = mLoginPasswordET.getText().toString().trim();
                // The phone number is checked before the password, and the first failure shows its
                // message and breaks without sending any request.
                if (!Util.isMobileNO(phoneNum)) {
                    DialogUtil.showMsg(context, "您的手机号码不正确！");
                    break;
                }
                // Only a minimum length is enforced after trimming: "12345" is rejected and
                // "123456" passes, with no upper limit here.
                if (password.length() < 6) {
                    DialogUtil.showMsg(context, "您的密码位数不正确！");
                    break;
                }
                loginFromServer(phoneNum, password);
                break;
            case R.id.login_jump_register_tv:
                // Register and SMS login replace this screen by finishing it, while
                // forgot-password keeps it on the stack so returning lands back here.
                ActivityUtils.getInstance().goToActivity(this, RegisterActivity.class);
                ActivityUtils.getInstance().finishCurrentActivity(this);
                break;
            case R.id.login_valide_code_login:
                ActivityUtils.getInstance().goToActivity(this, SmsLoginActivity.class);
                ActivityUtils.getInstance().finishCurrentActivity(this);
                break;
            case R.id.login_forget_pass_tv:
                ActivityUtils.getInstance().goToActivity(this, ForgetLoginPassActivity.class);
                break;
            case R.id.back_tv:
                ActivityUtils.getInstance().finishCurrentActivity(this);
                break;
        }
    }

    /**
     * 跟服务器交互，并恢复处理结果
     */
    private void loginFromServer(final String phoneNum, final
    String password) {
        // The dialog opens before the request and is closed at the start of both onSuccess and
        // onFail.
        loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(this);
        // A JSONException while filling the payload is only printed, so the request still goes out
        // with whatever fields were added.
        JSONObject data = new JSONObject();
        String registId = "";//极光推送ID
        try {
            data.put("phone", phoneNum);
            data.put("loginType", 1);
            data.put("browser", "android");
            data.put("password", password);
            data.put("jgRegId", registId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> param = new HashMap<>();
        // The whole JSON object is serialized, encrypted by SymDesUtil with a fixed key string,
        // and sent as the single form field "datas"; no token is sent because none exists before
        // login.
        param.put("datas", SymDesUtil.encrypt("PLACEHOLDER_DES_KEY", data.toString()));
        OKHttpManager.getInstance().okhttpByPost("https://app.jobportal.example/identity/login", param, new OKHttpManager
                .OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // optString keeps the log line from throwing when reCode is absent; the getString
                // below does throw and lands in the catch.
                LogUtil.d(TAG, "登陆： " + response.optString("reCode"));
                // Closing before parsing means the dialog is dismissed even when the JSON handling
                // below fails.
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                try {
                    String reCode = response.getString("reCode");
                    // The three accepted codes share the storage steps below; any other code falls
                    // to the else branch and shows reMsg.
                    if ("X2222".equals(reCode) //用户登陆
                            || "X1111".equals(reCode)//我是企业
                            || "X3333".equals(reCode)//用户登陆
                    ) {
                        //存储本地信息
                        JSONObject result = response.getJSONObject("rel");
                        // Both token and pkey are required: if either is missing, getString
                        // throws, nothing is stored, no navigation happens, and only a stack trace
                        // is printed.
                        String token = result.getString("token");
                        String pkey = result.getString("pkey");

                        // OrderListActivity reads "token" for each request and uses "pkey" as the
                        // encryption key for its "datas" field; loginState keeps the reCode that
                        // was accepted.
                        SharedpreferenceUtils.saveStringData(context, "user_phone", phoneNum);
                        SharedpreferenceUtils.saveStringData(context, "password", password);
                        SharedpreferenceUtils.saveStringData(context, "token", token);
                        SharedpreferenceUtils.saveStringData(context, "pkey", pkey);
                        SharedpreferenceUtils.saveStringData(context, "loginState", reCode);

                        //跳转到相应的界面
                        Bundle myPageBundle = new Bundle();
                        // The same bundle is passed to MainActivity for both X2222 and X3333.
                        myPageBundle.putString("which", "My");
                        if ("X2222".equals(reCode))//用户登陆
                        {
                            ActivityUtils.getInstance().goToActivity(LoginActivity.this, MainActivity.class, myPageBundle);
                        } else if ("X1111".equals(reCode))//企业登陆
                        {
                            // comId is read only on the company branch, so a missing comId throws
                            // only for X1111 and stops before the web screen opens.
                            String comId = result.getString("comId");
                            SharedpreferenceUtils.saveStringData(context, "comId", comId);

                            Bundle bundle = new Bundle();
                            String url = Util.transComWebUrl(context, UrlConstant.COM_USER_INDEX_PAGE_URL, comId);
                            bundle.putString("url", url);
                            bundle.putString("title", "企业用户中心");
                            ActivityUtils.getInstance().goToActivity(LoginActivity.this, ComWebActivity.class, bundle);
                        }//用户登陆
                        else if ("X3333".equals(reCode)) {
                            ActivityUtils.getInstance().goToActivity(LoginActivity.this, MainActivity.class, myPageBundle);
                        }
                        // Runs after whichever branch navigated, so the login screen does not stay
                        // behind the new one.
                        ActivityUtils.getInstance().finishCurrentActivity(LoginActivity.this);
                    } else {
                        DialogUtil.showMsg(LoginActivity.this, response.getString("reMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(IOException e) {
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                // Every IOException is reported with the same timeout text, whatever its actual
                // cause.
                DialogUtil.showMsg(LoginActivity.this, "网络请求超时");
            }
        });
    }

    private void chechIsBaseInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", SharedpreferenceUtils.getStringData(this, "token"));
        OKHttpManager.getInstance().okhttpSynchDoPost("", params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
