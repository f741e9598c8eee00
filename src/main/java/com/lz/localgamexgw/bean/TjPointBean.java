package com.lz.localgamexgw.bean;

/**
 * A tap statistic point: tjpath is the URL-encoded "ActivityName:ViewPath" it counts.
 */
public class TjPointBean {
    private String tjid;
    private String tjpath;

    public String getTjid() {
        return tjid;
    }

    public String getTjpath() {
        return tjpath;
    }
}
