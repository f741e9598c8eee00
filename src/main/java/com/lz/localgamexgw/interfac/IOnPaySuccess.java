/*
 * Callback for a successful payment; CzVipManager stores one.
 */
package com.lz.localgamexgw.interfac;

public interface IOnPaySuccess {
    public void onSuccess();
}
