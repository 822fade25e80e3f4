/*
 * Stand-in for the WeChat open SDK (pay, share and sign-in), which no package registry serves: WeChat's answer to a request.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /** 0 success, -2 cancelled by the user, anything else failed. */
    public int errCode;

    /** One of ConstantsAPI's COMMAND_ values. */
    public abstract int getType();
}
