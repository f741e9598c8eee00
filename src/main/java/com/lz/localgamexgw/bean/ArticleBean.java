/*
 * Holds one article and is Serializable, so the whole bean can be put in an Intent extra. Fields
 * without setters are filled only by parsing, while FragmentIndex sets artid, title, yuanwen,
 * maskImg and raws itself for the primers.
 */
package com.lz.localgamexgw.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An article: from the server (artid, title, chuchu, yuanwen, yuanwen_zs, locktype, icon) or built
 * in the app for the primers (maskImg, raws: one R.raw clip per page).
 */
public class ArticleBean implements Serializable {
    private String artid;
    private String title;
    private String chuchu;
    private String yuanwen;
    private String yuanwen_zs;
    /**
     * An int that is handed to LockPointsManager.unlockScene when a card is opened.
     */
    private int locktype;
    private String icon;
    /**
     * A drawable resource id; it stays 0 when never set.
     */
    private int maskImg;
    /**
     * Raw resource ids in page order; null unless setRaws was called or parsing filled it.
     */
    private List<Integer> raws;

    public String getArtid() {
        return artid;
    }

    public void setArtid(String artid) {
        this.artid = artid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChuchu() {
        return chuchu;
    }

    public String getYuanwen() {
        return yuanwen;
    }

    public void setYuanwen(String yuanwen) {
        this.yuanwen = yuanwen;
    }

    public String getYuanwen_zs() {
        return yuanwen_zs;
    }

    public int getLocktype() {
        return locktype;
    }

    public String getIcon() {
        return icon;
    }

    public int getMaskImg() {
        return maskImg;
    }

    public void setMaskImg(int maskImg) {
        this.maskImg = maskImg;
    }

    public List<Integer> getRaws() {
        return raws;
    }

    public void setRaws(List<Integer> raws) {
        this.raws = raws;
    }
}
