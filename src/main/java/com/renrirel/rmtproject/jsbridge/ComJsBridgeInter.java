/*
 * Serves as the object a WebView exposes to page JavaScript: each @JavascriptInterface method
 * handles one page request, such as clearing stored login data, starting WeChat or Alipay payment,
 * routing on whether the user's base profile is complete, or sharing a job to WeChat. Sharing
 * takes two steps: shareToWeixinAndroid stores the title, text, icon and link in fields and shows
 * a bottom dialog with this object as its listener, then the dialog's shareCircle or shareFreind
 * loads the icon with Picasso and shares. Alipay runs on a new thread and passes its result to a
 * main-looper Handler that shows toasts.
 */
package com.renrirel.rmtproject.jsbridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alipay.sdk.app.PayTask;
import com.renrirel.replacementlibrary.clbottomdialog.CLShareBottonDialog;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.rmtproject.MainActivity;
import com.renrirel.rmtproject.MyApplication;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.activity.UserBaseInfoActivity;
import com.renrirel.rmtproject.beans.PayResult;
import com.renrirel.rmtproject.enums.ShareTypeEnum;
import com.renrirel.rmtproject.okhttputil.OKHttpManager;
import com.renrirel.rmtproject.utils.DialogUtil;
import com.renrirel.rmtproject.utils.LogUtil;
import com.renrirel.rmtproject.utils.ToastUtil;
import com.renrirel.rmtproject.utils.Util;
import com.renrirel.rmtproject.utils.WeChatUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComJsBridgeInter implements
        CLShareBottonDialog.ShareBottomClickListener {
    private String TAG = ComJsBridgeInter.class.getName();
    /**
     * Message.what value that links the worker thread in aliPayAndroid to the matching case in
     * mHandler.
     */
    private static final int ALI_PAY_FLAG = 1;
    /**
     * Every bridge call starts activities, reads preferences or shows dialogs through this
     * activity, which is supplied once at construction.
     */
    private Activity activity;
    private CLShareBottonDialog clShareBottonDialog;
    private String mShareTitle;
    private String mShareContent;
    private String mShareIcomUrl;
    private String mShareURl;
    private Target mShareTarget; // Picasso只弱引用Target，须在此持有，否则可能被回收而不分享

    public ComJsBridgeInter(Activity activity) {
        this.activity = activity;
    }

    /**
     * 退出登录
     */
    @JavascriptInterface
    public void comLogoutAndroid() {
        // Each of the four login-related keys is overwritten with null before the user leaves the
        // page.
        SharedpreferenceUtils.saveStringData(activity, "password", null);
        SharedpreferenceUtils.saveStringData(activity, "user_phone", null);
        SharedpreferenceUtils.saveStringData(activity, "token", null);
        SharedpreferenceUtils.saveStringData(activity, "pkey", null);

        // MainActivity is started before the current activity finishes, so the app still has a
        // screen to show.
        ActivityUtils.getInstance().goToActivity(activity, MainActivity.class);
        ActivityUtils.getInstance().finishCurrentActivity(activity);
    }

    /**
     * 微信支付
     */
    @JavascriptInterface
    public void weixinPayAndroid(String json) {
        MyApplication myApplication = (MyApplication) activity.getApplication();
        IWXAPI iwxapi = myApplication.getWxAPI();
        try {
            // Every field is read with getString, so any missing key throws JSONException, skips
            // sendReq and shows the failure toast.
            JSONObject param = new JSONObject(json);

            PayReq req = new PayReq();
            req.appId = "YOUR_WECHAT_APP_ID";
            req.partnerId = param.getString("partnerid");
            req.prepayId = param.getString("prepayid");
            req.nonceStr = param.getString("noncestr");
            req.timeStamp = param.getString("timestamp");
            req.packageValue = param.getString("package");
            req.sign = param.getString("sign");
            // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
            iwxapi.sendReq(req);

        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showShortToast("支付失败");
        }
    }

    @JavascriptInterface
    public void aliPayAndroid(final String orderInfo) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs off the calling thread and
        // hands its result map to mHandler instead of touching the UI itself.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> payResult = alipay.payV2(orderInfo, true);
                LogUtil.i("msp", payResult.toString());

                Message msg = new Message();
                msg.what = ALI_PAY_FLAG;
                msg.obj = payResult;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    //支付宝调用的handle
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // The handler is bound to the main Looper, so the toasts here are shown from the UI
        // thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_PAY_FLAG:

                    @SuppressWarnings("unchecked")

                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // The raw status code is shown first, followed by a success or failure toast.
                    ToastUtil.showShortToast(resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtil.showShortToast("支付成功");

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.showShortToast("支付失败");
                    }
                    super.handleMessage(msg);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 判断登录用户的基础信息完善后，分开跳转页面
     */
    @JavascriptInterface
    public void comRegBackAndroid() {

        // The token value comes from Util.getEncrytionTokenParam; the server's reply decides which
        // screen opens next.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", Util.getEncrytionTokenParam(activity));

        OKHttpManager.getInstance().okhttpByPost("https://app.recruit.example/securityCenter/whetherBaseInfo", params, new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Any reCode other than X0000 does nothing, and a missing key ends in the
                    // JSONException catch with no navigation.
                    if ("X0000".equals(response.getString("reCode"))) {
                        JSONObject relJsonObject = response.getJSONObject("rel");
                        //用户信息是否完善"yes":信息完善 "no"：信息未完善
                        String comId = SharedpreferenceUtils.getStringData(activity, "comId");

                        // A complete profile opens MainActivity with which=My; an incomplete one
                        // opens MainActivity with no extras.
                        if ("yes".equals(relJsonObject.getString("whetherUserBaseInfo"))) {
                            Bundle bundle = new Bundle();
                            bundle.putString("which", "My");
                            ActivityUtils.getInstance().goToActivity(activity, MainActivity.class, bundle);

                        } else {
                            ActivityUtils.getInstance().goToActivity(activity, MainActivity.class);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(IOException e) {
                // A network failure only shows a timeout message, and the current page stays open.
                DialogUtil.showMsg(activity, "网络请求超时");
            }
        });
    }

    /**
     * 判断登录用户的基础信息完善后，分开跳转页面
     */
    @JavascriptInterface
    public void comBackToPersonAndroid() {

        HashMap<String, String> params = new HashMap<>();
        params.put("token", Util.getEncrytionTokenParam(activity));

        OKHttpManager.getInstance().okhttpByPost("https://app.recruit.example/securityCenter/whetherBaseInfo", params, new OKHttpManager.OKHttpJsonObjectListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if ("X0000".equals(response.getString("reCode"))) {
                        JSONObject relJsonObject = response.getJSONObject("rel");
                        //用户信息是否完善"yes":信息完善 "no"：信息未完善
                        String comId = SharedpreferenceUtils.getStringData(activity, "comId");
                        // Same request as comRegBackAndroid, but here an incomplete profile opens
                        // UserBaseInfoActivity rather than plain MainActivity.
                        if ("yes".equals(relJsonObject.getString("whetherUserBaseInfo"))) {
                            Bundle bundle = new Bundle();
                            bundle.putString("which", "My");
                            ActivityUtils.getInstance().goToActivity(activity, MainActivity.class, bundle);

                        } else {
                            ActivityUtils.getInstance().goToActivity(activity, UserBaseInfoActivity.class);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(IOException e) {
                DialogUtil.showMsg(activity, "网络请求超时");
            }
        });
    }

    /**
     * 微信分享
     */
    @JavascriptInterface
    public void shareToWeixinAndroid(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Example: salaryMin 8, salaryMax 12 and jobName Java give the title Java[8k-12k].
            String salaryStr = "[" + jsonObject.getString("salaryMin") + "k-" + jsonObject.getString("salaryMax") + "k]";
            mShareTitle = jsonObject.getString("jobName") + salaryStr;
            // The content always states a fixed interview reward of 10 and the page's defSubsidy
            // amount, then the company name on a new line.
            mShareContent = "面试奖:10元,入职奖:" + jsonObject.getString("defSubsidy") + "元\n" + jsonObject.getString("comName");
            mShareIcomUrl = "https://pf.recruit.example/" + jsonObject.getString("comLogo");
            mShareURl = jsonObject.getString("url");
            // The cast requires the host to be a FragmentActivity; otherwise it throws
            // ClassCastException, which the JSONException catch does not handle.
            clShareBottonDialog = CLShareBottonDialog.newInstance();
            clShareBottonDialog.setListener(this);
            clShareBottonDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "dialog");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void shareCircle() {
        // Uses the fields from the latest shareToWeixinAndroid call; the icon is fetched first,
        // and the timeline share happens only in the callback.
        Picasso.with(activity).load(mShareIcomUrl).into(mShareTarget = new Target() {


            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                WeChatUtils.shareToWeiXin(activity, mShareURl, mShareTitle, mShareContent, bitmap, ShareTypeEnum.SHARE_TO_WECHAT_TIMELINE.getType());

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // A failed download falls back to the bundled placeholder logo, so the share still
                // goes out.
                onBitmapLoaded(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.com_logo_holder_icon), null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });

    }

    @Override
    public void shareFreind() {
        Picasso.with(activity).load(mShareIcomUrl).into(mShareTarget = new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // onBitmapFailed passes null here, so both a failed load and a recycled bitmap end
                // up sharing the placeholder logo to a friend chat.
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.com_logo_holder_icon);
                }
                WeChatUtils.shareToWeiXin(activity, mShareURl, mShareTitle, mShareContent, bitmap, ShareTypeEnum.SHARE_TO_WECHAT_FRIEDND.getType());

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                onBitmapLoaded(null, null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }


    /**
     * Re-encodes the bitmap as JPEG, lowering quality in steps of 10 until the bytes fit, then
     * decodes them back into a new Bitmap.
     */
    private Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Integer division lets up to 103423 bytes pass, since 103423/1024 is 100 and not above
        // 100; the first pass re-encodes at quality 100, then at 90, 80 and so on.
        while (baos.toByteArray().length / 1024 > 100) {    //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

}
