/*
 * Lets a newly registered user bind a referrer, then completes their login. The referrer field
 * cannot be edited; it is filled only from the result of SystemRecUserActivity, which also
 * supplies refUserId. Binding posts refUserId and the referrer phone to the server, encrypted with
 * the stored pkey and sent with the stored no-login token. A success code makes the handler show
 * two dialogs in turn, ending on MainActivity. It also stores the token, pkey and phone taken from
 * JSON passed in by the previous screen. Any other code shows the server's message, and an IO
 * failure shows a timeout message.
 */
package com.renrirel.rmtproject.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.replacementlibrary.cldialog.CLDialogBuilder;
import com.renrirel.replacementlibrary.cldialog.DialogUtils;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.utils.CLLoadingDiaologUtils;
import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.MainActivity;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.beans.SystemRecUserBean;
import com.renrirel.rmtproject.okhttputil.OKHttpManager;
import com.renrirel.rmtproject.utils.DialogUtil;
import com.renrirel.rmtproject.utils.SymDesUtil;
import com.renrirel.rmtproject.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择推荐人
 */
public class InputRecUserIdActivity extends CLBaseActivity {

    @BindView(R.id.recomend_topbar_id)
    TopBar mRecommendTopBar;
    @BindView(R.id.rec_user_phone)
    EditText recUserPhone;
    @BindView(R.id.bind_rec_id_tv)
    TextView bindRecIdTv;
    private ImmersionBar mImmersionBar;
    private Dialog loadingDialog;
    private Activity activity;
    private Bundle mBundle;
    /**
     * The what value of the only message the handler acts on; it marks a successful referrer
     * binding.
     */
    private static final int INPUT_HANDER_WHAT = 1001;
    /**
     * Id of the referrer chosen in SystemRecUserActivity; it stays empty until a result arrives
     * and is sent as it stands.
     */
    private String refUserId = "";

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INPUT_HANDER_WHAT:
                    // The explanation dialog appears first; its button opens the success dialog,
                    // whose button opens MainActivity with "which" set to "My". The storage below
                    // runs at once, without waiting for either dialog.
                    DialogUtils.showCLDialogWithOneBtn(activity, "温馨提示", "被推荐人通过填写推荐人ID（手机号码）注册优才网账号，即确认其推荐关系成立。", "确定",
                            0, R.drawable.cldialog_onebtn_selector, false, new DialogUtils.CLDialogListener() {
                                @Override
                                public void onClickDialogbtn(CLDialogBuilder builder) {
                                    builder.dismiss();
                                    DialogUtils.showCLDialogWithOneBtn(activity, "温馨提示", "恭喜你，推荐人绑定成功！", "确定",
                                            0, R.drawable.cldialog_onebtn_selector, false, new DialogUtils.CLDialogListener() {
                                                @Override
                                                public void onClickDialogbtn(CLDialogBuilder builder) {
                                                    builder.dismiss();
                                                    //跳转主页
                                                    Bundle bundleLogin = new Bundle();
                                                    bundleLogin.putString("which", "My");
                                                    ActivityUtils.getInstance().goToActivity(activity, MainActivity.class, bundleLogin);
                                                }
                                            });
                                }
                            });
                    //保存相关登录信息 mBundle是上一层页面收到的参数包
                    try {
                        // All three values are read before any is saved, so a missing "data",
                        // "rel" or key throws JSONException and then none of them is stored.
                        JSONObject result = new JSONObject(mBundle.getString("data")).getJSONObject("rel");
                        String token = result.getString("token");
                        String pkey = result.getString("pkey");
                        String phoneNum = result.getString("tel");
                        // The pkey saved here replaces the one that bindRecUserServer used to
                        // encrypt its request.
                        SharedpreferenceUtils.saveStringData(activity, "user_phone", phoneNum);
                        SharedpreferenceUtils.saveStringData(activity, "token", token);
                        SharedpreferenceUtils.saveStringData(activity, "pkey", pkey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void setContentViewByID() {
        setContentView(R.layout.activity_input_rec_user_id);
        //设置沉浸式状态栏
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.keyboardEnable(true).fitsSystemWindows(true).statusBarColor(R.color.rcyh_subject_red_color).init();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        activity = this;

        Intent intent = getIntent();
        mBundle = intent.getExtras();

        mRecommendTopBar.setOnTopbarClickListner(new TopBar.topBarClickListenter() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {

            }
        });
        // Disabled so that the phone can come only from the referrer picker, which also sets a
        // matching refUserId.
        recUserPhone.setEnabled(false);
    }

    @OnClick({R.id.bind_rec_id_tv, R.id.no_recomend_user_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bind_rec_id_tv:
                // Trimmed so that a field holding only spaces counts as empty and shows the prompt
                // instead of sending a request.
                String tjPhone = recUserPhone.getText().toString().trim();
                if (!TextUtils.isEmpty(tjPhone)) {
                    bindRecUserServer(tjPhone);
                } else {
                    ToastUtil.showLongToast("请选择推荐人！");
                }
                break;
            case R.id.no_recomend_user_tv:
                //跳转选择平台的推荐人
                ActivityUtils.getInstance().goToActivityForResult(activity, SystemRecUserActivity.class, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; any returned intent with request code 100 is read.
        if (requestCode == 100 && data != null) {
            SystemRecUserBean systemRecUserBean = (SystemRecUserBean) data.getSerializableExtra("data");
            // refUserId and the shown phone are set together from the same bean, which keeps the
            // request's two fields consistent.
            refUserId = systemRecUserBean.getUserId();
            recUserPhone.setText(systemRecUserBean.getTel());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    /**
     * 绑定推荐人
     *
     * @param recPhone 推荐人ID
     */
    private void bindRecUserServer(String recPhone) {
        // The loading dialog is closed in both onSuccess and onFail.
        loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(activity);
        JSONObject json = new JSONObject();
        try {
            json.put("refUserId", refUserId);
            json.put("tjPhone", recPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> param = new HashMap<>();
        param.put("token", SharedpreferenceUtils.getStringData(activity, "no_login_token"));
        // The JSON payload is encrypted with the pkey currently in preferences. The token is the
        // one stored under "no_login_token", not the login token that the handler saves later.
        param.put("datas", SymDesUtil.encrypt(SharedpreferenceUtils.getStringData(activity, "pkey"), json.toString()));
        OKHttpManager.getInstance().okhttpByPost("https://app.jobs.example/apply/userService/bindRecommend", param, new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                try {
                    String reCode = response.getString("reCode");
                    // Only "X0000" counts as success, and the follow-up work is posted to mHandler
                    // rather than done here.
                    if ("X0000".equals(reCode)) {
                        mHandler.sendEmptyMessage(INPUT_HANDER_WHAT);
                    } else {
                        DialogUtil.showMsg(activity, response.getString("reMsg"));
                    }
                } catch (JSONException e) {
                    // A response without reCode or reMsg ends here with the loading dialog already
                    // closed and no message for the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(IOException e) {
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                // Every IOException, not only a timeout, shows the same timeout message.
                DialogUtil.showMsg(activity, "网络请求超时");
            }
        });
    }
}
