package com.lz.localgamexgw.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.lz.localgamexgw.activity.Index.UnlockFloatView;
import com.lz.localgamexgw.bean.LockPointBean;
import com.lz.localgamexgw.interfac.IOnSuccess;

import java.util.List;

/**
 * 解锁点管理。locktype 0 is free; 1 unlocks by an ad or VIP, 2 by VIP only. A locked_points
 * entry of the app config with the same scene overrides the caller's locktype. Unlocks are kept
 * per user under the key; a VIP user has everything unlocked.
 */
public class LockPointsManager {

    private static LockPointsManager instance;
    private Context mContext;
    private List<LockPointBean> mListLockBeans;//配置的解锁点

    private LockPointsManager(Context context) {
        mContext = context;
    }

    public static LockPointsManager getInstance(Context context) {
        if (instance == null) {
            instance = new LockPointsManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setmListLockBeans(List<LockPointBean> listLockBeans) {
        mListLockBeans = listLockBeans;
    }

    /**
     * Never null: the lock type in force for the key and whether it is unlocked.
     */
    public LockPointBean checkUnLockStatus(String key, int locktype) {
        LockPointBean lockPointBean = new LockPointBean();
        lockPointBean.setScene(key);
        lockPointBean.setLocktype(locktype);
        if (mListLockBeans != null) {
            for (LockPointBean itemBean : mListLockBeans) {
                if (itemBean != null && key.equals(itemBean.getScene())) {
                    lockPointBean.setLocktype(itemBean.getLocktype());
                    break;
                }
            }
        }
        lockPointBean.setUnlock(AccountManager.getInstance(mContext).canUseVip()
                || AccountManager.getInstance(mContext).getBoolean(key, false));
        return lockPointBean;
    }

    /**
     * Calls back at once when the key is free or unlocked. Otherwise shows an UnlockFloatView in
     * the container; its success stores the unlock and then calls back. scene names the ad scene
     * ("unlock_" is prefixed by the view); null uses the key.
     */
    public void unlockScene(final String key, String scene, FrameLayout container, int locktype, final IUnlockSuccess unlockSuccess) {
        final LockPointBean lockPointBean = checkUnLockStatus(key, locktype);
        if (lockPointBean.getLocktype() == 0 || lockPointBean.isUnlock()) {
            if (unlockSuccess != null) {
                unlockSuccess.onSuccess(lockPointBean.getLocktype());
            }
            return;
        }
        UnlockFloatView unlockFloatView = new UnlockFloatView(container.getContext(),
                lockPointBean.getLocktype() == 2 ? UnlockFloatView.UnlockFloatType.VIP : UnlockFloatView.UnlockFloatType.AD_VIP);
        unlockFloatView.setUnlockScene(TextUtils.isEmpty(scene) ? key : scene);
        unlockFloatView.setUnlockSuccess(new IOnSuccess() {
            @Override
            public void success() {
                AccountManager.getInstance(mContext).putBoolean(key, true);
                if (unlockSuccess != null) {
                    unlockSuccess.onSuccess(lockPointBean.getLocktype());
                }
            }
        });
        FloatShowUtil.ShowFC(container, unlockFloatView);
    }

    public interface IUnlockSuccess {
        void onSuccess(int lockType);
    }
}
