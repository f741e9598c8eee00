/*
 * Exercises the mine tab inside IndexActivity, the separate MineActivity page and the account
 * pages reached from them, against a backend started for each test. WeChat login is simulated end
 * to end. The package manager is given a WeChat package so the login button sends its request, and
 * answerLogin delivers a SendAuth answer through the SDK's own message path, so WXEntryActivity
 * handles a real bundle. Most tests begin with startIndexOnMineTab, which keeps the controller in
 * mIndex so later steps can pause and resume the activity to make the tab refresh. Navigation is
 * checked by popping the application's started-activity queue with nextStarted.
 */
package com.lz.localgamexgw.fragment;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamexgw.AppSandbox;
import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.CommonWebView;
import com.lz.localgamexgw.activity.CommonWebViewWithoutParams;
import com.lz.localgamexgw.activity.Index.IndexActivity;
import com.lz.localgamexgw.activity.Mine.AboutUsActivity;
import com.lz.localgamexgw.activity.Mine.AccountActivity;
import com.lz.localgamexgw.activity.Mine.FanKuiActivity;
import com.lz.localgamexgw.activity.Mine.MineActivity;
import com.lz.localgamexgw.activity.Mine.ZhuXiaoActivity;
import com.lz.localgamexgw.activity.Vip.CzVipActivity;
import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexgw.utils.db.DbService;
import com.lz.localgamexgw.view.CheckBoxView;
import com.lz.localgamexgw.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab, the MineActivity page and the account pages, with WeChat's answers built as WeChat sends them. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMineTest {

    /**
     * Stopped in tearDown. One test stops it early to make a request fail.
     */
    private BackendServer mServer;
    private Application mApp;
    private SharedPreferencesUtil mSp;
    /**
     * Controller of the IndexActivity built by startIndexOnMineTab, kept so tests can pause and
     * resume it.
     */
    private ActivityController<IndexActivity> mIndex;

    @Before
    public void setUp() throws Exception {
        mServer = AppSandbox.startBackend();
        mApp = RuntimeEnvironment.getApplication();
        mSp = SharedPreferencesUtil.getInstance(mApp);
        // Set before any activity is built so IndexActivity reads it already stored.
        mSp.setHasShowysxy(true);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void weChatLoginAnswerShowsTheUserAndLogoutEndsIt() throws Exception {
        IndexActivity index = startIndexOnMineTab();
        View root = mine(index).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_unlogin).getVisibility());
        // Logged out, the VIP line shows its default text, trailing spaces included.
        assertEquals("立即开通  ", text(root, R.id.tv_vip_date));

        root.findViewById(R.id.btn_login).performClick();
        // A login tap with the agreement box unchecked only shows a toast.
        assertEquals("请先勾选同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.cb_xieyi).performClick();
        // Lets pending main-looper work run for 900 ms before the next tap.
        AppSandbox.idleFor(900);
        root.findViewById(R.id.btn_login).performClick();
        // With the box checked but no WeChat package installed, the tap ends in a different toast.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // On a phone with WeChat the auth request goes out and WeChat answers with a code.
        installWeChat();
        AppSandbox.idleFor(900);
        root.findViewById(R.id.btn_login).performClick();
        // The auth request starts an activity in WeChat's package, read from the application's
        // queue.
        assertEquals("com.tencent.mm", shadowOf(mApp).getNextStartedActivity().getComponent().getPackageName());
        answerLogin(BaseResp.ErrCode.ERR_OK);
        // The nickname shown after login is the prefix followed by the user id stored in
        // preferences during login.
        String nick = "书友" + mSp.getUserid();
        AppSandbox.idleUntil(() -> nick.equals(text(root, R.id.tv_user_nick)));
        ImageView head = root.findViewById(R.id.iv_user_head);
        // The head image must be replaced by one not created from the default mipmap, so a loaded
        // avatar is told apart from the placeholder.
        AppSandbox.idleUntil(() -> head.getDrawable() != null && shadowOf(head.getDrawable()).getCreatedFromResId() != R.mipmap.mrtx);
        assertEquals(View.GONE, root.findViewById(R.id.ll_unlogin).getVisibility());
        assertEquals("立即开通  ", text(root, R.id.tv_vip_date));
        assertFalse(mSp.getIsVip());
        // A successful login clears the agreement checkbox again.
        assertFalse(((CheckBoxView) root.findViewById(R.id.cb_xieyi)).isChecked());

        root.findViewById(R.id.btn_logout).performClick();
        // Logout goes through the server, so the test waits for the logged-out row before checking
        // the stored flag.
        AppSandbox.idleUntil(() -> root.findViewById(R.id.ll_unlogin).getVisibility() == View.VISIBLE);
        assertFalse(mSp.getIsWxLogin());
        assertEquals(View.GONE, root.findViewById(R.id.btn_logout).getVisibility());
    }

    @Test
    public void cancelledAnswerLogsNobodyInAndFailedLogoutKeepsTheLogin() throws Exception {
        IndexActivity index = startIndexOnMineTab();
        // A cancelled answer finishes WXEntryActivity at once, and nothing is stored as logged in.
        WXEntryActivity entry = answerLogin(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(entry.isFinishing());
        AppSandbox.idleFor(500);
        assertFalse(mSp.getIsWxLogin());

        // Without a stored callback the login is still stored; the tab shows it when shown again.
        answerLogin(BaseResp.ErrCode.ERR_OK);
        // An OK answer still stores the login, even though no login was started from the tab.
        AppSandbox.idleUntil(() -> mSp.getIsWxLogin());
        ViewGroup tabs = index.findViewById(R.id.ll_tabbar);
        // Switching to the first tab and back to the third makes the mine tab show again and
        // display the stored login.
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(2).performClick();
        View root = mine(index).getView();
        AppSandbox.idleUntil(() -> ("书友" + mSp.getUserid()).equals(text(root, R.id.tv_user_nick)));

        // With the backend stopped, logout fails: a network toast appears, the login flag stays
        // set and the logout button stays visible.
        mServer.stop();
        root.findViewById(R.id.btn_logout).performClick();
        AppSandbox.idleUntil(() -> "请检查当前网络!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mSp.getIsWxLogin());
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_logout).getVisibility());
    }

    @Test
    public void accountPageShowsTheUserAndCancellationDeletesIt() throws Exception {
        IndexActivity index = startIndexOnMineTab();
        answerLogin(BaseResp.ErrCode.ERR_OK);
        AppSandbox.idleUntil(() -> mSp.getIsWxLogin());
        // Pausing and resuming makes the tab show the login just stored.
        mIndex.pause().resume();
        View root = mine(index).getView();
        assertEquals(View.GONE, root.findViewById(R.id.ll_unlogin).getVisibility());
        String userid = mSp.getUserid();
        // A search word is stored so the test can later check that account cancellation empties
        // the search history.
        DbService.getInstance(mApp).insertSearchWord("静夜思");

        root.findViewById(R.id.iv_user_head).performClick();
        // Tapping the head while logged in opens AccountActivity. The test builds it from the
        // started intent so its extras match.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, nextStarted(AccountActivity.class)).setup().get();
        AppSandbox.idleUntil(() -> ("书友" + userid).equals(text(account, R.id.tv_nickname)));
        assertEquals(userid, text(account, R.id.tv_userid));
        ImageView head = account.findViewById(R.id.iv_head);
        AppSandbox.idleUntil(() -> head.getDrawable() != null);

        account.findViewById(R.id.fl_zhzx).performClick();
        // The intent is kept because it is passed back later as the request in receiveResult.
        Intent zhuxiaoIntent = nextStarted(ZhuXiaoActivity.class);
        ZhuXiaoActivity zhuxiao = Robolectric.buildActivity(ZhuXiaoActivity.class, zhuxiaoIntent).setup().get();
        zhuxiao.findViewById(R.id.tv_start_zhuxiao).performClick();
        // The first cancel attempt is dismissed with the dialog's second button, so nothing is
        // deleted. The wait lets the page accept the next tap.
        tapDialogButton(R.id.tv_dialog_second, "取消注销");
        AppSandbox.idleFor(900);
        zhuxiao.findViewById(R.id.tv_start_zhuxiao).performClick();
        tapDialogButton(R.id.tv_dialog_first, "开始注销");
        // The success dialog replaces the confirm dialog after the server answers, so the test
        // waits for it to show with the success text.
        AppSandbox.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && "感谢使用，您的账号已注销成功！".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_dialog_content)));
        tapDialogButton(R.id.tv_dialog_first, "知道了");
        assertTrue(zhuxiao.isFinishing());
        // Closing the success dialog finishes the page with RESULT_OK, clears the login flag and
        // eventually empties the search history.
        assertEquals(Activity.RESULT_OK, shadowOf(zhuxiao).getResultCode());
        assertFalse(mSp.getIsWxLogin());
        AppSandbox.idleUntil(() -> DbService.getInstance(mApp).querySearchList().isEmpty());

        // The cancellation result is handed to AccountActivity by hand. It then finishes with
        // zhuxiao_status set to true.
        shadowOf(account).receiveResult(zhuxiaoIntent, Activity.RESULT_OK, shadowOf(zhuxiao).getResultIntent());
        assertTrue(account.isFinishing());
        assertTrue(shadowOf(account).getResultIntent().getBooleanExtra("zhuxiao_status", false));
        // Back on the tab, it shows the logged-out state.
        mIndex.pause().resume();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_unlogin).getVisibility());
        // The next start logs the device in again, as a user without WeChat login.
        IndexActivity next = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // The new start's login runs while the splash ad shows. Once the splash is gone the stored
        // login flag is still false.
        AppSandbox.idleUntil(() -> next.findViewById(R.id.ll_splashad).getVisibility() == View.GONE);
        assertFalse(mSp.getIsWxLogin());
    }

    @Test
    public void shareFloatCopiesTheShareTextAndHidesTheNoticeLater() throws Exception {
        IndexActivity index = startIndexOnMineTab();
        // The share button fills the activity-level float with the share view.
        mine(index).getView().findViewById(R.id.btn_share).performClick();
        ViewGroup flFloat = index.findViewById(R.id.fl_float);
        assertEquals(View.VISIBLE, flFloat.getVisibility());
        View notice = flFloat.findViewById(R.id.tv_copy_des);
        flFloat.findViewById(R.id.ll_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the share text on the clipboard and shows the notice.
        assertEquals("一起来读古文、背名句吧！", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.VISIBLE, notice.getVisibility());
        // Worked timing: the second copy comes 2000 ms after the first. At 1000 ms after it, 3000
        // ms after the first copy, the notice is still visible. At 2600 ms after it the notice is
        // hidden. So the 2.5 s window is measured from the latest copy.
        AppSandbox.idleFor(2000);
        // A second copy restarts the 2.5 s the notice stays.
        flFloat.findViewById(R.id.ll_copy).performClick();
        AppSandbox.idleFor(1000);
        assertEquals(View.VISIBLE, notice.getVisibility());
        AppSandbox.idleFor(1600);
        assertEquals(View.INVISIBLE, notice.getVisibility());

        flFloat.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, flFloat.getVisibility());
        // Closing the float both hides it and removes its child view.
        assertEquals(0, flFloat.getChildCount());
    }

    @Test
    public void tabEntriesOpenTheAgreementFeedbackAboutAndVipPages() throws Exception {
        IndexActivity index = startIndexOnMineTab();
        View root = mine(index).getView();
        root.findViewById(R.id.tv_yonghuxieyi).performClick();
        // The agreement and privacy entries open the parameterless web page on bundled asset
        // files.
        assertEquals("file:///android_asset/yonghuxieyi.html", loadedUrl(CommonWebViewWithoutParams.class));
        root.findViewById(R.id.ll_yszc).performClick();
        assertEquals("file:///android_asset/yinsizhengce.html", loadedUrl(CommonWebViewWithoutParams.class));
        root.findViewById(R.id.ll_yjfk).performClick();
        // Feedback and about entries start their activities directly. nextStarted asserts the
        // class.
        nextStarted(FanKuiActivity.class);
        root.findViewById(R.id.ll_gywm).performClick();
        nextStarted(AboutUsActivity.class);

        root.findViewById(R.id.fl_vip).performClick();
        CzVipActivity vip = Robolectric.buildActivity(CzVipActivity.class, nextStarted(CzVipActivity.class)).setup().get();
        vip.findViewById(R.id.tv_huiyuanxieyi_confirm).performClick();
        // The VIP page's agreement link opens CommonWebView with the stored user id and token
        // appended as query parameters.
        assertEquals("https://app.vipgame.example//miniapp/com/page/vip_fwxy.aspx?userid=" + mSp.getUserid() + "&token=" + mSp.getToken(),
                loadedUrl(CommonWebView.class));
    }

    @Test
    public void tapOnTheVipRowReachesTheServerAsItsStatistic() throws Exception {
        IndexActivity index = startIndexOnMineTab();
        mine(index).getView().findViewById(R.id.fl_vip).performClick();
        // A server statistic record is the user id, the action and the tap name separated by
        // spaces. The test waits until the backend has logged it.
        String record = mSp.getUserid() + " addTapTj tap_mine_vip";
        AppSandbox.idleUntil(() -> mServer.getTongji().contains(record));
    }

    @Test
    public void mineActivityLogsInThroughItsLoginFloatAndOpensItsPages() throws Exception {
        // IndexActivity is started and left running before MineActivity is built on its own.
        startIndexOnMineTab();
        ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class).setup();
        MineActivity page = controller.get();
        assertEquals("点击登录", text(page, R.id.tv_user_nick));
        assertEquals("登录体验更顺畅", text(page, R.id.tv_login_des));

        // Logged out, tapping the user row opens the login float instead of navigating.
        page.findViewById(R.id.ll_uinfo).performClick();
        ViewGroup flFloat = page.findViewById(R.id.fl_float);
        assertEquals(View.VISIBLE, flFloat.getVisibility());
        flFloat.findViewById(R.id.tv_login).performClick();
        assertEquals("请先勾选同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        flFloat.findViewById(R.id.cb_xieyi).performClick();
        installWeChat();
        AppSandbox.idleFor(900);
        flFloat.findViewById(R.id.tv_login).performClick();
        answerLogin(BaseResp.ErrCode.ERR_OK);
        String nick = "书友" + mSp.getUserid();
        // Login succeeds once both the nickname and the VIP button text are updated. The float is
        // then hidden and the logged-in texts are shown.
        AppSandbox.idleUntil(() -> nick.equals(text(page, R.id.tv_user_nick)) && "开通VIP".equals(text(page, R.id.tv_vip_btn)));
        assertEquals(View.GONE, flFloat.getVisibility());
        assertEquals("逻辑无处不在", text(page, R.id.tv_login_des));
        assertEquals("限时特惠 立即开通", text(page, R.id.tv_vip_info));

        page.findViewById(R.id.iv_share).performClick();
        // The share icon fills the same float with a single view.
        assertEquals(1, flFloat.getChildCount());
        page.findViewById(R.id.ll_uinfo).performClick();
        // Logged in, the user row now opens AccountActivity rather than the float.
        nextStarted(AccountActivity.class);
        page.findViewById(R.id.fl_vip).performClick();
        nextStarted(CzVipActivity.class);

        // The card as a VIP answer leaves it (billing here answers unpaid); logging out elsewhere resets it.
        ((TextView) page.findViewById(R.id.tv_vip_title)).setText("尊享VIP权益");
        mSp.setIsWxLogin(false);
        // After the title is overwritten and the login flag cleared, pause and resume rewrite the
        // VIP title to its logged-out text.
        controller.pause().resume();
        assertEquals("开通尊享VIP权益", text(page, R.id.tv_vip_title));
    }

    /**
     * Builds IndexActivity, waits until FragmentMine is attached, then taps the third tab-bar
     * child and waits until the fragment is visible. The controller is kept in mIndex.
     */
    private IndexActivity startIndexOnMineTab() throws InterruptedException {
        mIndex = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity index = mIndex.get();
        AppSandbox.idleUntil(() -> mine(index) != null);
        ((ViewGroup) index.findViewById(R.id.ll_tabbar)).getChildAt(2).performClick();
        AppSandbox.idleUntil(() -> mine(index).isVisible());
        return index;
    }

    private static FragmentMine mine(IndexActivity index) {
        // Linear search over the attached fragments. It returns null until FragmentMine is added,
        // which the first wait in startIndexOnMineTab relies on.
        for (Fragment fragment : index.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentMine) {
                return (FragmentMine) fragment;
            }
        }
        return null;
    }

    /** A WeChat package on the phone: the app's install check passes (the SDK then reports WeChat too). */
    private void installWeChat() {
        // Registering a package under WeChat's name in the shadow package manager makes
        // installed-app checks on that name pass.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(mApp.getPackageManager()).installPackage(info);
    }

    /** WeChat's SendAuth answer, sent as WeChat sends it (signed with its package name). */
    private WXEntryActivity answerLogin(int errCode) {
        // Only an OK answer carries an auth code. Any other errCode sends a null code.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = errCode == BaseResp.ErrCode.ERR_OK ? "wxcode" : null;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The message is addressed to this app's WXEntryActivity, the target the SDK resolves into
        // a started intent.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = mApp.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        // The queue is cleared first so the intent read below is the one this send produced, not
        // an earlier navigation.
        shadowOf(mApp).clearNextStartedActivities();
        // The wrapper reports WeChat's package name, so the SDK builds the message as coming from
        // WeChat.
        MMessageActV2.send(new ContextWrapper(mApp) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The token extra is added to the captured intent before WXEntryActivity is built with it.
        // setup() then makes the activity handle the answer, and the activity is returned so
        // callers can check whether it is finishing.
        Intent intent = shadowOf(mApp).getNextStartedActivity()
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    /**
     * Pops the application's next started intent and fails unless it targets cls. The intent is
     * returned so callers can build the activity from it.
     */
    private Intent nextStarted(Class<? extends Activity> cls) {
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private String loadedUrl(Class<? extends CommonWebViewWithoutParams> cls) {
        // Builds the started web page from its own intent and reads the URL its WebView last
        // loaded.
        Activity page = Robolectric.buildActivity(cls, nextStarted(cls)).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static void tapDialogButton(int id, String label) {
        // The label is checked before the click so a wrong or stale dialog fails the test instead
        // of being tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = dialog.findViewById(id);
        assertEquals(label, button.getText().toString());
        button.performClick();
    }

    /**
     * Overloads for views, activities and dialogs all read a TextView's text by id. The activity
     * and dialog forms search their window's decor view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }
}
