/*
 * Codes the two WeChat share targets as the ints 0 and 1, read through getType.
 */
package com.renrirel.rmtproject.enums;

public enum ShareTypeEnum {

    SHARE_TO_WECHAT_FRIEDND(0),
    SHARE_TO_WECHAT_TIMELINE(1);

    private final int type;

    ShareTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
