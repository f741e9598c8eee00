package com.lz.localgamexgw.bean;

/**
 * A lock point: locktype 0 is free, 1 and 2 need unlocking; unlock tells whether it is unlocked.
 */
public class LockPointBean {
    private String scene;
    private int locktype;
    private boolean unlock;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public int getLocktype() {
        return locktype;
    }

    public void setLocktype(int locktype) {
        this.locktype = locktype;
    }

    public boolean isUnlock() {
        return unlock;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }
}
