// Stand-in for the maker's ad SDK bean (com.lz.lzadutis, not served here): why an ad did not play.
package com.lz.lzadutis.bean;

public class AdErrorBean {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
