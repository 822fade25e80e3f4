/*
 * Stand-in for the WeChat open SDK (pay, share and sign-in), which no package registry serves: a request the app sends to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** Set by the app to tell its requests apart. */
    public String transaction;
}
