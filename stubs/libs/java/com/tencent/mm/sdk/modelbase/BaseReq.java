/*
 * Stand-in for the WeChat open SDK (pay, share and sign-in), which no package registry serves: a request the app sends to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** Set by the app to recognise the answer to this request. */
    public String transaction;

    /** One of ConstantsAPI's COMMAND_ values. */
    public abstract int getType();
}
