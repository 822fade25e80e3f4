/*
 * One row of the agent ranking: position, summed money, name, id and head image, all held as plain
 * strings.
 */
package com.renrirel.rmtproject.beans;

public class AgentRankBean {

    /**
     * rankIndex is a String, so sorting on it puts "10" before "2" unless it is parsed to a number
     * first.
     */
    private String rankIndex;
    private String sumMongey;
    private String name;
    private String id;
    private String headImg;

    public String getRankIndex() {
        return rankIndex;
    }

    public void setRankIndex(String rankIndex) {
        this.rankIndex = rankIndex;
    }

    public String getSumMongey() {
        return sumMongey;
    }

    public void setSumMongey(String sumMongey) {
        this.sumMongey = sumMongey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
