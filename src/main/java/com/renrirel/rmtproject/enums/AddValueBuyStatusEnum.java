/*
 * Maps the two buy states to the string codes "1" for purchased and "0" for not purchased.
 */
package com.renrirel.rmtproject.enums;

public enum AddValueBuyStatusEnum {

    PURCHASED("1"),
    NO_PURCHASE("0");

    private final String status;

    AddValueBuyStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
