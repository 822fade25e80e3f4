/*
 * Logs a user in, or registers them, with a phone number and an SMS code. A click on the login
 * button checks the input, stores phone and dxCode in fields, then asks the server whether the
 * number exists: a known number goes to the login request, and an unknown one goes to registration
 * with a random password. A successful login saves a token, then posts the response to mHandler,
 * which runs isBindRecommend to choose between the home screens and the recommender-entry screen.
 * Registration goes straight to that entry screen. The get-code button sends the SMS and starts a
 * 90-second countdown, which onDestroy cancels.
 */
package com.renrirel.rmtproject.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.utils.CLLoadingDiaologUtils;
import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.MainActivity;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.activitybyweb.ComWebActivity;
import com.renrirel.rmtproject.activitybyweb.MyWebActivity;
import com.renrirel.rmtproject.constants.UrlConstant;
import com.renrirel.rmtproject.okhttputil.OKHttpManager;
import com.renrirel.rmtproject.utils.DialogUtil;
import com.renrirel.rmtproject.utils.LogUtil;
import com.renrirel.rmtproject.utils.SymDesUtil;
import com.renrirel.rmtproject.utils.ToastUtil;
import com.renrirel.rmtproject.utils.Util;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The focus listener it implements runs the same existence check as the login button when the
 * phone field loses focus while holding a valid number.
 */
public class SmsLoginActivity extends CLBaseActivity implements View.OnFocusChangeListener {
    private static String TAG = RegisterActivity.class.getName();
    @BindView(R.id.sms_login_topbar_id)
    TopBar mTopBar;
    @BindView(R.id.smslogin_phone_num)
    EditText mSmsLoginhoneNum;
    @BindView(R.id.smslogin_code_num)
    EditText mSmsLoginCode;
    /**
     * Clear button for the phone field; the text watcher shows it and the clear click hides it
     * again.
     */
    @BindView(R.id.delet_phone_tv)
    TextView mDeletePhoneTv;
    /**
     * Get-code button; after a successful send, the countdown drives its text and enabled state.
     */
    @BindView(R.id.smslogin_get_code_tv)
    TextView mSmsLoginGetCode;
    private Dialog sendDialog;
    /**
     * Shared by login and registration; each request replaces it, and each callback closes
     * whichever dialog the field holds at that moment.
     */
    private Dialog loadingDialog;
    private Activity act;
    private ImmersionBar mImmersionBar;
    /**
     * Filled only by the login click; the existence-check callback reads these fields, so a check
     * started elsewhere uses whatever the last click stored.
     */
    private String phone;
    private String dxCode;
    /**
     * Message code that carries a successful login response from loginFromServer to mHandler.
     */
    private static final int LOGIN_HANDER_WHAT = 1001;
    /// 0代表未做操作，2代表已经注册
    private int loginOrRegistIndex = 0;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case LOGIN_HANDER_WHAT:
                    JSONObject json = (JSONObject) msg.obj;
                    isBindRecommend(json);
                    break;
            }
        }
    };
    /**
     * Login token from the last successful login or registration. isBindRecommend sends it to the
     * server, so it must be set before the handler message is posted.
     */
    private String token = "";
    private SwipeBackLayout mSwipeBackLayout;
    /**
     * Created anew on each successful SMS send and kept so onDestroy can stop it.
     */
    private CountDownTimer countDownTimer;


    @Override
    protected void setContentViewByID() {
        setContentView(R.layout.activity_login_validate);
        // ImmersionBar tints the status bar and, with keyboardEnable, adjusts the layout when the
        // soft keyboard opens; the instance is kept so onDestroy can release it.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.keyboardEnable(true)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.rcyh_subject_red_color)
                .init();
    }

    @Override
    protected void initView() {
        act = this;
        // Binding must come before any use of the @BindView fields, which are null until then.
        ButterKnife.bind(this);
        mTopBar.setOnTopbarClickListner(new TopBar.topBarClickListenter() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {

            }
        });

        mSmsLoginhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change, including one that empties the field, makes the clear button
                // visible; only the clear click hides it again.
                mDeletePhoneTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @OnClick({R.id.smslogin_get_code_tv,
            R.id.smslogin_login_tv,
            R.id.smslogin_agreement_tv,
            R.id.delet_phone_tv
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.smslogin_get_code_tv: //获取验证码
                String phoneNum = mSmsLoginhoneNum.getText().toString().trim();
                // The phone is checked locally with Util.isMobileNO before any request, so an
                // invalid number never reaches the server.
                if (!Util.isMobileNO(phoneNum)) {
                    DialogUtil.showMsg(act, "您的手机号码不正确！");
                    return;
                }
                getSmsCodeFromServer(phoneNum);
                break;

            case R.id.smslogin_login_tv:   //登陆
                // Stored in fields rather than locals because the asynchronous existence check
                // reads them when it answers.
                phone = mSmsLoginhoneNum.getText().toString().trim();
                dxCode = mSmsLoginCode.getText().toString().trim();
                if (!Util.isMobileNO(phone)) {
                    DialogUtil.showMsg(act, "您的手机号码不正确！");
                    return;
                }

                if (TextUtils.isEmpty(dxCode)) {
                    DialogUtil.showMsg(act, "请填写短信验证码！");
                    return;
                }

                // The existence check comes first and chooses between login and registration, so
                // the code is sent only after it answers.
                validatePhoneFromServer(phone);
                break;
            case R.id.smslogin_agreement_tv:   //用户协议
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://app.jobportal.example/public/appUserAgreement");
                bundle.putString("title", "用户协议");
                ActivityUtils.getInstance().goToActivity(this, MyWebActivity.class, bundle);
                break;

            case R.id.delet_phone_tv:  // 删除电话号码
                // setText fires the text watcher, which makes the button visible, so hiding it
                // must come after this line.
                mSmsLoginhoneNum.setText("");
                mDeletePhoneTv.setVisibility(View.INVISIBLE);
                break;
            default:

                break;
        }
    }


    /**
     * 判断注册还是登录(以该手机是否存在为依据)
     *
     * @param phoneNum
     */
    private void validatePhoneFromServer(String phoneNum) {
        // The JSON payload is encrypted by SymDesUtil.encrypt and sent as the single form field
        // datas; the other requests here build their bodies the same way.
        JSONObject data = new JSONObject();
        try {
            data.put("phone", phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("datas", SymDesUtil.encrypt("YOUR_DES_KEY", data.toString()));
        String url = "https://app.jobportal.example/identity/checkPhone";
        OKHttpManager.getInstance().okhttpByPost(url, param, new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String reCode = response.getString("reCode");
                    // The code treats X0021 as an existing number and logs it in with the stored
                    // code. X0000 means the number is new, so an account is registered. Any other
                    // code shows the server's reMsg.
                    if ("X0021".equals(reCode)) {  //已注册
                        loginOrRegistIndex = 2;
                        // Uses the fields, not phoneNum, so the login click must have filled them.
                        loginFromServer(phone, dxCode);
                    } else if ("X0000".equals(reCode)) {             //未注册，每个新账号一个随机密码
                        // An empty tjPhone means no recommender yet. %016x prints the random long
                        // as 16 hex digits, zero-padded and in two's complement for negatives: 255
                        // gives 00000000000000ff, and -1 gives ffffffffffffffff.
                        registerFromServer(phone, dxCode, "", String.format("%016x", new SecureRandom().nextLong()));
                    } else {
                        DialogUtil.showMsg(act, response.getString("reMsg"));
                    }
                } catch (JSONException e) {
                    // A missing reCode or reMsg only prints the stack trace; no message reaches
                    // the user.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(IOException e) {
                DialogUtil.showMsg(SmsLoginActivity.this, "网络请求超时");
            }
        });
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the phone field is handled. When it loses focus holding a valid number, the
        // existence check runs, and that may start a login or registration with the stored phone
        // and dxCode.
        switch (v.getId()) {
            case R.id.smslogin_phone_num: //失去焦点时校验手机号
                String phoneNum = mSmsLoginhoneNum.getText().toString().trim();
                if (Util.isMobileNO(phoneNum)) {
                    if (!hasFocus) {
                        validatePhoneFromServer(phoneNum);
                        LogUtil.d(TAG, "onFocusChange -------------");
                    }
                }
                break;
        }


    }

    /**
     * Requests an SMS code by sending the phone with type 1; the sending dialog stays up until
     * either callback closes it.
     */
    private void getSmsCodeFromServer(String phone) {
        sendDialog = CLLoadingDiaologUtils.createDialogCommon(act, "发送中");
        JSONObject data = new JSONObject();
        HashMap<String, String> param = new HashMap<String, String>();
        try {
            data.put("phone", phone);
            data.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        param.put("datas", SymDesUtil.encrypt("YOUR_DES_KEY", data.toString()));
        String url = "https://app.jobportal.example/identity/sendsms";
        OKHttpManager.getInstance().okhttpByPost(url, param, new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                CLLoadingDiaologUtils.closeDialog(sendDialog);
                // opt is used here so a missing reCode or reMsg still yields a toast instead of
                // throwing.
                ToastUtil.showShortToast("X0000".equals(response.opt("reCode")) ? "发送成功!" : response.optString("reMsg"));
                try {
                    if ("X0000".equals(response.get("reCode"))) {
                        // Counts down 90 seconds in one-second ticks. The label shows whole
                        // seconds left by integer division, so 89500 ms shows 89. The button stays
                        // disabled until onFinish restores it, which blocks a second send in the
                        // meantime.
                        countDownTimer = new CountDownTimer(90000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                mSmsLoginGetCode.setText(millisUntilFinished / 1000 + "秒后发送");
                                mSmsLoginGetCode.setEnabled(false);

                            }

                            @Override
                            public void onFinish() {
                                mSmsLoginGetCode.setEnabled(true);
                                mSmsLoginGetCode.setText("验证码");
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
                DialogUtil.showMsg(act, "网络请求超时");
            }
        });
    }

    /**
     * Logs in by SMS, with loginType 2, using the phone and the code; jgRegId is sent empty.
     */
    private void loginFromServer(String phone, String dxCode) {
        loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(act);


        String jPushRegId = "";
        JSONObject data = new JSONObject();
        try {
            data.put("phone", phone);
            data.put("loginType", 2); //短信登录传2
            data.put("browser", "android");
            data.put("dxCode", dxCode);
            data.put("jgRegId", jPushRegId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("datas", SymDesUtil.encrypt("YOUR_DES_KEY", data.toString()));

        String url = "https://app.jobportal.example/identity/login";

        OKHttpManager.getInstance().okhttpByPost(url, param, new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.d(TAG, "登陆： " + response.optString("reCode"));
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                try {
                    String reCode = response.getString("reCode");
                    // These three codes are the success cases; only they are read for a rel object
                    // with token and pkey.
                    if ("X2222".equals(reCode)     //用户
                            || "X1111".equals(reCode)    //企业用户
                            || "X3333".equals(reCode)    //未审核用户
                            ) {
                        JSONObject result = response.getJSONObject("rel");
                        token = result.getString("token");
                        String pkey = result.getString("pkey");
                        // Saved under no_login_token, not token, at this stage; the token key is
                        // written only after isBindRecommend confirms a bound recommender.
                        SharedpreferenceUtils.saveStringData(act, "no_login_token", token);
                        SharedpreferenceUtils.saveStringData(act, "pkey", pkey);
                        Bundle bundle = new Bundle();
                        bundle.putString("which", "My");
                        // The whole login response travels to the handler because isBindRecommend
                        // needs its reCode and rel to pick the next screen.
                        Message msg = new Message();
                        msg.what = LOGIN_HANDER_WHAT;
                        msg.obj = response;
                        mHandler.sendMessage(msg);
                    } else {
                        DialogUtil.showMsg(act, response.getString("reMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(IOException e) {
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                DialogUtil.showMsg(act, "网络请求超时");
            }
        });
    }

    /**
     * Registers a new account, with fromWay 7, using the code, the recommender phone and the
     * password; success comes back as X0000 rather than the login codes.
     */
    private void registerFromServer(String phone, String dxCode, String tjPhone, String password) {
        loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(act);
        JSONObject data = new JSONObject();
        String jPushRegId = "";
        try {
            data.put("phone", phone);
            data.put("fromWay", 7);   //短信注册传7
            data.put("dxCode", dxCode);
            data.put("tjPhone", tjPhone);
            data.put("password", password);
            data.put("jgRegId", jPushRegId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("datas", SymDesUtil.encrypt("YOUR_DES_KEY", data.toString()));
        String url = "https://app.jobportal.example/identity/regist";
        OKHttpManager.getInstance().okhttpByPost(url, param, new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.d(TAG, "注册： " + response.optString("reCode"));
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                try {
                    if ("X0000".equals(response.getString("reCode"))) {
                        JSONObject result = response.getJSONObject("rel");
                        token = result.getString("token");
                        String pkey = result.getString("pkey");
                        // As with login, only no_login_token and pkey are saved, and the full
                        // response is passed on to the recommender screen.
                        SharedpreferenceUtils.saveStringData(act, "no_login_token", token);
                        SharedpreferenceUtils.saveStringData(act, "pkey", pkey);
                        Bundle bundle = new Bundle();
                        bundle.putString("data", response.toString());
                        // 去填写推荐人的页面
                        ActivityUtils.getInstance().goToActivity(act, InputRecUserIdActivity.class, bundle);
                        // This screen is finished so Back does not return to it after the move.
                        ActivityUtils.getInstance().finishCurrentActivity(act);

                    } else {
                        DialogUtil.showMsg(act, response.getString("reMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(IOException e) {
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                DialogUtil.showMsg(act, "网络请求超时");
            }
        });
    }


    /**
     * Asks, with the token field, whether the account already has a recommender. A rel of true
     * finishes the login: phone, token, pkey and the reCode as loginState are saved, and the user
     * goes to MainActivity for X2222 or X3333, or to the company web page for X1111. Any other rel
     * sends the login response to InputRecUserIdActivity. A reply without X0000 leaves the user on
     * this screen.
     */
    private void isBindRecommend(JSONObject json) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("token", token);
        String url = "https://app.jobportal.example/apply/userService/isBindRecommend";
        OKHttpManager.getInstance().okhttpByPost(url, param, new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if ("X0000".equals(response.get("reCode"))) {
                        String rel = response.getString("rel");
                        if ("true".equals(rel)) {
                            String reCode = json.getString("reCode");
                            if ("X2222".equals(reCode)     //用户
                                    || "X1111".equals(reCode)    //企业用户
                                    || "X3333".equals(reCode)    //未审核用户
                                    ) {
                                JSONObject result = json.getJSONObject("rel");
                                // Read again from the login response; this local shadows the token
                                // field.
                                String token = result.getString("token");
                                String pkey = result.getString("pkey");
                                SharedpreferenceUtils.saveStringData(act, "user_phone", phone);
                                SharedpreferenceUtils.saveStringData(act, "token", token);
                                SharedpreferenceUtils.saveStringData(act, "pkey", pkey);
                                SharedpreferenceUtils.saveStringData(act, "loginState", reCode);
                                Bundle bundleLogin = new Bundle();
                                bundleLogin.putString("which", "My");
                                if ("X2222".equals(reCode)) {//用户
                                    ActivityUtils.getInstance().goToActivity(SmsLoginActivity.this, MainActivity.class, bundleLogin);
                                } else if ("X1111".equals(reCode)) {//企业
                                    // Only company accounts read comId, which builds the company
                                    // home URL and is saved for later pages.
                                    String comId = result.getString("comId");
                                    SharedpreferenceUtils.saveStringData(act, "comId", comId);
                                    Bundle bundle = new Bundle();
                                    String url = Util.transComWebUrl(act, UrlConstant.COM_USER_INDEX_PAGE_URL, comId);
                                    bundle.putString("url", url);
                                    bundle.putString("title", "企业用户中心");
                                    ActivityUtils.getInstance().goToActivity(act, ComWebActivity.class, bundle);
                                } else if ("X3333".equals(reCode)) {//未审核
                                    ActivityUtils.getInstance().goToActivity(act, MainActivity.class, bundleLogin);
                                }
                                // Reached for all three codes, so this screen closes whichever
                                // page was opened.
                                ActivityUtils.getInstance().finishCurrentActivity(act);
                            } else {
                                DialogUtil.showMsg(act, response.getString("reMsg"));
                            }
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("data", json.toString());
                            // 去填写推荐人的页面
                            ActivityUtils.getInstance().goToActivity(act, InputRecUserIdActivity.class, bundle);
                            ActivityUtils.getInstance().finishCurrentActivity(act);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(IOException e) {
                DialogUtil.showMsg(act, "网络请求超时");
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to the views of a destroyed activity; the
        // timer is null if no code was ever sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }
}
