/*
 * Binds one article row. It fills in the title and source text, then asks LockPointsManager for
 * the row's lock status using the same "unlock_article_" key as the list screen. A free or
 * unlocked article gets dark text and the arrow icon. A locked article gets grey text and the lock
 * icon instead.
 */
package com.lz.localgamexgw.activity.Article;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.bean.ArticleBean;
import com.lz.localgamexgw.bean.LockPointBean;
import com.lz.localgamexgw.utils.LockPointsManager;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ArticleListAdapter extends CommonAdapter<ArticleBean> {

    /**
     * Kept so each bind can fetch the LockPointsManager instance.
     */
    private Context context;

    public ArticleListAdapter(Context context, int layoutId, List<ArticleBean> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, ArticleBean articleBean, int position) {
        TextView tv_title = holder.getView(R.id.tv_title);
        TextView tv_chuchu = holder.getView(R.id.tv_chuchu);
        ImageView iv_jt = holder.getView(R.id.iv_jt);
        ImageView iv_lock_vip = holder.getView(R.id.iv_lock_vip);

        tv_title.setText(articleBean.getTitle());
        tv_chuchu.setText(articleBean.getChuchu());

        String topKey = "unlock_article_" + articleBean.getArtid();

        // The branches below test the lock type from the returned LockPointBean, not the bean's
        // own value.
        LockPointBean lockPointBean = LockPointsManager.getInstance(context).checkUnLockStatus(topKey, articleBean.getLocktype());
        // 0：免费；1、2：需解锁
        if (lockPointBean.getLocktype() == 0) {
            // Colors and visibility are set in every branch because recycled holders keep whatever
            // the last bound row left.
            tv_title.setTextColor(Color.parseColor("#313031"));
            tv_chuchu.setTextColor(Color.parseColor("#a6a4a6"));
            iv_jt.setVisibility(View.VISIBLE);
            iv_lock_vip.setVisibility(View.GONE);
        }
        else if (lockPointBean.getLocktype() == 1 ||
                lockPointBean.getLocktype() == 2) {
            // For type 1 or 2, an unlocked article looks the same as a free one.
            if (lockPointBean.isUnlock()) {
                tv_title.setTextColor(Color.parseColor("#313031"));
                tv_chuchu.setTextColor(Color.parseColor("#a6a4a6"));
                iv_jt.setVisibility(View.VISIBLE);
                iv_lock_vip.setVisibility(View.GONE);
            } else {
                // A locked row is greyed, and its arrow is swapped for the lock icon.
                tv_title.setTextColor(Color.parseColor("#bfbebf"));
                tv_chuchu.setTextColor(Color.parseColor("#deddde"));
                iv_jt.setVisibility(View.GONE);
                iv_lock_vip.setVisibility(View.VISIBLE);
            }
        }
    }

}
