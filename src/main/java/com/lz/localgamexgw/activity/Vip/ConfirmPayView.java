/*
 * Shows a pay-confirmation panel with the order amount and description passed to the constructor.
 * Close hides and empties the parent container. Confirm first calls the IOnSuccess callback, then
 * runs the close path, so the panel disappears only after the callback has run. Every click goes
 * through mAntiShake before any branch is handled.
 */
package com.lz.localgamexgw.activity.Vip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.interfac.CustClickListener;
import com.lz.localgamexgw.interfac.IOnSuccess;
import com.lz.localgamexgw.utils.ShakeUtils.AntiShake;

/**
 * 确认支付
 */
public class ConfirmPayView extends FrameLayout {
    private ImageView ivClose;
    private IOnSuccess mOnSuccess;
    public AntiShake mAntiShake;//防抖动


    public ConfirmPayView(Context context, String strMoney, String strDes, IOnSuccess onSuccess) {
        super(context);
        mOnSuccess = onSuccess;

        // The layout is inflated without a parent and then attached to fill this frame, so the
        // findViewById calls below find its children through this view.
        View viewMain = View.inflate(context, R.layout.view_confirm_pay_float, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(viewMain, params);

        mAntiShake = new AntiShake();


        //订单金额
        TextView tvOrderMoney = findViewById(R.id.tv_money);
        tvOrderMoney.setText(strMoney);
        TextView tvDes = findViewById(R.id.tv_des);
        tvDes.setText(strDes);

        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(mClickListener);

        findViewById(R.id.tv_confirm).setOnClickListener(mClickListener);
    }


    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };


    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.iv_close) {

            // The whole parent is hidden and cleared, which removes this panel together with
            // anything else that container holds.
            ViewGroup parant = (ViewGroup) getParent();
            if (parant != null) {
                parant.setVisibility(View.GONE);
                parant.removeAllViews();
            }

        } else if (viewId == R.id.tv_confirm) {
            //确定
            IOnSuccess onSuccess = mOnSuccess;
            if (onSuccess != null) {
                onSuccess.success();
            }
            // Reuses the close button's handler, so the teardown logic lives in one place.
            ivClose.performClick();
        }
    }
}
