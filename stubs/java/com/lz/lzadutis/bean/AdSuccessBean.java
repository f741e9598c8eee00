// Stand-in for the maker's ad SDK bean (com.lz.lzadutis, not served here): what a finished ad play reports.
package com.lz.lzadutis.bean;

public class AdSuccessBean {
    private String type;
    private String codeid;
    private int clickCnt;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCodeid() {
        return codeid;
    }

    public void setCodeid(String codeid) {
        this.codeid = codeid;
    }

    public int getClickCnt() {
        return clickCnt;
    }

    public void setClickCnt(int clickCnt) {
        this.clickCnt = clickCnt;
    }
}
