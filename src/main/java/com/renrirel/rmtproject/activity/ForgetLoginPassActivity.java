/*
 * Resets the login password by SMS code. One button asks the server to text a code to the typed
 * phone number and then locks itself for 90 seconds. The other button checks the phone, the code
 * and a repeated new password before posting them. Both requests put their fields in a JSON object
 * and encrypt it into one "datas" parameter. Both read the reply's reCode, where "X0000" counts as
 * success and any other value shows the server's reMsg. loadingDialog and countDownTimer are
 * shared by the click handler, the network callbacks and onDestroy.
 */
package com.renrirel.rmtproject.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.okhttputil.OKHttpManager;
import com.renrirel.rmtproject.utils.DialogUtil;
import com.renrirel.rmtproject.utils.SymDesUtil;
import com.renrirel.rmtproject.utils.ToastUtil;
import com.renrirel.rmtproject.utils.Util;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记登录密码：短信验证码重置密码
 */
public class ForgetLoginPassActivity extends CLBaseActivity {

    /**
     * These view fields are filled by ButterKnife.bind in initView and are null before that call.
     */
    @BindView(R.id.forget_pass_topbar_id)
    TopBar mForgetPassTopbar;
    @BindView(R.id.forget_pass_phone_et)
    EditText mForgetPassPhoneEt;
    @BindView(R.id.forget_pass_smscode_et)
    EditText mForgetPassSmsCodeEt;
    @BindView(R.id.forget_pass_new_et)
    EditText mForgetPassNewEt;
    @BindView(R.id.forget_pass_renew_et)
    EditText mForgetPassRenewEt;
    @BindView(R.id.forget_pass_getsmscode)
    TextView mForgetPassGetSmsCode;

    /**
     * Kept so that onDestroy can release the status bar setup made in setContentViewByID.
     */
    private ImmersionBar mImmersionBar;
    private Activity act;
    /**
     * Holds only the dialog of the latest request; each request replaces it, and that request's
     * callbacks close it.
     */
    private Dialog loadingDialog;
    /**
     * Null until the first successful SMS send. onDestroy cancels it so no later tick touches the
     * views of a destroyed page.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void setContentViewByID() {
        setContentView(R.layout.activity_forget_login_pass);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .keyboardEnable(true)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.rcyh_subject_red_color)
                .init();
    }

    @Override
    protected void initView() {
        // act must be set before any tap, since the validation dialogs and both requests use it.
        act = this;
        ButterKnife.bind(this);
        mForgetPassTopbar.setOnTopbarClickListner(new TopBar.topBarClickListenter() {
            @Override
            public void onLeftClick() {
                ActivityUtils.getInstance().finishCurrentActivity(act);
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    @OnClick({R.id.forget_pass_getsmscode, R.id.forget_pass__submit_tv})
    public void onClick(View view) {
        // The phone number is read and trimmed for both buttons, because each button validates it
        // first.
        String phoneNum = mForgetPassPhoneEt.getText().toString().trim();
        switch (view.getId()) {
            case R.id.forget_pass_getsmscode:
                // Only a number accepted by Util.isMobileNO reaches the server.
                if (!Util.isMobileNO(phoneNum)) {
                    DialogUtil.showMsg(act, "您的手机号码不正确！");
                } else {
                    getSmsCodeFromServer(phoneNum);
                }
                break;
            case R.id.forget_pass__submit_tv:
                String dxCode = mForgetPassSmsCodeEt.getText().toString().trim();
                String password = mForgetPassNewEt.getText().toString().trim();
                String rePassword = mForgetPassRenewEt.getText().toString().trim();
                // The checks stop at the first failure, so only one message is shown. The length
                // rule counts characters after trimming, so "12345 " is rejected as five long.
                if (!Util.isMobileNO(phoneNum)) {
                    DialogUtil.showMsg(act, "您的手机号码不正确！");
                } else if (TextUtils.isEmpty(dxCode)) {
                    DialogUtil.showMsg(act, "请填写短信验证码！");
                } else if (password.length() < 6) {
                    DialogUtil.showMsg(act, "密码长度不能少于6位！");
                } else if (!password.equals(rePassword)) {
                    DialogUtil.showMsg(act, "两次输入的密码不一致！");
                } else {
                    resetPasswordFromServer(phoneNum, dxCode, password);
                }
                break;
        }
    }

    /**
     * 获取短信验证码，成功后倒计时90秒
     */
    private void getSmsCodeFromServer(String phoneNum) {
        // The dialog is created before the request and closed in both onSuccess and onFail.
        loadingDialog = CLLoadingDiaologUtils.createDialogCommon(act, "发送中");
        JSONObject data = new JSONObject();
        try {
            data.put("phone", phoneNum);
            data.put("type", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> param = new HashMap<>();
        // Only the encrypted JSON is posted; no token goes with this request.
        param.put("datas", SymDesUtil.encrypt("CHANGEME", data.toString()));
        OKHttpManager.getInstance().okhttpByPost("https://app.jobportal.example/identity/sendsms", param, new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject json) {
                // The dialog is closed first so it goes away even when reading reCode below throws
                // JSONException.
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                try {
                    if ("X0000".equals(json.getString("reCode"))) {
                        ToastUtil.showShortToast("发送成功!");
                        // Counts 90 seconds in one-second ticks. Each tick disables the button and
                        // relabels it, and onFinish enables it again and restores the get-code
                        // text.
                        countDownTimer = new CountDownTimer(90000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // The subtraction happens before the string join. With 45500 ms
                                // left, 45500 / 1000 - 1 gives 44, so the label reads 44 followed
                                // by the suffix.
                                mForgetPassGetSmsCode.setText(millisUntilFinished / 1000 - 1 + "秒后发送");
                                mForgetPassGetSmsCode.setEnabled(false);
                            }

                            @Override
                            public void onFinish() {
                                mForgetPassGetSmsCode.setEnabled(true);
                                mForgetPassGetSmsCode.setText(getResources().getText(R.string.register_get_sms_code));
                            }
                        };
                        countDownTimer.start();
                    } else {
                        // A non-success code starts no timer, so the button stays usable for
                        // another try.
                        DialogUtil.showMsg(act, json.getString("reMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(IOException e) {
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                // Every IOException is reported to the user as a timeout.
                DialogUtil.showMsg(act, "网络请求超时");
            }
        });
    }

    /**
     * 重置登录密码
     */
    private void resetPasswordFromServer(String phoneNum, String dxCode, String password) {
        loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(act);
        JSONObject data = new JSONObject();
        try {
            data.put("phone", phoneNum);
            data.put("dxCode", dxCode);
            data.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> param = new HashMap<>();
        // Sends the phone, the code and the new password in the same encrypted datas form as the
        // SMS request.
        param.put("datas", SymDesUtil.encrypt("CHANGEME", data.toString()));
        OKHttpManager.getInstance().okhttpByPost("https://app.jobportal.example/identity/forgetPassword", param, new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject json) {
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                try {
                    if ("X0000".equals(json.getString("reCode"))) {
                        ToastUtil.showShortToast("密码重置成功");
                        // On success the toast is shown and this page is finished.
                        ActivityUtils.getInstance().finishCurrentActivity(act);
                    } else {
                        DialogUtil.showMsg(act, json.getString("reMsg"));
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when no code was sent successfully, hence the null check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }
}
