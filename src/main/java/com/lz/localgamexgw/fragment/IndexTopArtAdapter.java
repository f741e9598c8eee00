/*
 * RecyclerView adapter on CommonAdapter that binds each ArticleBean by forcing the item frame to
 * the width and height given at construction. It also adds a fixed horizontal margin and shows the
 * bean's mask drawable resource.
 */
package com.lz.localgamexgw.fragment;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.Index.IndexActivity;
import com.lz.localgamexgw.bean.ArticleBean;
import com.lz.localgamexgw.utils.ScreenUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class IndexTopArtAdapter extends CommonAdapter<ArticleBean> {
    private IndexActivity mActivity;

    private int mIntItemHeight;
    private int mIntItemWidth;
    private int margin = 0;

    public IndexTopArtAdapter(IndexActivity mActivity, int layoutId, List<ArticleBean> datas, int mIntItemWidth, int mIntItemHeight) {
        super(mActivity, layoutId, datas);

        this.mActivity = mActivity;
        this.mIntItemWidth = mIntItemWidth;
        this.mIntItemHeight = mIntItemHeight;
        // The value 5 is converted once through ScreenUtils into pixels and reused for every item.
        this.margin = ScreenUtils.getFitScreenSizeDp2Px(mActivity, 5);
    }

    @Override
    protected void convert(ViewHolder holder, ArticleBean articleBean, int position) {
        FrameLayout fl_item = holder.getView(R.id.fl_item);
        // The cast requires fl_item's parent in the item layout to be a LinearLayout, or it throws
        // ClassCastException. Each item takes its width plus two margins of horizontal space.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fl_item.getLayoutParams();
        layoutParams.width = mIntItemWidth;
        layoutParams.height = mIntItemHeight;

        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;

        fl_item.setLayoutParams(layoutParams);

        ImageView img_icon =(ImageView)holder.getView(R.id.img_icon);
        img_icon.setImageResource(articleBean.getMaskImg());
    }
}
