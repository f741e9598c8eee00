/*
 * Lazy singleton that remembers the latest IOnPaySuccess callback, exposes it through
 * getmOnPaySuccess, and opens CzVipActivity from the running IndexActivity.
 */
package com.lz.localgamexgw.utils;

import android.app.Activity;
import android.content.Intent;

import com.lz.localgamexgw.activity.Index.IndexActivity;
import com.lz.localgamexgw.activity.Vip.CzVipActivity;
import com.lz.localgamexgw.interfac.IOnPaySuccess;

public class CzVipManager {
    private static CzVipManager instance;

    private IOnPaySuccess mOnPaySuccess;

    public IOnPaySuccess getmOnPaySuccess() {
        return mOnPaySuccess;
    }

    private CzVipManager(){
    }

    public static CzVipManager getInstance() {
        if (instance == null) {
            instance = new CzVipManager();
        }
        return instance;
    }

    public void openCzVipPage(IOnPaySuccess iOnPaySuccess) {
        // The callback is stored before the lookup, so it replaces any earlier one even when no
        // IndexActivity exists and nothing opens.
        this.mOnPaySuccess = iOnPaySuccess;

        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity==null){
            return;
        }

        IndexActivity indexActivity = (IndexActivity) activity;

        Intent intent = new Intent(indexActivity, CzVipActivity.class);
        indexActivity.startActivity(intent);
    }
}
