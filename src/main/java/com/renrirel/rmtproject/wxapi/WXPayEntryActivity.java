/*
 * Receives WeChat pay results. The IWXAPI from MyApplication parses each incoming intent and calls
 * onResp, which reports the result to the static listener and closes the screen. Only one listener
 * is held at a time; setting a new one replaces the old. A result that arrives with no listener
 * set is dropped.
 */
package com.renrirel.rmtproject.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renrirel.rmtproject.MyApplication;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果回调界面：微信把支付结果交给本界面，本界面通知监听者后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static WXPaySQListener listener;

    public static void setWXPaySQListener(WXPaySQListener wxPaySQListener) {
        listener = wxPaySQListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it rather than the one that first
        // started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // An intent without a result has nothing to show: the page closes at once.
        if (!((MyApplication) getApplication()).getWxAPI().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types, or with no listener, are ignored, but the screen still closes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && listener != null) {
            // errCode 0 maps to success and -2 to cancle. Any other code maps to fail.
            if (resp.errCode == 0) {
                listener.success();
            } else if (resp.errCode == -2) {
                listener.cancle();
            } else {
                listener.fail();
            }
        }
        finish();
    }

    public interface WXPaySQListener {
        void start();

        void cancle();

        void success();

        void fail();
    }
}
