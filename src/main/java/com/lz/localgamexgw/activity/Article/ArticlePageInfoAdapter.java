/*
 * Binds one page to a recycled item view that has four fixed ArticlePageRowView slots, row_0 to
 * row_3. Slot i is filled from the page's i-th row when that row exists and is hidden with GONE
 * otherwise; rows past the fourth are never shown.
 */
package com.lz.localgamexgw.activity.Article;

import android.content.Context;
import android.view.View;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.bean.ArticlePageBean;
import com.lz.localgamexgw.bean.PyWordBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ArticlePageInfoAdapter extends CommonAdapter<ArticlePageBean> {
    private Context context;

    public ArticlePageInfoAdapter(Context context, int layoutId, List<ArticlePageBean> data) {
        super(context, layoutId, data);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, ArticlePageBean pageBean, int position) {
        ArticlePageRowView rowView0 = holder.getView(R.id.row_0);
        ArticlePageRowView rowView1 = holder.getView(R.id.row_1);
        ArticlePageRowView rowView2 = holder.getView(R.id.row_2);
        ArticlePageRowView rowView3 = holder.getView(R.id.row_3);
        List<List<PyWordBean>> listRows = pageBean.getListRows();
        // Each slot is checked on its own because holders are reused: binding a two-row page sets
        // row_2 and row_3 to GONE, even if an earlier four-row page made them visible.
        if (listRows.size() > 0) {
            rowView0.setRowData(listRows.get(0));
            rowView0.setVisibility(View.VISIBLE);
        } else {
            rowView0.setVisibility(View.GONE);
        }
        if (listRows.size() > 1) {
            rowView1.setRowData(listRows.get(1));
            rowView1.setVisibility(View.VISIBLE);
        } else {
            rowView1.setVisibility(View.GONE);
        }
        if (listRows.size() > 2) {
            rowView2.setRowData(listRows.get(2));
            rowView2.setVisibility(View.VISIBLE);
        } else {
            rowView2.setVisibility(View.GONE);
        }
        if (listRows.size() > 3) {
            rowView3.setRowData(listRows.get(3));
            rowView3.setVisibility(View.VISIBLE);
        } else {
            rowView3.setVisibility(View.GONE);
        }
    }
}
