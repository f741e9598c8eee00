/*
 * A FrameLayout card that inflates the view_index_article layout, keeps its icon and two text
 * views, and fills them from the ArticleBean given to setArticleBean. A click on the card looks up
 * the running IndexActivity through AppManager.
 */
package com.lz.localgamexgw.fragment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.activity.Index.IndexActivity;
import com.lz.localgamexgw.bean.ArticleBean;
import com.lz.localgamexgw.utils.AppManager;
import com.lz.localgamexgw.utils.GlideUtils.GlideUtil;

public class IndexArticleView extends FrameLayout {
    private ImageView img_icon;
    private TextView tv_title;
    private TextView tv_chuchu;

    private ArticleBean articleBean;

    public IndexArticleView(Context context) {
        this(context,null);
    }

    public IndexArticleView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public IndexArticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With a null parent, the layout's root params are not applied. addView then attaches the
        // inflated root with default FrameLayout params.
        View rootView = inflate(context, R.layout.view_index_article, null);
        addView(rootView);

        // These lookups search rootView, so each id must exist in view_index_article.
        img_icon = (ImageView) rootView.findViewById(R.id.img_icon);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_chuchu = (TextView) rootView.findViewById(R.id.tv_chuchu);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                if (activity != null) {

                    IndexActivity indexActivity = (IndexActivity) activity;
                }
            }
        });
    }

    public ArticleBean getArticleBean() {
        return articleBean;
    }

    /**
     * Stores the bean and binds it at once, so a null bean throws at getIcon. An empty icon string
     * skips the image load, and a reused card then keeps its previous image, while both texts are
     * always overwritten.
     */
    public void setArticleBean(ArticleBean articleBean) {
        this.articleBean = articleBean;

        if (!TextUtils.isEmpty(articleBean.getIcon())) {
            GlideUtil.loadBitmap(getContext(), img_icon, articleBean.getIcon());
        }
        tv_title.setText(articleBean.getTitle());
        tv_chuchu.setText(articleBean.getChuchu());
    }
}
