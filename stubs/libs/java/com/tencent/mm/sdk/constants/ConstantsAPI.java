/*
 * Stand-in for the WeChat open SDK (pay, share and sign-in), which no package registry serves: the command type that marks a payment's answer.
 */
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_PAY_BY_WX = 5;
}
