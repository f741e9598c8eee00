/*
 * Lays out one horizontally centred row of PyWordViews and reuses the word views between rebinds.
 * setRowData first moves every attached view back to listGridPool and detaches it. It then takes
 * views from the pool, creating new ones when the pool is empty, fills each with one PyWordBean
 * and adds it in list order.
 */
package com.lz.localgamexgw.activity.Article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.lz.localgamexgw.bean.PyWordBean;

import java.util.ArrayList;
import java.util.List;

public class ArticlePageRowView extends LinearLayout {

    /**
     * Detached views waiting to be reused; the pool never shrinks, so it grows to the longest row
     * this view has shown.
     */
    private List<PyWordView> listGridPool = new ArrayList<>();
    /**
     * Views currently attached to this row, in display order; every one is returned to the pool on
     * the next setRowData.
     */
    private List<PyWordView> listGrid = new ArrayList<>();

    public ArticlePageRowView(Context context) {
        this(context, null);
    }

    public ArticlePageRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticlePageRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
    }

    private PyWordView getGridViewFromPool() {
        if (listGridPool.size() > 0) {
            PyWordView pyWordView = listGridPool.get(0);
            listGrid.add(pyWordView);
            listGridPool.remove(0);
            return pyWordView;
        } else {
            PyWordView pyWordView = new PyWordView(getContext());
            listGrid.add(pyWordView);
            return pyWordView;
        }
    }

    private void recyleGridViewToPool() {
        for (PyWordView pyWordView : listGrid) {
            listGridPool.add(pyWordView);
            removeView(pyWordView);
        }
        listGrid.clear();
    }

    public void setRowData(List<PyWordBean> listRowData) {
        recyleGridViewToPool();
        for (PyWordBean pyWordBean : listRowData) {
            PyWordView pyWordView = getGridViewFromPool();
            pyWordView.setPyWord(pyWordBean);
            // A row with more than 8 words uses the compact size type 0 for every word, so a
            // 9-word row is all compact and an 8-word row all normal.
            if (listRowData.size() > 8) {
                pyWordView.setSizeType(0);
            } else {
                pyWordView.setSizeType(1);
            }
            addView(pyWordView);
        }
    }
}
