/*
 * One commission entry for an agent: amount, name, date and month, all plain strings with no
 * parsing or checks.
 */
package com.renrirel.rmtproject.beans;

public class AgentCommissionDetailBean {

    /**
     * Every field starts out null, and the setters store any value, so callers must handle missing
     * data.
     */
    private String commissionMoney;
    private String name;
    private String commissionDate;
    private String commissionMonth;

    public String getCommissionMoney() {
        return commissionMoney;
    }

    public void setCommissionMoney(String commissionMoney) {
        this.commissionMoney = commissionMoney;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommissionDate() {
        return commissionDate;
    }

    public void setCommissionDate(String commissionDate) {
        this.commissionDate = commissionDate;
    }

    public String getCommissionMonth() {
        return commissionMonth;
    }

    public void setCommissionMonth(String commissionMonth) {
        this.commissionMonth = commissionMonth;
    }
}
