/*
 * Builds WeChat share requests for a web page or an image and sends them through the IWXAPI held
 * by MyApplication. Both paths attach a thumbnail from scaleThumb and tag the request with a
 * random transaction id. Both choose chat or timeline through scene.
 */
package com.renrirel.rmtproject.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.renrirel.rmtproject.MyApplication;
import com.renrirel.rmtproject.enums.ShareTypeEnum;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.util.UUID;

/**
 * 微信分享：网页链接和图片，type 0 分享给微信好友，1 分享到朋友圈。
 */
public class WeChatUtils {

    /** Longest side of a thumbnail, in pixels. */
    private static final int THUMB_SIZE = 150;

    /**
     * 分享网页到微信
     */
    public static void shareToWeiXin(Activity activity, String url, String title, String content, Bitmap thumb, int type) {
        WXWebpageObject webpage = new WXWebpageObject(url);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // thumb must not be null, since scaleThumb reads its width and height.
        msg.setThumbImage(scaleThumb(thumb));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene(type);
        ((MyApplication) activity.getApplication()).getWxAPI().sendReq(req);
    }

    /**
     * 分享图片到微信
     */
    public static void weixinShareImg(Activity activity, Bitmap bitmap, int type) {
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage(imgObj);
        // The full-size bitmap goes in the image object; only the thumbnail is scaled down.
        msg.setThumbImage(scaleThumb(bitmap));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene(type);
        ((MyApplication) activity.getApplication()).getWxAPI().sendReq(req);
    }

    private static int scene(int type) {
        // Only the timeline type goes to Moments. Every other value, including unknown ones,
        // becomes a chat-session share.
        return type == ShareTypeEnum.SHARE_TO_WECHAT_TIMELINE.getType() ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    }

    /** The bitmap scaled down so that its longest side is at most THUMB_SIZE. */
    private static Bitmap scaleThumb(Bitmap bitmap) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // A bitmap that is already small enough is returned as is, so the thumbnail can be the
        // very same object as the input.
        if (longest <= THUMB_SIZE) {
            return bitmap;
        }
        float scale = (float) THUMB_SIZE / longest;
        // For a 600x300 bitmap, scale is 0.25 and the result is 150x75. max(1, …) keeps thin
        // images valid: 1000x3 gives height round(0.45) = 0, raised to 1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    private static String buildTransaction(String type) {
        // The prefix names the message kind. The random UUID makes each transaction id unique.
        return type + UUID.randomUUID().toString();
    }
}
