/*
 * Tests TiliManager's per-scene use allowance and its choice of offer when uses run out. The scene
 * list comes from the bundled data.json resource and is loaded into the manager in setUp. Spend
 * counts, ad counts and their dates are read back through TiliManager and AccountManager, and some
 * stored values are set directly to simulate past days or a reached cap. The preference flags for
 * VIP and WeChat login decide whether limits apply at all.
 */
package com.lz.localgamexgw.utils;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lz.localgamexgw.AppSandbox;
import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.Index.NoTiliFloatView;
import com.lz.localgamexgw.bean.TiliBean;
import com.lz.localgamexgw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexgw.utils.TiliManager.TiliFloatType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** TiliManager's allowance rules on the scene config the backend stand-in serves (stubserver/data.json). */
@RunWith(RobolectricTestRunner.class)
public class TiliManagerTest {
    /**
     * One day in milliseconds, used to move stored times back by whole days.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private Context mContext;
    private TiliManager mTili;
    private AccountManager mAccount;

    @Before
    public void setUp() throws Exception {
        // Singletons are reset before getInstance below, so each test gets a manager obtained
        // after the reset.
        AppSandbox.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.getInstance(mContext).setUserid("7");
        mTili = TiliManager.getInstance(mContext);
        mAccount = AccountManager.getInstance(mContext);
        // The scene config is set locally, so the rules under test come from data.json, not from a
        // server answer.
        setScenes(scenes());
    }

    @Test
    public void bonusUsesGoFirstThenRegularUsesUntilTheResetDay() {
        // The first cut consumes the bonus use: the bonus count becomes 1 and no regular spend
        // time is recorded.
        mTili.cutTili("tl_jichu");
        assertEquals(1, mTili.getSpendNewPersonTiLiCnt("tl_jichu"));
        assertEquals(0L, mTili.getSpentTiliTime("tl_jichu"));
        mTili.cutTili("tl_jichu");
        assertTrue(mTili.hasTili("tl_jichu"));
        mTili.cutTili("tl_jichu");
        // Two more cuts are regular uses. At a count of 2 the allowance is gone, so day one gives
        // 1 bonus plus 2 regular uses.
        assertEquals(2, mTili.getSpendTiLiCnt("tl_jichu"));
        assertFalse(mTili.hasTili("tl_jichu"));

        // Moving the spend time back a day resets the regular count to 0 and restores the
        // allowance.
        mTili.setSpentTiliTime("tl_jichu", System.currentTimeMillis() - DAY);
        assertTrue(mTili.hasTili("tl_jichu"));
        assertEquals(0, mTili.getSpendTiLiCnt("tl_jichu"));
        mTili.cutTili("tl_jichu");
        mTili.cutTili("tl_jichu");
        assertFalse("the bonus use does not come back", mTili.hasTili("tl_jichu"));
    }

    @Test
    public void childScenesSpendAndCountAdsOnTheirParent() {
        // Cuts on the child scenes are charged to the parent ts_jichu. A sibling child then has no
        // uses, and the child reports 0 of its own.
        mTili.cutTili("ts_jinjie");
        mTili.cutTili("ts_gaojie");
        assertFalse(mTili.hasTili("ts_mjtk"));
        assertFalse(mTili.hasTili("ts_jichu"));
        assertEquals(1, mTili.getSpendTiLiCnt("ts_jichu"));
        assertEquals(0, mTili.getSpendTiLiCnt("ts_jinjie"));

        // Clearing ts_tupo restores the allowance that the parent and its children share.
        mTili.clearTili("ts_tupo");
        assertTrue(mTili.hasTili("ts_jichu"));
        for (int i = 0; i < 3; i++) {
            assertEquals(TiliFloatType.AD_VIP, mTili.checkFloatType("ts_jichu"));
            // Ads watched on a child count against the parent's cap. After three, a child's offer
            // drops to VIP only.
            mTili.addAdTimes("ts_mjtk");
        }
        assertEquals(TiliFloatType.VIP, mTili.checkFloatType("ts_jinjie"));
    }

    @Test
    public void adCapsAndNoAdDaysTurnTheOfferIntoVipOnly() {
        mTili.addAdTimes("tl_jichu");
        // One ad keeps the ad option. The second reaches the daily cap and leaves only VIP.
        assertEquals(TiliFloatType.AD_VIP, mTili.checkFloatType("tl_jichu"));
        mTili.addAdTimes("tl_jichu");
        assertEquals(TiliFloatType.VIP, mTili.checkFloatType("tl_jichu"));
        // A stored ad date from an earlier day makes today's ad count start over.
        mAccount.putString("todayAdTimesDateKey_tl_jichu", "2000-01-01");
        assertEquals("a new day", TiliFloatType.AD_VIP, mTili.checkFloatType("tl_jichu"));
        // A lifetime total of 10 stored under the scene's key caps ads regardless of the day.
        mAccount.putInt("totalAdTimesKey_tl_jichu", 10);
        assertEquals("lifetime cap", TiliFloatType.VIP, mTili.checkFloatType("tl_jichu"));

        assertEquals(TiliFloatType.VIP, mTili.checkFloatType("tl_tupo"));
        NoTiliFloatView floatView = new NoTiliFloatView(mContext);
        floatView.setTiliScene("tl_tupo", "今日免费练习次数已用完", "今日免费练习次数已用完", "无限挑战", false);
        // For a VIP-only scene, the float view hides the ad-and-VIP row and shows the VIP row.
        assertEquals(View.GONE, floatView.findViewById(R.id.ll_ad_vip).getVisibility());
        assertEquals(View.VISIBLE, floatView.findViewById(R.id.ll_vip).getVisibility());

        JsonArray scenes = scenes();
        // The second scene gets no_ad_days of 2. With a first start one day ago it offers only
        // VIP; two days ago, the ad offer returns.
        scenes.get(1).getAsJsonObject().addProperty("no_ad_days", "2");
        setScenes(scenes);
        SharedPreferencesUtil.getInstance(mContext).setFirstInTime(String.valueOf(System.currentTimeMillis() - DAY));
        assertEquals(TiliFloatType.VIP, mTili.checkFloatType("tl_jinjie"));
        SharedPreferencesUtil.getInstance(mContext).setFirstInTime(String.valueOf(System.currentTimeMillis() - 2 * DAY));
        assertEquals(TiliFloatType.AD_VIP, mTili.checkFloatType("tl_jinjie"));
    }

    @Test
    public void paidVipWithWechatLoginIsUnlimited() {
        SharedPreferencesUtil.getInstance(mContext).setIsVip(true);
        for (int i = 0; i < 3; i++) {
            mTili.cutTili("tl_gaojie");
        }
        // VIP alone does not lift the limit: three cuts still exhaust the scene.
        assertFalse("VIP without WeChat login counts", mTili.hasTili("tl_gaojie"));

        SharedPreferencesUtil.getInstance(mContext).setIsWxLogin(true);
        mTili.cutTili("tl_gaojie");
        mTili.addAdTimes("tl_gaojie");
        assertTrue(mTili.hasTili("tl_gaojie"));
        // With WeChat login added, the extra cut and ad are not counted: the spend count stays at
        // 2, the ad total at 0, and the offer becomes FREE.
        assertEquals(2, mTili.getSpendTiLiCnt("tl_gaojie"));
        assertEquals(0, mAccount.getInt("totalAdTimesKey_tl_gaojie", 0));
        assertEquals(TiliFloatType.FREE, mTili.checkFloatType("tl_gaojie"));
    }

    /**
     * The resource is parsed anew on each call, so a test can edit the returned tree without
     * affecting other calls.
     */
    private static JsonArray scenes() {
        InputStreamReader in = new InputStreamReader(TiliManagerTest.class.getResourceAsStream("/stubserver/data.json"), StandardCharsets.UTF_8);
        return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("scenes");
    }

    private void setScenes(JsonElement scenes) {
        // Gson maps the JSON scene objects onto TiliBean, and the list replaces the manager's
        // scene config.
        mTili.setmListTiliBeans(new Gson().fromJson(scenes, new TypeToken<java.util.List<TiliBean>>() {}.getType()));
    }
}
