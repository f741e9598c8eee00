/*
 * Shows the result screen of a finished question set. It inflates its own layout and fills in the
 * score ring, the rate, the total and right counts and a list of every question. Nothing is filled
 * in until setListTimu is called. Row taps and the two buttons are only forwarded to the delegate
 * set through setDelegate, so clicks do nothing before it is set. The back icon finishes the
 * hosting Activity directly.
 */
package com.lz.localgamexgw.activity.Article;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.bean.TimuBean;
import com.lz.localgamexgw.utils.ShakeUtils.AntiShake;
import com.lz.localgamexgw.view.CircleProgressbar;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ArticleCeyanFinishView extends LinearLayout {

    private CircleProgressbar circleProgressbar;
    private TextView tv_rate;
    private TextView tv_total_cnt;
    private TextView tv_right_cnt;

    /**
     * Holds the caller's list itself, because setListTimu assigns the reference without copying.
     */
    private List<TimuBean> listTimu;

    private List<TimuBean> listTimuWrong;

    private RecyclerView recyclerview;
    private ArticleCeyanFinishAdapter mAdapter;
    /**
     * Given to the adapter when it is built. setListTimu clears and refills this same list rather
     * than replacing it, then notifies the adapter.
     */
    private List<TimuBean> mListData = new ArrayList<>();

    /**
     * onPageViewClick drops a click whenever check returns true for that view.
     */
    public AntiShake mAntiShake = new AntiShake();

    private IArticleCeyanFinishViewDelegate delegate;

    public void setDelegate(IArticleCeyanFinishViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * openCeyanDetail gets the tapped row's position, or 0 from the detail button. tryAgain comes
     * from the again button.
     */
    public interface IArticleCeyanFinishViewDelegate {

        void openCeyanDetail(int position);

        void tryAgain();
    }

    public ArticleCeyanFinishView(Context context) {
        this(context, null);
    }

    public ArticleCeyanFinishView(Context context,AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleCeyanFinishView(Context context,
                          AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        // The layout is inflated without a parent and then added with MATCH_PARENT params, so it
        // fills this LinearLayout.
        View view = View.inflate(context, R.layout.view_finish_ceyan, null);
        addView(view ,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // findViewById on this works only after addView above. mClickListener is already set here
        // because field initializers run right after super() and before the rest of the
        // constructor.
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);

        circleProgressbar = (CircleProgressbar) view.findViewById(R.id.circleProgressbar);
        circleProgressbar.setRingBgColor(Color.parseColor("#67b995"));
        circleProgressbar.setRingColor(Color.parseColor("#cef6a6"));
        circleProgressbar.setRingWidth(10f);

        tv_rate = (TextView) view.findViewById(R.id.tv_rate);
        tv_total_cnt = (TextView) view.findViewById(R.id.tv_total_cnt);
        tv_right_cnt = (TextView) view.findViewById(R.id.tv_right_cnt);

        findViewById(R.id.btn_again).setOnClickListener(mClickListener);
        findViewById(R.id.btn_detail).setOnClickListener(mClickListener);

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter renders mListData, which stays empty until setListTimu runs.
        mAdapter = new ArticleCeyanFinishAdapter(getContext(), R.layout.item_article_ceyan_finish, mListData);
        recyclerview.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (delegate != null) {
                    // The position indexes mListData, which holds listAll in the same order, so a
                    // delegate can index its own full list with it.
                    delegate.openCeyanDetail(position);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });


    }


    /**
     * listAll is every question and listWrong the wrong ones. right = the difference of their
     * sizes, so listWrong must be a subset of listAll or the count goes negative.
     */
    public void setListTimu(List<TimuBean> listAll, List<TimuBean> listWrong) {
        listTimu = listAll;
        listTimuWrong = listWrong;

        int right_cnt = listTimu.size() - listTimuWrong.size();
        // Truncates toward zero. For example, 10 questions with 3 wrong gives 70, and 3 questions
        // with 1 wrong gives 66. An empty listAll makes this NaN, which casts to 0.
        int rate = (int) (100.0 * right_cnt / listTimu.size());
        // The string concatenation matters, because setText with a bare int would be read as a
        // string resource id.
        tv_rate.setText(""+rate);
        tv_total_cnt.setText(""+listTimu.size());
        tv_right_cnt.setText(""+right_cnt);
        // Animates the ring from 0 up to the computed rate, passing 1000 as the third argument.
        circleProgressbar.setAnimation(0, rate, 1000);
        mListData.clear();
        mListData.addAll(listTimu);
        // Without this notify the list would keep showing the rows from the last call.
        mAdapter.notifyDataSetChanged();

    }


    private void onPageViewClick(View v){
        // Repeated clicks that AntiShake rejects are ignored before any id is checked.
        if(mAntiShake.check(v)){return;}
        int id = v.getId();
        if(id == R.id.iv_back){
            // The view must be created with an Activity context, or this cast throws
            // ClassCastException.
            Activity activity = (Activity)getContext();
            if(activity != null){activity.finish();}
        }
        else if(id == R.id.btn_again){
            if (delegate != null) {
                delegate.tryAgain();
            }

        }
        else if(id == R.id.btn_detail){
            if (delegate != null) {
                // The detail button opens the detail view at the first question.
                delegate.openCeyanDetail(0);
            }
        }
    }

    /**
     * Shared by the back, again and detail views; every click is routed through onPageViewClick.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageViewClick(v);
        }
    };

}
