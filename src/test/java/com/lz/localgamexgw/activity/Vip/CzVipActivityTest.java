/*
 * Drives CzVipActivity with a BackendServer and a simulated WeChat. The simulation installs the
 * WeChat package in the shadow package manager and sends auth or pay answers to WXEntryActivity
 * and WXPayEntryActivity through MMessageActV2, as WeChat would. startIndex first waits until
 * IndexActivity has loaded its pay-confirm setting and a token, which the page's login and order
 * steps rely on. The tests cover the wares and their selection, the login float, the agreement
 * check and the confirm float, and they confirm that no order is created and VIP stays off. They
 * also check that a successful pay answer calls the callback stored on IndexActivity, and that a
 * page opened for an unlock reports back on close.
 */
package com.lz.localgamexgw.activity.Vip;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamexgw.AppSandbox;
import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.Index.IndexActivity;
import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexgw.utils.CzVipManager;
import com.lz.localgamexgw.wxapi.WXEntryActivity;
import com.lz.localgamexgw.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VIP page: wares, selection, login and pay confirmation; billing stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class CzVipActivityTest {

    private BackendServer mServer;
    private Application mApp;
    private SharedPreferencesUtil mSp;

    @Before
    public void setUp() throws Exception {
        mServer = AppSandbox.startBackend();
        mApp = RuntimeEnvironment.getApplication();
        mSp = SharedPreferencesUtil.getInstance(mApp);
        mSp.setHasShowysxy(true);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void waresSelectionLoginAndConfirmedOrderStayUnpaid() throws Exception {
        ActivityController<IndexActivity> index = startIndex();
        CzVipActivity page = Robolectric.buildActivity(CzVipActivity.class).setup().get();
        CzVipWaresView cz1 = page.findViewById(R.id.fl_cz1);
        CzVipWaresView cz2 = page.findViewById(R.id.fl_cz2);
        CzVipWaresView cz3 = page.findViewById(R.id.fl_cz3);
        // Once the wares arrive, the first one is selected by default.
        AppSandbox.idleUntil(() -> checked(cz1));
        assertEquals(Arrays.asList("月度VIP", "18"), AppSandbox.texts(cz1));
        assertEquals(Arrays.asList("年度VIP", "98"), AppSandbox.texts(cz2));
        // The third ware carries an extra "not open yet" line, and it is the one that cannot be
        // selected.
        assertEquals(Arrays.asList("终身VIP", "198", "终身VIP暂未开放"), AppSandbox.texts(cz3));
        assertEquals("还没开通", text(page, R.id.tv_vip_info));
        // The confirm area shows because IndexActivity has loaded show_pay_confirm.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_need_confirm_area).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_not_confirm_area).getVisibility());
        View buy = page.findViewById(R.id.btnKaiTong);
        // Without WeChat installed, both buying and the customer-service row only toast.
        buy.performClick();
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Cleared so the next check cannot pass on the toast left by the buy tap.
        ShadowToast.reset();
        page.findViewById(R.id.ll_kefu).performClick();
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        installWeChat();
        // A ware that can't be bought can't be selected: the tap only clears the selection.
        cz3.performClick();
        assertFalse(checked(cz1) || checked(cz3));
        AppSandbox.idleFor(900);
        // With nothing selected, buying adds nothing to the float.
        buy.performClick();
        ViewGroup flFloat = page.findViewById(R.id.fl_float);
        assertEquals(0, flFloat.getChildCount());
        cz2.performClick();
        assertTrue(checked(cz2));

        AppSandbox.idleFor(900);
        buy.performClick();
        // Not yet logged in, so buying opens a LoginVipView in the float first.
        View login = flFloat.getChildAt(0);
        assertTrue(login instanceof LoginVipView);
        login.findViewById(R.id.cb_xieyi).performClick();
        login.findViewById(R.id.tv_login).performClick();
        // A WeChat auth answer with a code completes the login, hiding the float and setting
        // IsWxLogin.
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "wxcode";
        answer(WXEntryActivity.class, auth);
        AppSandbox.idleUntil(() -> flFloat.getVisibility() == View.GONE && mSp.getIsWxLogin());

        AppSandbox.idleFor(900);
        buy.performClick();
        // The page's own agreement box is still unticked, so buying is refused.
        assertEquals("请先同意会员服务协议", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.cb_xieyi).performClick();
        AppSandbox.idleFor(900);
        buy.performClick();
        // The confirm float shows the price and name of the selected ware, the yearly one.
        assertEquals(Arrays.asList("确认支付", "98", "年度VIP", "确认支付", "关闭"), AppSandbox.texts(flFloat));
        flFloat.findViewById(R.id.tv_confirm).performClick();
        assertEquals(View.GONE, flFloat.getVisibility());
        // The backend creates no order, so VIP stays off, no pay callback is stored on
        // IndexActivity, and the VIP info text is unchanged.
        AppSandbox.idleUntil(() -> "暂不支持支付，未创建订单".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(mSp.getIsVip());
        assertNull(index.get().getiOnPaySuccess());
        assertEquals("还没开通", text(page, R.id.tv_vip_info));
    }

    @Test
    public void withoutPayConfirmTheOrderIsAskedAtOnce() throws Exception {
        // Registered and logged in, then the start page is gone: no show_pay_confirm.
        ActivityController<IndexActivity> index = startIndex();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "wxcode";
        answer(WXEntryActivity.class, auth);
        AppSandbox.idleUntil(() -> mSp.getIsWxLogin());
        // With IndexActivity destroyed, the page shows the no-confirm area and the order is
        // requested right away, with no float.
        index.pause().stop().destroy();
        installWeChat();

        CzVipActivity page = Robolectric.buildActivity(CzVipActivity.class).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_not_confirm_area).getVisibility());
        AppSandbox.idleUntil(() -> checked(page.findViewById(R.id.fl_cz1)));
        page.findViewById(R.id.btnKaiTong).performClick();
        AppSandbox.idleUntil(() -> "暂不支持支付，未创建订单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, page.findViewById(R.id.fl_float).getVisibility());
        assertFalse(mSp.getIsVip());
    }

    @Test
    public void payAnswerCallsTheStoredCallbackAndAPaidPageReportsOnClose() throws Exception {
        IndexActivity index = startIndex().get();
        int[] paid = {0};
        index.setiOnPaySuccess(() -> paid[0]++);
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled pay answer finishes the entry activity without calling the callback.
        assertTrue(answer(WXPayEntryActivity.class, cancelled).isFinishing());
        assertEquals(0, paid[0]);
        // A fresh PayResp, with errCode left at its default, calls it once.
        assertTrue(answer(WXPayEntryActivity.class, new PayResp()).isFinishing());
        assertEquals(1, paid[0]);

        // Opened for an unlock: the page reports back on close only when VIP can be used.
        int[] reported = {0};
        // The unlock callback is passed in here; the page it opens is started from the application
        // and taken from there.
        CzVipManager.getInstance().openCzVipPage(() -> reported[0]++);
        Intent open = shadowOf(mApp).getNextStartedActivity();
        CzVipActivity page = Robolectric.buildActivity(CzVipActivity.class, open).setup().get();
        // Closing without login and VIP does not report.
        page.findViewById(R.id.iv_back).performClick();
        assertEquals(0, reported[0]);
        mSp.setIsWxLogin(true);
        mSp.setIsVip(true);
        // A second page from the same intent, now with login and VIP set, reports once when it
        // finishes; create alone is enough for this.
        page = Robolectric.buildActivity(CzVipActivity.class, open).create().get();
        page.finish();
        assertEquals(1, reported[0]);
    }

    private ActivityController<IndexActivity> startIndex() throws InterruptedException {
        ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class).setup();
        // Both the pay-confirm setting and a token must be present before the tests use the VIP
        // page.
        AppSandbox.idleUntil(() -> index.get().getmStringShow_pay_confirm() != null && !mSp.getToken().isEmpty());
        return index;
    }

    private static boolean checked(CzVipWaresView view) {
        // A ware counts as selected exactly when its background is this light orange.
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor() == 0xfffff3e6;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Registers WeChat's package in the shadow package manager, so the page's check for WeChat
     * finds it.
     */
    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(mApp.getPackageManager()).installPackage(info);
    }

    /** WeChat's answer, sent as WeChat sends it (signed with its package name). */
    private Activity answer(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = mApp.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        // Cleared so that the next started activity read below is the one send starts.
        shadowOf(mApp).clearNextStartedActivities();
        // The wrapper reports WeChat's package name, so the message goes out as coming from
        // WeChat.
        MMessageActV2.send(new ContextWrapper(mApp) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The token extra is added to the captured intent before the entry activity is built from
        // it and taken through setup.
        Intent intent = shadowOf(mApp).getNextStartedActivity()
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        return Robolectric.buildActivity(entry, intent).setup().get();
    }
}
