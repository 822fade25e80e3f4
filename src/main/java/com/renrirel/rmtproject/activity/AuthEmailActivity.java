package com.renrirel.rmtproject.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.utils.CLLoadingDiaologUtils;
import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.okhttputil.OKHttpManager;
import com.renrirel.rmtproject.utils.DialogUtil;
import com.renrirel.rmtproject.utils.SymDesUtil;
import com.renrirel.rmtproject.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱认证
 */
public class AuthEmailActivity extends CLBaseActivity {

    private TopBar mTopBar;
    private EditText mEmailEt;
    private TextView mSubmitTv;

    private ImmersionBar mImmersionBar;
    private Activity act;
    private Dialog loadingDialog;

    @Override
    protected void setContentViewByID() {
        setContentView(R.layout.activity_auth_email);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .keyboardEnable(true)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.rcyh_subject_red_color)
                .init();
    }

    @Override
    protected void initView() {
        act = this;
        mTopBar = (TopBar) findViewById(R.id.auth_email_topbar_id);
        mEmailEt = (EditText) findViewById(R.id.auth_email_et);
        mSubmitTv = (TextView) findViewById(R.id.auth_email_submit_tv);

        mTopBar.setOnTopbarClickListner(new TopBar.topBarClickListenter() {
            @Override
            public void onLeftClick() {
                ActivityUtils.getInstance().finishCurrentActivity(act);
            }

            @Override
            public void onRightClick() {

            }
        });

        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = mEmailEt.getText().toString().trim();
                if (!email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")) {
                    DialogUtil.showMsg(act, "邮箱格式不正确！");
                } else {
                    emailAuthFromServer(email);
                }
            }
        });
    }

    private void emailAuthFromServer(String email) {
        loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(act);
        JSONObject data = new JSONObject();
        try {
            data.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("token", SharedpreferenceUtils.getStringData(act, "token"));
        param.put("datas", SymDesUtil.encrypt(SharedpreferenceUtils.getStringData(act, "pkey"), data.toString()));
        OKHttpManager.getInstance().okhttpByPost("http://app.jobportal.example/securityCenter/emailAuth", param, new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                try {
                    if ("X0000".equals(response.getString("reCode"))) {
                        ToastUtil.showShortToast(response.getString("reMsg"));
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }
}
