// Stand-in for the maker's ad SDK bean (com.lz.lzadutis, not served here): one entry of the stored ad-show config.
package com.lz.lzadutis.bean;

public class AdPlayDetailBean {
    private String type;
    private String plat;
    private int targetPlayCount;
    private int hasPlayCount;
    private int oritation;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public void setTargetPlayCount(int targetPlayCount) {
        this.targetPlayCount = targetPlayCount;
    }

    public void setHasPlayCount(int hasPlayCount) {
        this.hasPlayCount = hasPlayCount;
    }

    public void setOritation(int oritation) {
        this.oritation = oritation;
    }
}
