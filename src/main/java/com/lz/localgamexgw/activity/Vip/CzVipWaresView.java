/*
 * Renders one VIP ware as a selectable card. setWaresBean fills the name, price and reason from
 * URL-decoded fields and greys out wares that are not for sale, while setChecked redraws the
 * rounded background to mark selection. The last bean set is kept and returned by getWaresBean.
 */
package com.lz.localgamexgw.activity.Vip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.bean.VipWaresBean;

import java.net.URLDecoder;

/**
 * 充值商品：名称、价格，不可购买时显示原因；选中时描边变橙色
 */
public class CzVipWaresView extends FrameLayout {

    private VipWaresBean.ItemsBean mWaresBean;
    private TextView mTextName;
    private TextView mTextPrice;
    private TextView mTextBuymsg;

    public CzVipWaresView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_czvip_wares, this);
        mTextName = findViewById(R.id.tv_wares_name);
        mTextPrice = findViewById(R.id.tv_wares_price);
        mTextBuymsg = findViewById(R.id.tv_wares_buymsg);
        // Cards start unchecked, with the thin grey border.
        setChecked(false);
    }

    public VipWaresBean.ItemsBean getWaresBean() {
        return mWaresBean;
    }

    /**
     * Name and price arrive URL-encoded. A ware with canbuy "0" is greyed and shows its buymsg.
     */
    public void setWaresBean(VipWaresBean.ItemsBean waresBean) {
        mWaresBean = waresBean;
        mTextName.setText(decode(waresBean.getWaresname()));
        mTextPrice.setText(decode(waresBean.getNprice()));
        // Only exactly "0" blocks buying; null or any other value counts as buyable.
        boolean canBuy = !"0".equals(waresBean.getCanbuy());
        mTextName.setTextColor(Color.parseColor(canBuy ? "#1e1413" : "#bfbebf"));
        mTextPrice.setTextColor(Color.parseColor(canBuy ? "#dc7027" : "#bfbebf"));
        String buymsg = decode(waresBean.getBuymsg());
        mTextBuymsg.setText(buymsg);
        // E.g. canbuy "0" with an empty buymsg greys the card but shows no reason line.
        mTextBuymsg.setVisibility(!canBuy && !TextUtils.isEmpty(buymsg) ? View.VISIBLE : View.GONE);
    }

    public void setChecked(boolean checked) {
        // Builds a new drawable on each call: checked gives a 4 px orange border on a pale orange
        // fill, unchecked a 2 px grey border on white, and corners are 12 px either way.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(12);
        background.setColor(Color.parseColor(checked ? "#fff3e6" : "#ffffff"));
        background.setStroke(checked ? 4 : 2, Color.parseColor(checked ? "#fc9f41" : "#deded9"));
        setBackground(background);
    }

    private String decode(String text) {
        // Null or empty input becomes "", so setText never gets null from here.
        return TextUtils.isEmpty(text) ? "" : URLDecoder.decode(text);
    }
}
