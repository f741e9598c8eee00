/*
 * One character cell that holds a pinyin TextView and a character TextView, inflated from
 * R.layout.view_py_word into this LinearLayout. Callers set the text with setPyWord, then may
 * change spacing with setLineSpace and sizes with setSizeType, which edit the inflated views'
 * layout params and text sizes in place.
 */
package com.lz.localgamexgw.activity.Article;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.bean.PyWordBean;
import com.lz.localgamexgw.utils.ScreenUtils;

public class PyWordView extends LinearLayout {

    private TextView tv_py;
    private TextView tv_word;

    public PyWordView(Context context) {
        this(context, null);
    }

    public PyWordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PyWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.view_py_word, null);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tv_py = (TextView) findViewById(R.id.tv_py);
        tv_word = (TextView) findViewById(R.id.tv_word);
    }

    public void setPyWord(PyWordBean bean) {
        tv_py.setText(bean.getPy());
        tv_word.setText(bean.getWord());
    }

    public void setLineSpace(int dp) {
        // The cast needs tv_word's layout params to be LinearLayout params; the dp value is
        // converted to pixels so that, for example, 6 dp gives the same physical gap on any screen
        // density.
        LayoutParams params = (LayoutParams) tv_word.getLayoutParams();
        params.topMargin = ScreenUtils.dp2px(getContext(), dp);
        tv_word.setLayoutParams(params);
    }

    public void setSizeType(int type) {
        // Type 0 is the compact size used for rows over 8 words: 32 dp pinyin width, 12 dp pinyin
        // text and 25 dp character text; any other value gives 36, 14 and 27 dp.
        if (type == 0) {
            LayoutParams params = (LayoutParams) tv_py.getLayoutParams();
            params.width = ScreenUtils.dp2px(getContext(), 32);
            tv_py.setLayoutParams(params);
            tv_py.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tv_word.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        } else {
            LayoutParams params = (LayoutParams) tv_py.getLayoutParams();
            params.width = ScreenUtils.dp2px(getContext(), 36);
            tv_py.setLayoutParams(params);
            tv_py.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv_word.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
        }
    }
}
