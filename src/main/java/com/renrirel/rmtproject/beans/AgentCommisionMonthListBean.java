/*
 * Groups one month's commission entries under that month's label and total, both held as strings.
 */
package com.renrirel.rmtproject.beans;

import java.util.List;

public class AgentCommisionMonthListBean {

    private String monthDate;
    private String monthMoney;
    /**
     * Stays null until setDetailBeanList is called; the getter returns the same list that was set.
     */
    private List<AgentCommissionDetailBean> detailBeanList;

    public String getMonthDate() {
        return monthDate;
    }

    public void setMonthDate(String monthDate) {
        this.monthDate = monthDate;
    }

    public String getMonthMoney() {
        return monthMoney;
    }

    public void setMonthMoney(String monthMoney) {
        this.monthMoney = monthMoney;
    }

    public List<AgentCommissionDetailBean> getDetailBeanList() {
        return detailBeanList;
    }

    public void setDetailBeanList(List<AgentCommissionDetailBean> detailBeanList) {
        this.detailBeanList = detailBeanList;
    }
}
