/*
 * Runs phone-number registration: the user types a phone number, requests an SMS code, types the
 * code and submits. Each request puts its fields in a JSONObject, encrypts it with SymDesUtil into
 * a single "datas" parameter and posts it through OKHttpManager; a reply counts as success when
 * its "reCode" is "X0000". When the phone field loses focus, the server is asked whether the
 * number already exists. A successful SMS send starts a 90-second countdown that keeps the button
 * disabled, and onDestroy cancels it. A successful registration saves the phone, password, token
 * and pkey to shared preferences, opens SelectUserTypeActivity and finishes this screen.
 */
package com.renrirel.rmtproject.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.utils.CLLoadingDiaologUtils;
import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.activitybyweb.MyWebActivity;
import com.renrirel.rmtproject.okhttputil.OKHttpManager;
import com.renrirel.rmtproject.utils.DialogUtil;
import com.renrirel.rmtproject.utils.LogUtil;
import com.renrirel.rmtproject.utils.SymDesUtil;
import com.renrirel.rmtproject.utils.ToastUtil;
import com.renrirel.rmtproject.utils.Util;

import java.io.IOException;
import java.util.HashMap;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends CLBaseActivity implements View.OnClickListener,View.OnFocusChangeListener {
    /**
     * Tag passed to LogUtil.d for this screen's log lines.
     */
    private static String TAG = RegisterActivity.class.getName();
    @BindView(R.id.register_phone)
    EditText phoneEditText; //手机号码输入框

    private EditText smsCodeEditText;  //验证码输入框
    private TextView getSmsCodeTV;  //获取验证码的按钮
    private TextView enterTV;  //下一步按钮
    private TextView agreementTV;   //用户协议
    /**
     * Loading dialog for the registration request; both the success and failure callbacks close
     * it.
     */
    private Dialog loadingDialog;
    /**
     * "发送中" dialog for the SMS request; like loadingDialog, both callbacks close it.
     */
    private Dialog sendDialog;
    private String phoneNum;
    private String password;
    private SwipeBackLayout mSwipeBackLayout;
    /**
     * Stays null until an SMS send succeeds, so onDestroy must check it before cancelling.
     */
    private CountDownTimer countDownTimer;
    @Override
    protected void setContentViewByID() {
        this.setContentView(R.layout.activity_register);
        // On API 21 and above, the content is drawn behind transparent status and navigation bars;
        // older devices keep their default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // LAYOUT_FULLSCREEN lets the layout extend under the status bar, and LAYOUT_STABLE
            // keeps the insets fixed while the bars change.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void initView() {
        //滑屏返回功能实现
        mSwipeBackLayout = getSwipeBackLayout();
        // 设置滑动方向，可设置EDGE_LEFT, EDGE_RIGHT, EDGE_ALL, EDGE_BOTTOM
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        // With EDGE_LEFT set, only a swipe that starts at the left edge closes this activity.
        setSwipeBackEnable(true);   //开启滑动功能

        phoneEditText = (EditText) findViewById(R.id.register_phone);
        smsCodeEditText = (EditText) findViewById(R.id.register_sms_code);
        getSmsCodeTV = (TextView) findViewById(R.id.register_get_smscode);
        enterTV = (TextView) findViewById(R.id.register_enter);
        agreementTV = (TextView) findViewById(R.id.register_agreement_tv);

        // All three clickable views share this activity's onClick, which tells them apart by view
        // id.
        getSmsCodeTV.setOnClickListener(this);
        enterTV.setOnClickListener(this);
        agreementTV.setOnClickListener(this);

        // Only the phone field has a focus listener; leaving it triggers the existence check in
        // onFocusChange.
        phoneEditText.setOnFocusChangeListener(this);

        ButterKnife.bind(this);
    }

    @Override
    public void onClick(View view) {
        // Read on every click, including the agreement link, and kept in the field so both request
        // paths use the trimmed value.
        phoneNum = phoneEditText.getText().toString().trim();
        String dxCode;
        Bundle args;
        switch (view.getId()){
            case R.id.register_get_smscode:  //点击获取验证码按钮
                // Numbers that fail Util.isMobileNO never reach the server; the user only sees an
                // error dialog.
                if( ! Util.isMobileNO(phoneNum)){
                    DialogUtil.showMsg(this,"您的手机号码不正确！");
                }else{
                    getSmsCodeFromServer(phoneNum);
                }
                break;
            case R.id.register_enter :  //点击注册按钮
                dxCode = smsCodeEditText.getText().toString().trim();
                // Checks run in order, phone first and then the empty code, so the user sees one
                // error at a time; only when both pass is registration sent.
                if( ! Util.isMobileNO(phoneNum)){
                    //手机号码不正确
                    DialogUtil.showMsg(this,"您的手机号码不正确！");
                }else if (TextUtils.isEmpty(dxCode)){
                    //短信验证码为空
                    DialogUtil.showMsg(this,"请填写短信验证号码！");
                }else{
                    registerFromServer(phoneNum, dxCode);
                }
                break;
            case R.id.register_agreement_tv :   //点击用户协议
                args = new Bundle();
                // MyWebActivity receives the agreement page through the "url" and "title" extras
                // of the Bundle.
                args.putString("url","https://app.recruit-portal.example/public/appUserAgreement");
                args.putString("title","用户协议");
                ActivityUtils.getInstance().goToActivity(this,
                        MyWebActivity.class, args);
                break;
        }
    }

    /**
     * 检验手机号是否已经在存在时的网络请求
     * @param phoneNum - 手机号码
     */
    private void validatePhoneFromServer(String phoneNum) {
        // A failed put only logs the JSONException, and the request is still sent with whatever
        // fields were added.
        JSONObject data = new JSONObject();
        try {
            data.put("phone",phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String,String> param = new HashMap<>();
        // The JSON text is encrypted with a fixed key and sent as the one form field "datas"; the
        // other two requests build their bodies the same way.
        param.put("datas", SymDesUtil.encrypt("CHANGEME", data.toString()));
        OKHttpManager.getInstance().okhttpByPost("https://app.recruit-portal.example/identity/checkPhone", param, new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    String reCode = json.getString("reCode");
                    // Only reCode "X0021" produces a message; any other reply is silent, so this
                    // check never blocks the SMS or register buttons.
                    if("X0021".equals(reCode)){
                        DialogUtil.showMsg(RegisterActivity.this,"该手机号码已存在！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail(IOException e) {
                // Any IOException from the request is reported to the user as a timeout.
                DialogUtil.showMsg(RegisterActivity.this,"网络请求超时");
            }
        });
    }

    /**
     * 点击获取验证码按钮后的网络请求
     * @param phoneNum - 手机号码
     */
    private void getSmsCodeFromServer(final String phoneNum) {
        // The dialog is created before the request starts so it is already showing while the call
        // is in flight.
        sendDialog = CLLoadingDiaologUtils.createDialogCommon(this,"发送中");
        JSONObject data = new JSONObject();
        try {
            data.put("phone",phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String,String> param = new HashMap<>();
        param.put("datas", SymDesUtil.encrypt("CHANGEME", data.toString()));
        OKHttpManager.getInstance().okhttpByPost("https://app.recruit-portal.example/identity/sendsms", param, new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject json) {
                CLLoadingDiaologUtils.closeDialog(sendDialog);
                // On "X0000" the toast shows a fixed success text; otherwise it shows the server's
                // "reMsg", and optString gives an empty string when that key is missing.
                ToastUtil.showShortToast("X0000".equals(json.opt("reCode")) ? "发送成功!" : json.optString("reMsg"));
                try {
                    // json.get throws JSONException when "reCode" is absent; the exception is
                    // caught and logged, and no countdown starts.
                    if("X0000".equals(json.get("reCode"))){
                        // The countdown lasts 90,000 ms in total and calls onTick every 1,000 ms.
                        countDownTimer = new CountDownTimer(90000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // The label shows whole seconds minus one: with 45,300 ms left,
                                // 45300/1000 is 45, and the button reads "44秒后发送".
                                getSmsCodeTV.setText(millisUntilFinished/1000 - 1 + "秒后发送");
                                // Disabling the button on every tick keeps it unclickable, so no
                                // second code can be requested until onFinish.
                                getSmsCodeTV.setEnabled(false);
                            }

                            @Override
                            public void onFinish() {
                                getSmsCodeTV.setEnabled(true);
                                // Puts back the button's original label from resources and makes
                                // it clickable again.
                                getSmsCodeTV.setText(getResources().getText(R.string.register_get_sms_code));
                            }
                        };
                        countDownTimer.start();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail(IOException e) {
                CLLoadingDiaologUtils.closeDialog(sendDialog);
                DialogUtil.showMsg(RegisterActivity.this,"网络请求超时");
            }
        });
    }

    /**
     * 验证成功后手机号码注册的网络请求
     * @param phoneNum - 手机号码
     * @param dxCode - 短信验证号码
     */
    private void registerFromServer(final String phoneNum, final String dxCode) {
        // The loading dialog appears before the request; both callbacks close it.
        loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(this);
        JSONObject data = new JSONObject();
        String jPushRegId = "";
        try {
            data.put("phone",phoneNum);
            data.put("fromWay",7);
            data.put("dxCode",dxCode);
            data.put("jgRegId",jPushRegId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String,String> param = new HashMap<>();
        param.put("datas", SymDesUtil.encrypt("CHANGEME", data.toString()));
        OKHttpManager.getInstance().okhttpByPost("https://app.recruit-portal.example/identity/regist", param, new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject json) {
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                LogUtil.d(TAG,"注册： " + json.optString("reCode"));
                try {
                    // getString throws when "reCode" is missing; the catch only logs it, so the
                    // dialog is already closed and the user sees nothing.
                    if("X0000".equals(json.getString("reCode"))){
                        // "rel" must contain both "token" and "pkey"; if either is missing,
                        // getString throws before any save, so nothing is half-stored and the
                        // screen stays open.
                        JSONObject result = json.getJSONObject("rel");
                        String token = result.getString("token");
                        String pkey = result.getString("pkey");
                        //保存手机号码
                        SharedpreferenceUtils.saveStringData(RegisterActivity.this,
                                "user_phone", phoneNum);
                        //保存密码
                        SharedpreferenceUtils.saveStringData(RegisterActivity.this,
                                "password", password);
                        //保存token
                        SharedpreferenceUtils.saveStringData(RegisterActivity.this,
                                "token", token);
                        //保存密钥
                        SharedpreferenceUtils.saveStringData(RegisterActivity.this,
                                "pkey", pkey);
                        // The next screen opens first and then this one finishes, so pressing back
                        // does not return to registration.
                        ActivityUtils.getInstance().goToActivity(RegisterActivity.this,
                                SelectUserTypeActivity.class);
                        ActivityUtils.getInstance().finishCurrentActivity(RegisterActivity.this);
                    }else{
                        // When the server rejects the request, its own "reMsg" is shown in a
                        // dialog.
                        DialogUtil.showMsg(RegisterActivity.this, json.getString("reMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail(IOException e) {
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                DialogUtil.showMsg(RegisterActivity.this,"网络请求超时");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the button's views after the activity
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        ImmersionBar.with(this).destroy();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()){
            // Only the phone field is registered for focus changes, so this case is the only one
            // that can occur.
            case R.id.register_phone :
                LogUtil.d(TAG,"onFocusChange ------------- "+hasFocus);
                String phoneNum = phoneEditText.getText().toString().trim();
                // The check runs only when the field loses focus, and it sends the text as it is,
                // even if it is empty or not a valid number.
                if(phoneNum != null && !hasFocus){ //判断手机号码是否已经存在
                    validatePhoneFromServer(phoneNum);
                    LogUtil.d(TAG,"onFocusChange -------------");
                }
                break;
        }

    }
}
