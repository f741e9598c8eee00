package com.lz.localgamexgw.bean;

/**
 * Answer of getUserInfo; nickname and headurl are URL-encoded.
 */
public class UserInfoBean {
    private int status;
    private String nickname;
    private String headurl;

    public int getStatus() {
        return status;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadurl() {
        return headurl;
    }
}
