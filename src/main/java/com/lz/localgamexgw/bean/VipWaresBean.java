/*
 * Read-only getVipWares answer holding a status and a list of ItemsBean wares; items stays null
 * when parsing does not fill it, so callers must check it before looping.
 */
package com.lz.localgamexgw.bean;

import java.util.List;

/**
 * Answer of getVipWares; waresname, nprice and buymsg are URL-encoded, canbuy "0" means not for
 * sale.
 */
public class VipWaresBean {
    private int status;
    private List<ItemsBean> items;

    public int getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One ware; CzVipWaresView decodes waresname, nprice and buymsg and tests canbuy, but never
     * reads waresid.
     */
    public static class ItemsBean {
        private String waresid;
        private String waresname;
        private String nprice;
        private String canbuy;
        private String buymsg;

        public String getWaresid() {
            return waresid;
        }

        public String getWaresname() {
            return waresname;
        }

        public String getNprice() {
            return nprice;
        }

        public String getCanbuy() {
            return canbuy;
        }

        public String getBuymsg() {
            return buymsg;
        }
    }
}
