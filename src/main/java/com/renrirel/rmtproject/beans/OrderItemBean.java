/*
 * One order as listed: id, number, amount, state, time and the service bought, all kept as
 * strings.
 */
package com.renrirel.rmtproject.beans;

public class OrderItemBean {

    private String id;
    private String orderNum;
    /**
     * The amount stays a String, so it is shown exactly as received and must be parsed before any
     * arithmetic.
     */
    private String orderMoney;
    /**
     * Holds the state code as a String; OrderStateEnum maps "0" to unpaid, "1" to processing, "2"
     * to paid and "3" to cancelled.
     */
    private String orderState;
    private String orderTime;
    private String serviceName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
