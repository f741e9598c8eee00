/*
 * An overlay that unlocks content either by playing an ad through AdManager.playJlAd or by buying
 * VIP through CzVipManager. The type passed to the constructor fixes which panel is shown.
 * setUnlockScene and setUnlockSuccess configure the ad scene and the callback before the user
 * acts. On success from either path the view first runs its own close handling by clicking ivClose
 * and then calls unlockSuccess. Closing by hand never calls it.
 */
package com.lz.localgamexgw.activity.Index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.interfac.CustClickListener;
import com.lz.localgamexgw.interfac.IOnPaySuccess;
import com.lz.localgamexgw.interfac.IOnSuccess;
import com.lz.localgamexgw.utils.AdManager;
import com.lz.localgamexgw.utils.CzVipManager;
import com.lz.localgamexgw.utils.ShakeUtils.AntiShake;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

/**
 * 解锁框
 */

public class UnlockFloatView extends FrameLayout {

    /**
     * Prefixed with "unlock_" to form the ad scene; for example, "article_7" becomes
     * "unlock_article_7".
     */
    private String unlockScene;
    /**
     * Optional callback, checked for null before each call.
     */
    private IOnSuccess unlockSuccess;

    public void setUnlockScene(String unlockScene) {
        this.unlockScene = unlockScene;
    }

    public void setUnlockSuccess(IOnSuccess unlockSuccess) {
        this.unlockSuccess = unlockSuccess;
    }

    /**
     * VIP shows only the purchase panel; AD_VIP shows the panel that offers both an ad and VIP.
     */
    public enum UnlockFloatType {
        AD_VIP, VIP
    }

    /**
     * Kept as a field so the success paths can trigger the close handling by clicking it.
     */
    private ImageView ivClose;
    public AntiShake mAntiShake; //防抖动;
    private UnlockFloatType unlockFloatType;
    public UnlockFloatView(Context context, UnlockFloatType floatType) {
        this(context, null, 0,floatType);
    }

    public UnlockFloatView(Context context, AttributeSet attrs, int defStyleAttr, UnlockFloatType floatType) {
        super(context, attrs, defStyleAttr);
        unlockFloatType = floatType;
        View view = View.inflate(context, R.layout.view_unlock_float, null);
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mAntiShake = new AntiShake();
        FrameLayout ll_ad_vip = view.findViewById(R.id.ll_ad_vip);
        FrameLayout ll_vip = view.findViewById(R.id.ll_vip);

        // Any value other than VIP, null included, shows the ad-or-VIP panel.
        if (unlockFloatType == UnlockFloatType.VIP) {
            ll_ad_vip.setVisibility(View.GONE);
            ll_vip.setVisibility(View.VISIBLE);
        } else {
            ll_ad_vip.setVisibility(View.VISIBLE);
            ll_vip.setVisibility(View.GONE);
        }
        ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(mClickListener);
        view.findViewById(R.id.tv_unlock_ad).setOnClickListener(mClickListener);
        view.findViewById(R.id.tv_unlock_vip).setOnClickListener(mClickListener);
        view.findViewById(R.id.iv_close2).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_unlock_vip2).setOnClickListener(mClickListener);
    }


    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private void onPageViewClick(View view) {
        if (mAntiShake.check(view)) return;
        switch (view.getId()) {
            // Both close icons hide the parent and remove all of its children, which detaches this
            // view. Nothing happens when there is no parent.
            case R.id.iv_close:
            case R.id.iv_close2:
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
                break;
            case R.id.tv_unlock_ad:
                AdManager.getInstance().playJlAd(getContext(), "unlock_" + unlockScene, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean bean) {
                        // The view closes through the close branch first and only then reports the
                        // unlock.
                        ivClose.performClick();
                        if (unlockSuccess != null) {
                            unlockSuccess.success();
                        }

                    }

                    // A failed ad leaves the overlay open and reports nothing.
                    @Override
                    public void playFailed(AdErrorBean bean) {

                    }

                    @Override
                    public void playShow(AdShowBean bean) {

                    }
                });
                break;
            case R.id.tv_unlock_vip:
            case R.id.btn_unlock_vip2:
                // A purchase closes the overlay and reports the unlock, the same as a finished ad.
                CzVipManager.getInstance().openCzVipPage(new IOnPaySuccess() {
                    @Override
                    public void onSuccess() {
                        ivClose.performClick();
                        if (unlockSuccess != null) {
                            unlockSuccess.success();
                        }
                    }
                });

                break;
        }
    }
}
