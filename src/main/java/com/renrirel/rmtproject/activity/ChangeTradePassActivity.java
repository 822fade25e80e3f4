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
 * 设置交易密码（6位数字）
 */
public class ChangeTradePassActivity extends CLBaseActivity {

    private TopBar mTopBar;
    private EditText mNewEt;
    private EditText mRenewEt;
    private TextView mSubmitTv;

    private ImmersionBar mImmersionBar;
    private Activity act;
    private Dialog loadingDialog;

    @Override
    protected void setContentViewByID() {
        setContentView(R.layout.activity_change_trade_pass);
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
        mTopBar = (TopBar) findViewById(R.id.change_trade_pass_topbar_id);
        mNewEt = (EditText) findViewById(R.id.change_trade_pass_new_et);
        mRenewEt = (EditText) findViewById(R.id.change_trade_pass_renew_et);
        mSubmitTv = (TextView) findViewById(R.id.change_trade_pass_submit_tv);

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
                String tradePassword = mNewEt.getText().toString().trim();
                String reTradePassword = mRenewEt.getText().toString().trim();
                if (!tradePassword.matches("^\\d{6}$")) {
                    DialogUtil.showMsg(act, "交易密码须为6位数字！");
                } else if (!tradePassword.equals(reTradePassword)) {
                    DialogUtil.showMsg(act, "两次输入的密码不一致！");
                } else {
                    setTradePasswordFromServer(tradePassword);
                }
            }
        });
    }

    private void setTradePasswordFromServer(String tradePassword) {
        loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(act);
        JSONObject data = new JSONObject();
        try {
            data.put("tradePassword", tradePassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("token", SharedpreferenceUtils.getStringData(act, "token"));
        param.put("datas", SymDesUtil.encrypt(SharedpreferenceUtils.getStringData(act, "pkey"), data.toString()));
        OKHttpManager.getInstance().okhttpByPost("http://app.jobportal.example/securityCenter/setTradePassword", param, new OKHttpManager.OKHttpJsonObjectListener() {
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
