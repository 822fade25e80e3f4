/*
 * Stand-in for the WeChat open SDK (pay, share and sign-in), which no package registry serves: the request that shares a message to a chat or to moments.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

    public static class Req extends BaseReq {
        /** Scene: a chat with a friend. */
        public static final int WXSceneSession = 0;
        /** Scene: the user's moments. */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
