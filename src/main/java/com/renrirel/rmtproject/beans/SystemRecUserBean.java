/*
 * Describes one recommended user with id, phone, user id, name and head image URL, and is
 * Serializable so SysRecUserAdapter can put it in an Intent extra.
 */
package com.renrirel.rmtproject.beans;

import java.io.Serializable;

/**
 * All fields are Strings, so the whole bean serializes with no further work.
 */
public class SystemRecUserBean implements Serializable {

    private String id;
    private String tel;
    private String userId;
    private String name;
    private String headPicUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }
}
