/*
 * A full-size overlay offered when the user lacks tili for a scene. It lets them recover by
 * watching an ad through AdManager.playJlAd or by buying VIP through CzVipManager. setTiliScene
 * must be called before clicks are handled: it fills the three HTML titles, stores the scene the
 * ad path uses and chooses between the ad-or-VIP panel and the VIP-only panel. Every exit hides
 * and empties the parent container and then notifies the optional INoTiliFloatComplete: close()
 * for a dismissal, success() after an ad or a purchase.
 */
package com.lz.localgamexgw.activity.Index;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.interfac.IOnPaySuccess;
import com.lz.localgamexgw.utils.AdManager;
import com.lz.localgamexgw.utils.CzVipManager;
import com.lz.localgamexgw.utils.ShakeUtils.AntiShake;
import com.lz.localgamexgw.utils.TiliManager;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

/**
 * 没体力弹框
 */

public class NoTiliFloatView extends FrameLayout {

    private FrameLayout ll_ad_vip;
    private FrameLayout ll_vip;
    private TextView tv_title_1;
    private TextView tv_title_2;
    private TextView tv_des_2;


  public   AntiShake mAntiShake; //防抖动;

  /**
   * Stays null until setTiliScene runs; it names the ad scene and the TiliManager entry to reset.
   */
  private  String tiliScene;
    /**
     * Optional listener; each call site checks it for null first.
     */
    private INoTiliFloatComplete complete;

    public INoTiliFloatComplete getComplete() {
        return complete;
    }

    public void setComplete(INoTiliFloatComplete complete) {
        this.complete = complete;
    }

    public NoTiliFloatView(Context context) {
        this(context, null, 0);
    }

    public NoTiliFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with no root and then added with MATCH_PARENT so the layout fills this frame.
        View view = View.inflate(context, R.layout.view_no_tili_float, null);
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mAntiShake = new AntiShake();

        ll_ad_vip = view.findViewById(R.id.ll_ad_vip);
        ll_vip = view.findViewById(R.id.ll_vip);
        tv_title_1 = view.findViewById(R.id.tv_title_1);
        tv_title_2 = view.findViewById(R.id.tv_title_2);
        tv_des_2 = view.findViewById(R.id.tv_des_2);

        view.findViewById(R.id.fl_root).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_close).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_ksp).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_getvip).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_close_2).setOnClickListener(mClickListener);
        view.findViewById(R.id.btn_getvip_2).setOnClickListener(mClickListener);
    }

    public  void setTiliScene(String scene,String title_1,String title_2,String des_2,boolean forceVIP) {
        this.tiliScene = scene;
        tv_title_1.setText(Html.fromHtml(title_1));
        tv_title_2.setText(Html.fromHtml(title_2));
        tv_des_2.setText(Html.fromHtml(des_2));

        // forceVIP skips the TiliManager check and always shows the VIP-only panel.
        if(forceVIP){
            ll_ad_vip.setVisibility(View.GONE);
            ll_vip.setVisibility(View.VISIBLE);
            return;
        }
        // Only a VIP result from checkFloatType(scene) hides the ad option; any other type shows
        // the ad-or-VIP panel.
        if (TiliManager.getInstance(getContext()).checkFloatType(scene) == TiliManager.TiliFloatType.VIP) {
           ll_ad_vip.setVisibility(View.GONE);
           ll_vip.setVisibility(View.VISIBLE);
        } else {
            ll_ad_vip.setVisibility(View.VISIBLE);
            ll_vip.setVisibility(View.GONE);
        }
    }
    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };
    /**
     * Hides the parent and removes all of its children, which detaches this overlay along with any
     * siblings. Nothing happens if the view is not attached.
     */
    private void Close() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.setVisibility(View.GONE);
            parent.removeAllViews();
        }
    }

    private void onPageViewClick(View view) {
        if (mAntiShake.check(view)) return;
        switch (view.getId()) {
            // A tap on the root backdrop dismisses the overlay just like both close buttons, and
            // reports close() after detaching.
            case R.id.fl_root:
            case R.id.btn_close:
            case R.id.btn_close_2:
                Close();
                if(complete != null)
                    complete.close();
                break;
            // A failed ad or a shown callback does nothing, so the overlay stays open until a
            // success or a dismissal.
            case R.id.btn_ksp:
                AdManager.getInstance().playJlAd(getContext(), tiliScene, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playShow(AdShowBean bean) {

                    }

                    @Override
                    public void playSuccess(AdSuccessBean bean) {
                        //恢复体力
                        TiliManager.getInstance(getContext()).clearTili(tiliScene);
                        // The scene's tili is cleared before the ad count is added, and both
                        // happen before the overlay closes and success() is reported.
                        TiliManager.getInstance(getContext()).addAdTimes(tiliScene);
                        Close();
                        if(complete != null)
                            complete.success();
                    }

                    @Override
                    public void playFailed(AdErrorBean bean) {

                    }
                });
                break;
            case R.id.btn_getvip:
            case R.id.btn_getvip_2:
                // A purchase closes the overlay and reports success() without touching
                // TiliManager.
                CzVipManager.getInstance().openCzVipPage(new IOnPaySuccess() {
                    @Override
                    public void onSuccess() {
                        Close();
                        if(complete != null)
                            complete.success();
                    }
                });

                break;
        }
    }

    /**
     * success() follows an ad that finished or a VIP purchase; close() follows a dismissal by tap.
     */
    public  interface  INoTiliFloatComplete{
        void success();
        void close();
    }

}
