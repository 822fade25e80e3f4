/*
 * Pairs each order state code, "0" to "3", with a Chinese label; no lookup from code to constant
 * is defined, so callers compare getState themselves.
 */
package com.renrirel.rmtproject.enums;

public enum OrderStateEnum {

    WEI_ZHI_FU("0", "未支付"),
    CHU_LI_ZHONG("1", "处理中"),
    ZHIFU_CEHNGGONG("2", "支付成功"),
    QU_XIAO("3", "已取消");

    private final String state;
    private final String message;

    OrderStateEnum(String state, String message) {
        this.state = state;
        this.message = message;
    }

    public String getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }
}
