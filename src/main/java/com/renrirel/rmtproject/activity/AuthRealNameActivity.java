package com.renrirel.rmtproject.activity;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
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
 * 实名认证
 */
public class AuthRealNameActivity extends CLBaseActivity {

    private TopBar mTopBar;
    private EditText mRealNameEt;
    private EditText mIdCardEt;
    private TextView mSubmitTv;

    private ImmersionBar mImmersionBar;
    private Activity act;
    private Dialog loadingDialog;

    @Override
    protected void setContentViewByID() {
        setContentView(R.layout.activity_auth_real_name);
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
        mTopBar = (TopBar) findViewById(R.id.auth_realname_topbar_id);
        mRealNameEt = (EditText) findViewById(R.id.auth_realname_name_et);
        mIdCardEt = (EditText) findViewById(R.id.auth_realname_idcard_et);
        mSubmitTv = (TextView) findViewById(R.id.auth_realname_submit_tv);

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
                String realName = mRealNameEt.getText().toString().trim();
                String idCard = mIdCardEt.getText().toString().trim();
                if (TextUtils.isEmpty(realName)) {
                    DialogUtil.showMsg(act, "请填写真实姓名！");
                } else if (!idCard.matches("^\\d{17}[\\dXx]$")) {
                    DialogUtil.showMsg(act, "身份证号码格式不正确！");
                } else {
                    realNameAuthFromServer(realName, idCard);
                }
            }
        });
    }

    private void realNameAuthFromServer(String realName, String idCard) {
        loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(act);
        JSONObject data = new JSONObject();
        try {
            data.put("realName", realName);
            data.put("idCard", idCard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("token", SharedpreferenceUtils.getStringData(act, "token"));
        param.put("datas", SymDesUtil.encrypt(SharedpreferenceUtils.getStringData(act, "pkey"), data.toString()));
        OKHttpManager.getInstance().okhttpByPost("http://app.jobportal.example/securityCenter/realNameAuth", param, new OKHttpManager.OKHttpJsonObjectListener() {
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
