/*
 * Exercises the feedback page FanKuiActivity and the about page AboutUsActivity, with a
 * BackendServer started in setUp and stopped in tearDown. The feedback tests cover the length
 * counter, the button colours, the refusal of blank text, and the sending path, both when a user
 * has been registered by starting IndexActivity and when no user exists. The about tests check the
 * shown name, version and filing text, the version check against the server, and the links that
 * need WeChat or a browser.
 */
package com.lz.localgamexgw.activity.Mine;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;
import android.widget.TextView;

import com.lz.localgamexgw.AppSandbox;
import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.Index.IndexActivity;
import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback and about pages against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MinePagesTest {

    private BackendServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // A new server for each test; one test stops it early to reach the network-error path.
        mServer = AppSandbox.startBackend();
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void feedbackCountsRefusesEmptyTextSendsAndCloses() throws Exception {
        // The app's start registers the user whose feedback is sent.
        SharedPreferencesUtil.getInstance(mApp).setHasShowysxy(true);
        Robolectric.buildActivity(IndexActivity.class).setup();
        // A token being present shows that registration has finished.
        AppSandbox.idleUntil(() -> !SharedPreferencesUtil.getInstance(mApp).getToken().isEmpty());

        FanKuiActivity page = Robolectric.buildActivity(FanKuiActivity.class).setup().get();
        EditText editText = page.findViewById(R.id.et_fankui);
        TextView upload = page.findViewById(R.id.tv_upload);
        TextView length = page.findViewById(R.id.tv_text_length);
        // Two spaces count as 2 characters, yet the button keeps its disabled colours and a tap is
        // refused with the empty-text toast.
        editText.setText("  ");
        assertEquals("2", length.getText().toString());
        assertEquals(0xffbebcb9, background(upload));
        assertEquals(0xffdeded9, upload.getCurrentTextColor());
        upload.performClick();
        assertEquals("意见和建议不能为空", ShadowToast.getTextOfLatestToast());

        // The count includes the surrounding spaces: " 很好用 " gives 5, and the button turns orange
        // with white text.
        editText.setText(" 很好用 ");
        assertEquals("5", length.getText().toString());
        assertEquals(0xfffc9f41, background(upload));
        assertEquals(0xffffffff, upload.getCurrentTextColor());
        AppSandbox.idleFor(900);
        upload.performClick();
        // A successful send finishes the page and shows the thanks toast.
        AppSandbox.idleUntil(page::isFinishing);
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedFeedbackKeepsThePageAndShowsTheBackendsMessage() throws Exception {
        // No registered user: the backend refuses.
        FanKuiActivity page = Robolectric.buildActivity(FanKuiActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.et_fankui)).setText("建议");
        page.findViewById(R.id.tv_upload).performClick();
        // The toast text comes from the backend's refusal, and the page stays open.
        AppSandbox.idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aboutShowsTheAppChecksTheVersionAndOpensTheFilingSite() throws Exception {
        AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        String name = mApp.getString(R.string.app_name);
        assertEquals(name, text(page, R.id.tv_app_name));
        // The version comes from the package's versionName, with a "V" in front.
        assertEquals("V1.0.0", text(page, R.id.tv_app_version));
        assertEquals(name + "（版权所有）\nAPP备案号：浙ICP备20005722号-52A", text(page, R.id.tv_beian));

        page.findViewById(R.id.fl_check_version).performClick();
        // The version the server returns matches the installed one, so only the already-latest
        // toast appears.
        AppSandbox.idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        page.findViewById(R.id.fl_kefu).performClick();
        // WeChat is not installed in this environment, so the customer-service row toasts instead
        // of opening it.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.tv_beian).performClick();
        // Tapping the filing text starts an ACTION_VIEW intent for the filing site.
        Intent browser = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://beian.miit.gov.cn/", browser.getDataString());
    }

    @Test
    public void otherVersionOpensTheUpdateDialogAndNoBackendGivesTheNetworkToast() throws Exception {
        // Setting the installed versionName to 0.9.0 makes the server's V1.0.0 count as a newer
        // version.
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionName = "0.9.0";
        AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("V0.9.0", text(page, R.id.tv_app_version));
        page.findViewById(R.id.fl_check_version).performClick();
        AppSandbox.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("发现新版本 V1.0.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());

        // With the server stopped, the same check ends in the network toast instead of the dialog.
        mServer.stop();
        AppSandbox.idleFor(900);
        page.findViewById(R.id.fl_check_version).performClick();
        AppSandbox.idleUntil(() -> "请检查当前网络!".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int background(TextView view) {
        // Reads the solid colour of the button's GradientDrawable background; any other background
        // type fails the cast.
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    private static String text(AboutUsActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
