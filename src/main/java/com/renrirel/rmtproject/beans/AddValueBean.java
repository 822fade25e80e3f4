/*
 * Holds one value-added service: price, name, id, description, duration, type and buy status as
 * strings, three purchase counts as ints, and a selected flag. There is no parsing or checking;
 * the setters store whatever they get.
 */
package com.renrirel.rmtproject.beans;

public class AddValueBean {

    /**
     * Money and days are strings, so any arithmetic must parse them first and deal with a null or
     * malformed value.
     */
    private String addValueMoney;
    private String addValueName;
    private String serviceId;
    private String description;
    private String addValueDays;
    private String serviceType;
    /**
     * Kept as a String; AddValueBuyStatusEnum defines "1" for purchased and "0" for not purchased.
     */
    private String buyStatus;
    /**
     * These counts are ints and default to 0 when never set, so a missing value cannot be told
     * apart from a real zero.
     */
    private int userBuyCount;
    private int canBuyCount;
    private int userIsUsingCount;
    /**
     * Defaults to false until setSelected is called.
     */
    private boolean selected;

    public String getAddValueMoney() {
        return addValueMoney;
    }

    public void setAddValueMoney(String addValueMoney) {
        this.addValueMoney = addValueMoney;
    }

    public String getAddValueName() {
        return addValueName;
    }

    public void setAddValueName(String addValueName) {
        this.addValueName = addValueName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddValueDays() {
        return addValueDays;
    }

    public void setAddValueDays(String addValueDays) {
        this.addValueDays = addValueDays;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(String buyStatus) {
        this.buyStatus = buyStatus;
    }

    public int getUserBuyCount() {
        return userBuyCount;
    }

    public void setUserBuyCount(int userBuyCount) {
        this.userBuyCount = userBuyCount;
    }

    public int getCanBuyCount() {
        return canBuyCount;
    }

    public void setCanBuyCount(int canBuyCount) {
        this.canBuyCount = canBuyCount;
    }

    public int getUserIsUsingCount() {
        return userIsUsingCount;
    }

    public void setUserIsUsingCount(int userIsUsingCount) {
        this.userIsUsingCount = userIsUsingCount;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
