/*
 * Exercises LockPointsManager's scene locks on a plain Activity, with the user id stored as "7".
 * Each unlock call gets a fresh FrameLayout as the float container and a callback that appends its
 * argument to mOpened, so how many scenes opened, and with which lock type, can be read from that
 * list. One test covers free and paid-unlock behaviour per user. The other covers a
 * server-configured lock type overriding the caller's, and VIP unlocking everything only with
 * WeChat login.
 */
package com.lz.localgamexgw.utils;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.lz.localgamexgw.AppSandbox;
import com.lz.localgamexgw.R;
import com.lz.localgamexgw.bean.LockPointBean;
import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LockPointsManagerTest {

    /**
     * Scene key used for the lock-type-1 checks. Its unlock is stored per user.
     */
    private static final String KEY = "unlock_article_104";
    private Activity mActivity;
    private SharedPreferencesUtil mSp;
    private LockPointsManager mManager;
    /**
     * Values passed to the open callback, in call order. An empty list means nothing opened.
     */
    private final List<Integer> mOpened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Singletons are reset before getInstance below, so the manager and preferences used here
        // are obtained after the reset.
        AppSandbox.resetSingletons();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mSp = SharedPreferencesUtil.getInstance(mActivity);
        mSp.setUserid("7");
        mManager = LockPointsManager.getInstance(mActivity);
    }

    @Test
    public void freeOpensAtOnceLockedShowsTheFloatAndAnUnlockHoldsForThatUserOnly() {
        // Lock type 0 opens at once, passes 0 to the callback and leaves the container empty.
        assertEquals(0, mManager.checkUnLockStatus("unlock_article_101", 0).getLocktype());
        FrameLayout free = unlock("unlock_article_101", 0);
        assertEquals(Collections.singletonList(0), mOpened);
        assertEquals(0, free.getChildCount());

        LockPointBean locked = mManager.checkUnLockStatus(KEY, 1);
        assertEquals(1, locked.getLocktype());
        assertFalse(locked.isUnlock());
        // Lock type 1 with no stored unlock does not call back. It fills the container with a
        // float showing both the ad and VIP options.
        FrameLayout container = unlock(KEY, 1);
        assertEquals(1, mOpened.size());
        assertEquals(View.VISIBLE, container.findViewById(R.id.ll_ad_vip).getVisibility());

        // A payment made from the float records the unlock under the key, for this user.
        container.findViewById(R.id.tv_unlock_vip).performClick();
        // The payment success callback registered on CzVipManager by the float tap is fired by
        // hand. It opens the scene, hides the container and stores the unlock.
        CzVipManager.getInstance().getmOnPaySuccess().onSuccess();
        assertEquals(2, mOpened.size());
        assertEquals(View.GONE, container.getVisibility());
        assertTrue(mManager.checkUnLockStatus(KEY, 1).isUnlock());
        mSp.setUserid("8");
        // Under user "8" the same key is locked again, because the unlock is stored for user "7"
        // only.
        assertFalse(mManager.checkUnLockStatus(KEY, 1).isUnlock());
        mSp.setUserid("7");
        unlock(KEY, 1);
        assertEquals(3, mOpened.size());
    }

    @Test
    public void configuredLockTypeOverridesTheCallersAndVipUnlocksAll() {
        LockPointBean configured = new LockPointBean();
        configured.setScene("unlock_article_302");
        configured.setLocktype(2);
        // A configured bean for the scene makes checkUnLockStatus report type 2 even though the
        // caller passes 0.
        mManager.setmListLockBeans(Collections.singletonList(configured));
        assertEquals(2, mManager.checkUnLockStatus("unlock_article_302", 0).getLocktype());
        FrameLayout container = unlock("unlock_article_302", 0);
        // Type 2 opens nothing and shows only the VIP option, with the ad-and-VIP row hidden.
        assertTrue(mOpened.isEmpty());
        assertEquals(View.GONE, container.findViewById(R.id.ll_ad_vip).getVisibility());
        assertEquals(View.VISIBLE, container.findViewById(R.id.ll_vip).getVisibility());

        // VIP counts only for a WeChat-logged-in user.
        mSp.setIsVip(true);
        assertFalse(mManager.checkUnLockStatus(KEY, 1).isUnlock());
        mSp.setIsWxLogin(true);
        assertTrue(mManager.checkUnLockStatus(KEY, 1).isUnlock());
        unlock("unlock_article_302", 0);
        // Once VIP and WeChat login are both set, the type-2 scene opens and passes 2 to the
        // callback.
        assertEquals(Collections.singletonList(2), mOpened);
    }

    /**
     * Calls unlockScene with a fresh container and no second argument, and returns the container
     * so tests can inspect what it shows.
     */
    private FrameLayout unlock(String key, int locktype) {
        FrameLayout container = new FrameLayout(mActivity);
        mManager.unlockScene(key, null, container, locktype, mOpened::add);
        return container;
    }
}
