/*
 * Stand-in for the WeChat open SDK (pay, share and sign-in), which no package registry serves: the command types that tell requests and responses apart.
 */
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
