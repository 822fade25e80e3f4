/*
 * Base for form pages: a subclass names its layout, top bar and submit view, and decides in
 * onSubmit whether the input is valid. setContentViewByID inflates that layout and styles the
 * status bar. initView then wires the top bar's left button to close the page and the submit view
 * to onSubmit. A valid onSubmit calls submitToServer. act and loadingDialog are shared between
 * these steps and the network callbacks.
 */
package com.renrirel.rmtproject.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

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
 * 账号与安全里的表单页（实名认证、邮箱认证、交易密码、登录密码）：
 * 提交到 securityCenter，成功后提示并关闭页面，失败时显示服务器的提示。
 */
public abstract class SecurityFormActivity extends CLBaseActivity {

    /**
     * Set in initView and null until then. submitToServer and the dialogs need it; getInput does
     * not.
     */
    protected Activity act;
    private ImmersionBar mImmersionBar;
    private Dialog loadingDialog;

    /**
     * The layout inflated by setContentViewByID; the ids returned below must exist in it.
     */
    protected abstract int getLayoutId();

    /**
     * Must be a TopBar in that layout, or the cast in initView fails.
     */
    protected abstract int getTopBarId();

    /**
     * Any view type works here; it only needs to accept a click listener.
     */
    protected abstract int getSubmitId();

    /** 校验输入：通过后调用 submitToServer，否则提示 */
    protected abstract void onSubmit();

    @Override
    protected void setContentViewByID() {
        setContentView(getLayoutId());
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .keyboardEnable(true)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.rcyh_subject_red_color)
                .init();
    }

    @Override
    protected void initView() {
        // findViewById needs the layout set by setContentViewByID, so this method must run after
        // it.
        act = this;
        ((TopBar) findViewById(getTopBarId())).setOnTopbarClickListner(new TopBar.topBarClickListenter() {
            @Override
            public void onLeftClick() {
                ActivityUtils.getInstance().finishCurrentActivity(act);
            }

            @Override
            public void onRightClick() {

            }
        });
        findViewById(getSubmitId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });
    }

    protected String getInput(int editTextId) {
        // Throws ClassCastException if the id is not an EditText, and NullPointerException if the
        // layout lacks the id. The text is trimmed, so "  abc " becomes "abc".
        return ((EditText) findViewById(editTextId)).getText().toString().trim();
    }

    /**
     * 用 pkey 加密 keyValues（键、值交替）提交到 url；成功时先运行 onSaved（可为 null），再提示并关闭页面
     */
    protected void submitToServer(String url, final Runnable onSaved, String... keyValues) {
        loadingDialog = CLLoadingDiaologUtils.createLoadingDialog(act);
        JSONObject data = new JSONObject();
        try {
            // Pairs are read two at a time, so ("tradePassword", "123456") becomes
            // {"tradePassword":"123456"}. An odd count makes keyValues[i + 1] throw
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < keyValues.length; i += 2) {
                data.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> param = new HashMap<>();
        // Both the token and the key stored under pkey are read from shared preferences at submit
        // time.
        param.put("token", SharedpreferenceUtils.getStringData(act, "token"));
        param.put("datas", SymDesUtil.encrypt(SharedpreferenceUtils.getStringData(act, "pkey"), data.toString()));
        OKHttpManager.getInstance().okhttpByPost(url, param, new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // The dialog is closed first so it goes away even when reading the reply throws.
                CLLoadingDiaologUtils.closeDialog(loadingDialog);
                try {
                    if ("X0000".equals(response.getString("reCode"))) {
                        if (onSaved != null) {
                            // Runs before the toast and the finish, while the page is still open.
                            onSaved.run();
                        }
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
                // Every IOException is shown to the user as a timeout.
                DialogUtil.showMsg(act, "网络请求超时");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if setContentViewByID never ran.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }
}
