/*
 * Drives the article list end to end against the backend. IndexActivity loads its classes, a class
 * head opens ArticleListActivity, and the test checks titles, lock icons and what each row click
 * starts. The locked rows cover both unlock paths of the float layer: watching an ad, which
 * unlocks the row and opens the article, and the VIP-only case, whose button starts CzVipActivity
 * through IndexActivity. Titles, ids and lock states come from the backend's data, so the expected
 * values here must match it.
 */
package com.lz.localgamexgw.activity.Article;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamexgw.AppSandbox;
import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.Index.IndexActivity;
import com.lz.localgamexgw.activity.Vip.CzVipActivity;
import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ArticleListActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Starting the backend also resets the singletons, so it must come before the preference
        // below is written.
        server = AppSandbox.startBackend();
        // Written after the reset so it goes through the fresh SharedPreferencesUtil instance.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setHasShowysxy(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rowsOpenFreeArticlesAndUnlockLockedOnesByAdOrVip() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Waiting for this text means the class data has arrived and ll_classes holds the rows
        // that openList clicks.
        AppSandbox.idleUntil(() -> AppSandbox.texts(index).contains("爱莲说"));

        ActivityController<ArticleListActivity> controller = openList(index, 0);
        ArticleListActivity list = controller.get();
        assertEquals("唐诗", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        assertEquals("悯农", ((TextView) rows.getChildAt(3).findViewById(R.id.tv_title)).getText().toString());
        // Rows 0 and 3 give one free case and one locked case.
        assertLocked(rows.getChildAt(0), false);
        assertLocked(rows.getChildAt(3), true);

        // Row 0 is free, so the click starts ArticleInfoActivity at once with its artid.
        rows.getChildAt(0).performClick();
        assertArticleOpened(list, "101");

        // The ad path: the float offers an ad, which records the unlock and opens the article.
        rows.getChildAt(3).performClick();
        // A locked row starts nothing and shows the float layer instead.
        assertNull(shadowOf(list).getNextStartedActivity());
        FrameLayout floatLayer = list.findViewById(R.id.fl_float);
        // ll_ad_vip being visible means the ad unlock is offered alongside VIP.
        assertEquals(View.VISIBLE, floatLayer.findViewById(R.id.ll_ad_vip).getVisibility());
        floatLayer.findViewById(R.id.tv_unlock_ad).performClick();
        // Idles so that work posted after the ad click can run before the float and the started
        // activity are checked.
        AppSandbox.idleFor(100);
        assertEquals(View.GONE, floatLayer.getVisibility());
        assertArticleOpened(list, "104");
        // The row is expected to show as unlocked only after a pause and resume cycle and a short
        // idle.
        controller.pause().resume();
        AppSandbox.idleFor(100);
        assertLocked(rows.getChildAt(3), false);
        AppSandbox.idleFor(900);
        // Now that row 3 is unlocked, clicking it again must open the article directly, with no
        // float.
        rows.getChildAt(3).performClick();
        assertArticleOpened(list, "104");

        // The VIP-only article: the float offers only VIP, which opens the VIP page.
        ArticleListActivity list3 = openList(index, 2).get();
        RecyclerView rows3 = list3.findViewById(R.id.recyclerview);
        assertLocked(rows3.getChildAt(1), true);
        rows3.getChildAt(1).performClick();
        FrameLayout floatLayer3 = list3.findViewById(R.id.fl_float);
        // ll_ad_vip being gone means no ad unlock is offered.
        assertEquals(View.GONE, floatLayer3.findViewById(R.id.ll_ad_vip).getVisibility());
        floatLayer3.findViewById(R.id.btn_unlock_vip2).performClick();
        // The VIP page is started through IndexActivity, so the list itself records no started
        // activity.
        assertEquals(CzVipActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(list3).getNextStartedActivity());
    }

    /**
     * Clicks the class head at the given index, takes the intent that click started, builds the
     * list activity from it and waits until at least three rows are laid out.
     */
    private static ActivityController<ArticleListActivity> openList(IndexActivity index, int classIndex) throws Exception {
        LinearLayout classes = index.findViewById(R.id.ll_classes);
        classes.getChildAt(classIndex).findViewById(R.id.ll_class_head).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        ActivityController<ArticleListActivity> controller = Robolectric.buildActivity(ArticleListActivity.class, intent).setup();
        RecyclerView rows = controller.get().findViewById(R.id.recyclerview);
        AppSandbox.idleUntil(() -> rows.getChildCount() >= 3);
        return controller;
    }

    private static void assertLocked(View row, boolean locked) {
        // A locked row shows iv_lock_vip and hides iv_jt, and an unlocked row does the reverse.
        assertEquals(locked ? View.VISIBLE : View.GONE, row.findViewById(R.id.iv_lock_vip).getVisibility());
        assertEquals(locked ? View.GONE : View.VISIBLE, row.findViewById(R.id.iv_jt).getVisibility());
    }

    private static void assertArticleOpened(ArticleListActivity list, String artid) {
        // getNextStartedActivity also removes the intent it returns, so repeated calls each check
        // a new start.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ArticleInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(artid, intent.getStringExtra("artid"));
    }
}
