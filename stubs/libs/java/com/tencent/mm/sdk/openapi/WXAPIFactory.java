/*
 * Stand-in for the WeChat open SDK (pay, share and sign-in), which no package registry serves:
 * there is no WeChat here, so the handle it makes answers every payment as cancelled by the user,
 * handing the result back through the app's <package>.wxapi.WXPayEntryActivity the way WeChat
 * does, and keeps every request it is sent in sentRequests() so that what was shared can be seen.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

public final class WXAPIFactory {

    private static final List<BaseReq> SENT_REQUESTS = new ArrayList<>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInAPI(context);
    }

    /** Every request sent through any handle, oldest first. */
    public static List<BaseReq> sentRequests() {
        return SENT_REQUESTS;
    }

    private static final class StandInAPI implements IWXAPI {

        private static final String EXTRA_TYPE = "wx_resp_type";
        private static final String EXTRA_ERR_CODE = "wx_resp_err_code";
        private static final int ERR_USER_CANCEL = -2;

        private final Context mContext;

        StandInAPI(Context context) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            SENT_REQUESTS.add(req);
            if (req instanceof PayReq) {
                // The payment is left unpaid: the answer is "cancelled by the user".
                String packageName = mContext.getPackageName();
                Intent intent = new Intent();
                intent.setClassName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
                intent.putExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
                mContext.startActivity(intent);
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null
                    || intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            handler.onResp(resp);
            return true;
        }
    }
}
