/*
 * Tests IndexActivity's launch flow: the agreement dialogs on first launch, registration and later
 * login, tab switching, the double-back exit, SplashActivity shown again when the process comes
 * back after a cooldown, and the login panel. The app package is instrumented so its clock follows
 * the looper, and setUp sets that clock to the real time. Tests that need the tab page go through
 * startLoggedIn, which pre-accepts the agreement and calls waitForMainPage. assertShown checks
 * that exactly one of the three tab fragments is visible. Foreground and background are simulated
 * by sending events straight to ProcessLifecycleOwner's registry.
 */
package com.lz.localgamexgw.activity.Index;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lz.localgamexgw.AppSandbox;
import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.CommonWebViewWithoutParams;
import com.lz.localgamexgw.activity.SplashActivity;
import com.lz.localgamexgw.fragment.FragmentIndex;
import com.lz.localgamexgw.fragment.FragmentLianxi;
import com.lz.localgamexgw.fragment.FragmentMine;
import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lz.localgamexgw")
public class IndexActivityTest {

    private BackendServer mServer;
    private SharedPreferencesUtil mPrefs;

    @Before
    public void setUp() throws Exception {
        mServer = AppSandbox.startBackend();
        // The app's classes are instrumented so that their clock is the looper's; it starts at the real date.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        mPrefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void firstLaunchAgreesRegistersAndShowsTabsNextLaunchLogsInAgain() throws Exception {
        // With no stored agreement, launch opens the agreement dialog.
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppSandbox.texts(dialog.getWindow().getDecorView()).contains("用户协议与隐私政策"));
        // tv_dialog_first is the agree button; tapping it closes the dialog and lets startup
        // continue.
        dialog.findViewById(R.id.tv_dialog_first).performClick();
        assertFalse(dialog.isShowing());

        waitForMainPage(activity);
        assertEquals(Arrays.asList("首页", "练习", "我的"), AppSandbox.texts(activity.findViewById(R.id.ll_tabbar)));
        // After startup the ad display settings from the backend are stored and include kp.
        assertTrue(LzAdAndOcpcSharedPreferencesUtil.getInstance(activity).getAdShowConfig().contains("kp"));
        String userid = mPrefs.getUserid();
        // Registration stores a non-empty userid and records the agreement.
        assertFalse(userid.isEmpty());
        assertTrue(mPrefs.getHasShowysxy());

        // Clears the dialog record so the second launch can prove no dialog appears.
        ShadowDialog.reset();
        IndexActivity next = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        waitForMainPage(next);
        // The second launch keeps the same userid instead of registering a new one.
        assertEquals(userid, mPrefs.getUserid());
    }

    @Test
    public void decliningThreeTimesStopsAtTheSplash() throws Exception {
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Declining with tv_dialog_second three times walks through the agreement dialog and two
        // 温馨提示 dialogs.
        for (String title : new String[]{"用户协议与隐私政策", "温馨提示", "温馨提示"}) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(title, AppSandbox.texts(dialog.getWindow().getDecorView()).get(0));
            dialog.findViewById(R.id.tv_dialog_second).performClick();
            assertFalse(dialog.isShowing());
        }
        // After 3000 ms no further dialog is showing, the splash stays visible, no user exists and
        // the agreement is not recorded.
        AppSandbox.idleFor(3000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_splashad).getVisibility());
        assertTrue(mPrefs.getUserid().isEmpty());
        assertFalse(mPrefs.getHasShowysxy());
    }

    @Test
    public void tabsSwitchByTapAndByMenuIntentAndBackTwiceFinishes() throws Exception {
        ActivityController<IndexActivity> controller = startLoggedIn();
        IndexActivity activity = controller.get();
        ViewGroup tabbar = activity.findViewById(R.id.ll_tabbar);
        assertShown(activity, FragmentIndex.class);

        tabbar.getChildAt(1).performClick();
        assertShown(activity, FragmentLianxi.class);
        assertTrue(tabbar.getChildAt(1).isSelected());
        assertFalse(tabbar.getChildAt(0).isSelected());
        // Tapping the already-selected tab again after 900 ms keeps the same fragment shown.
        AppSandbox.idleFor(900);
        tabbar.getChildAt(1).performClick();
        assertShown(activity, FragmentLianxi.class);

        // A new intent with type menu and tabid menu_mine switches to the third tab and moves the
        // selection there.
        controller.newIntent(new Intent().putExtra("type", "menu").putExtra("tabid", "menu_mine"));
        assertShown(activity, FragmentMine.class);
        assertTrue(tabbar.getChildAt(2).isSelected());
        assertFalse(tabbar.getChildAt(1).isSelected());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a toast.
        activity.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        AppSandbox.idleFor(2100);
        // 2100 ms after the first press, the second press does not finish; 1500 ms later the third
        // does. The exit window is therefore longer than 1500 ms and no longer than 2100 ms.
        activity.dispatchKeyEvent(back);
        assertFalse(activity.isFinishing());
        AppSandbox.idleFor(1500);
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());

        // The process outlives the closed activity: coming back after the cooldown opens nothing from it.
        controller.pause().stop().destroy();
        // The registry is cast so the test can send process start and stop events itself.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        AppSandbox.idleFor(300_000);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // Even after 300 s in the background, the destroyed activity starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void splashAgainOnlyAfterCooldownInBackgroundForNonVip() throws Exception {
        IndexActivity activity = startLoggedIn().get();
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();

        // 290 s in the background is too short for the splash to return.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        AppSandbox.idleFor(290_000);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 300 s in the background starts SplashActivity, so the cooldown lies between 290 and 300
        // s.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        AppSandbox.idleFor(300_000);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // The splash finishes on its own once it has run.
        AppSandbox.idleUntil(splash::isFinishing);

        // A user with WeChat login and VIP set gets no splash after the same 300 s.
        mPrefs.setIsWxLogin(true);
        mPrefs.setIsVip(true);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        AppSandbox.idleFor(300_000);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginPageTogglesOpensAgreementsAndNeedsTickThenWeChat() throws Exception {
        ActivityController<IndexActivity> controller = startLoggedIn();
        IndexActivity activity = controller.get();
        // The login panel starts hidden and a new intent with type login shows it.
        assertFalse(activity.isShowLogin());
        controller.newIntent(new Intent().putExtra("type", "login"));
        assertTrue(activity.isShowLogin());

        ImageView box = activity.findViewById(R.id.iv_check_box_login);
        View login = activity.findViewById(R.id.tv_login_index);
        // Login is refused while the agreement box is unticked.
        login.performClick();
        assertEquals("请先勾选同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        // Each tap toggles the box icon, and its tag holds the ticked state, false after two taps.
        box.performClick();
        assertEquals(R.mipmap.mine_xz, shadowOf(box.getDrawable()).getCreatedFromResId());
        box.performClick();
        assertEquals(R.mipmap.mine_wxz, shadowOf(box.getDrawable()).getCreatedFromResId());
        assertEquals(false, box.getTag());

        // Each link opens CommonWebViewWithoutParams on its bundled asset; open throws if the file
        // is missing.
        for (Object[] link : new Object[][]{{R.id.tv_yinsi_login, "yinsizhengce.html"}, {R.id.tv_xieyi_login, "yonghuxieyi.html"}}) {
            activity.findViewById((int) link[0]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(CommonWebViewWithoutParams.class.getName(), intent.getComponent().getClassName());
            CommonWebViewWithoutParams page = Robolectric.buildActivity(CommonWebViewWithoutParams.class, intent).setup().get();
            WebView webView = page.findViewById(R.id.webview);
            assertEquals("file:///android_asset/" + link[1], shadowOf(webView).getLastLoadedUrl());
            assertNotNull(activity.getAssets().open((String) link[1]));
        }

        // With the box ticked, login reaches the WeChat check, which fails here with a toast, and
        // the panel stays open.
        box.performClick();
        login.performClick();
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isShowLogin());
    }

    /** Starts IndexActivity with the privacy terms already agreed and waits for the tab page. */
    private ActivityController<IndexActivity> startLoggedIn() throws Exception {
        mPrefs.setHasShowysxy(true);
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        waitForMainPage(controller.get());
        return controller;
    }

    private void waitForMainPage(IndexActivity activity) throws Exception {
        // The main page counts as ready once the splash layout is gone and fragments have been
        // added.
        AppSandbox.idleUntil(() -> activity.findViewById(R.id.ll_splashad).getVisibility() == View.GONE
                && !activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    private void assertShown(IndexActivity activity, Class<?> page) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Exactly three fragments are expected, one per tab. Each must be visible if and only if
        // it is the named class, and the assertion message names the fragment that failed.
        assertEquals(3, fragments.size());
        for (Fragment fragment : fragments) {
            assertEquals(fragment.getClass().getSimpleName(), fragment.getClass() == page,
                    !fragment.isHidden() && fragment.getView().isShown());
        }
    }
}
