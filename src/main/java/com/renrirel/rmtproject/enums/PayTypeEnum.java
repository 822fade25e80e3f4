/*
 * Gives the three payment types the int codes 1, 2 and 3 in declaration order, read through
 * getPayType.
 */
package com.renrirel.rmtproject.enums;

public enum PayTypeEnum {

    BALANCE_PAY(1),
    ZHIFUBAO_PAY(2),
    WECHAT_PAY(3);

    private final int payType;

    PayTypeEnum(int payType) {
        this.payType = payType;
    }

    public int getPayType() {
        return payType;
    }
}
