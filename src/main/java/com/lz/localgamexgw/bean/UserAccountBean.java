package com.lz.localgamexgw.bean;

/**
 * Answer of register, auto-login and WeChat login.
 */
public class UserAccountBean {
    private int status;
    private String userid;
    private String token;

    public int getStatus() {
        return status;
    }

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }
}
