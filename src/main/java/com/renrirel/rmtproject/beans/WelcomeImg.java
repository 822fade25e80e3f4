/*
 * Carries the URL of one welcome image as a plain string.
 */
package com.renrirel.rmtproject.beans;

public class WelcomeImg {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
