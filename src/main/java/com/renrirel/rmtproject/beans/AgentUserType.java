/*
 * Pairs a recommended-user type with the number of users of that type; the count is a String, so
 * it must be parsed before any sum.
 */
package com.renrirel.rmtproject.beans;

public class AgentUserType {

    private String recUserType;
    private String recUserCount;

    public String getRecUserType() {
        return recUserType;
    }

    public void setRecUserType(String recUserType) {
        this.recUserType = recUserType;
    }

    public String getRecUserCount() {
        return recUserCount;
    }

    public void setRecUserCount(String recUserCount) {
        this.recUserCount = recUserCount;
    }
}
