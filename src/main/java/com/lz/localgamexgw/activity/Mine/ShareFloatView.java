/*
 * Full-size share overlay shown by MineActivity inside its float container. Closing it hides the
 * parent container and removes all of its children, and tapping the background does the same. The
 * copy row takes the share text from the running IndexActivity, URL-decodes it, puts it on the
 * clipboard, then fades in a confirmation that hides itself 2.5 seconds later.
 */
package com.lz.localgamexgw.activity.Mine;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.Index.IndexActivity;
import com.lz.localgamexgw.interfac.CustClickListener;
import com.lz.localgamexgw.utils.AppManager;

import java.net.URLDecoder;

public class ShareFloatView extends FrameLayout {

    public ShareFloatView(Context context) {
        this(context, null);
    }

    public ShareFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View rootView = View.inflate(context, R.layout.view_share_float, null);
        // MATCH_PARENT in both directions makes the inflated layout fill this view.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(rootView, layoutParams);

        ImageView ivClose = rootView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                // Clears the whole parent rather than just this view, so any other overlay in the
                // same container goes too.
                ViewGroup parent = (ViewGroup) getParent();
                if(parent!=null){
                    parent.setVisibility(GONE);
                    parent.removeAllViews();
                }
            }
        });

        // 触摸别的 关闭
        FrameLayout flRoot = rootView.findViewById(R.id.fl_root);
        // A tap on fl_root reuses the close button's handler.
        flRoot.setOnClickListener(new CustClickListener() {
            @Override
            public void onViewClick(View v) {
                ivClose.performClick();
            }
        });

        // 复制
        LinearLayout llSuccessDes = rootView.findViewById(R.id.tv_copy_des);
        LinearLayout llCopy = rootView.findViewById(R.id.ll_copy);
        llCopy.setOnClickListener(new CustClickListener() {

            // One Handler per listener instance, kept across taps, so later taps can cancel a hide
            // that an earlier tap scheduled.
            Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onViewClick(View v) {

                try {
                    // Without a live IndexActivity the tap returns here, so nothing is copied and
                    // no confirmation appears.
                    Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);

                    if(activity == null){

                        return;
                    }

                    IndexActivity indexac = (IndexActivity) activity;

                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboardManager != null) {

                        // The clip label is null; the share string is URL-decoded before it is
                        // copied.
                        ClipData clipData = ClipData.newPlainText(null, URLDecoder.decode(indexac.getmStringShareInfo()));
                        clipboardManager.setPrimaryClip(clipData);

                        if (clipboardManager.hasPrimaryClip()) {

                            ClipData.Item myText = clipboardManager.getPrimaryClip().getItemAt(0);
                            myText.getText();
                        }

                    }

                    if (handler != null)
                        handler.removeCallbacksAndMessages(null);

                    llSuccessDes.clearAnimation();
                    llSuccessDes.setVisibility(VISIBLE);

                    final Animation fadeInAnim = AnimationUtils.loadAnimation(context, R.anim.grid_in);
                    // Forces a 50 ms fade, replacing whatever duration grid_in defines.
                    fadeInAnim.setDuration(50);
                    llSuccessDes.startAnimation(fadeInAnim);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (llSuccessDes != null)
                                llSuccessDes.setVisibility(INVISIBLE);

                        }
                    }, 2500);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
