/*
 * One blank cell of the fill-in sentence. setGridViewStatus decides which of the border, the word
 * text and the underline colour are shown. The cell also keeps its word and the option tile that
 * supplied it.
 */
package com.lz.localgamexgw.activity.LianXi;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamexgw.R;

public class TianKongGridView extends LinearLayout {

    /**
     * Empty has no branch of its own in setGridViewStatus and falls into the final else, as null
     * does.
     */
    public enum TianKongGridViewStatus {

        Empty,

        Selected,

        Filled,

        Right,

        Wrong
    }

    private View borderV;

    private TextView tv_word;

    private View lineV;

    private String word;

    /**
     * The option tile whose word fills this cell, returned by getOptionView.
     */
    private TianKongOptionView optionView;

    private TianKongGridViewStatus gridViewStatus;

    private String mtype;

    public TianKongGridView(Context context) {
        this(context, null);
    }

    public TianKongGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TianKongGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.view_tiankong_grid, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        borderV = findViewById(R.id.borderV);
        tv_word = findViewById(R.id.tv_word);
        lineV = findViewById(R.id.lineV);
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public TianKongGridViewStatus getGridViewStatus() {
        return gridViewStatus;
    }

    public void setGridViewStatus(TianKongGridViewStatus gridViewStatus) {
        this.gridViewStatus = gridViewStatus;
        // Colour of a word placed by the user; "ceyan" mode uses a different colour.
        int tryColor=Color.parseColor("#219cdb");
        if ("ceyan".equals(mtype)) {
            tryColor=Color.parseColor("#509c5e");

        }
        if (gridViewStatus == TianKongGridViewStatus.Filled) {
            borderV.setVisibility(View.GONE);
            tv_word.setVisibility(View.VISIBLE);
            tv_word.setTextColor(tryColor);
            lineV.setBackgroundColor(Color.parseColor("#1e1413"));
        } else if (gridViewStatus == TianKongGridViewStatus.Selected) {
            // Selected shows the border and clears the word, so the cell reads as the next one to
            // fill.
            borderV.setVisibility(View.VISIBLE);
            tv_word.setVisibility(View.GONE);
            setWord("");
            lineV.setBackgroundColor(Color.parseColor("#1e1413"));
        } else if (gridViewStatus == TianKongGridViewStatus.Right) {
            borderV.setVisibility(View.GONE);
            tv_word.setVisibility(View.VISIBLE);
            tv_word.setTextColor(Color.parseColor("#000000"));
            lineV.setBackgroundColor(Color.parseColor("#80cc68"));
        } else if (gridViewStatus == TianKongGridViewStatus.Wrong) {
            borderV.setVisibility(View.GONE);
            tv_word.setVisibility(View.VISIBLE);
            tv_word.setTextColor(Color.parseColor("#fe781e"));
            lineV.setBackgroundColor(Color.parseColor("#1e1413"));
        } else {
            borderV.setVisibility(View.GONE);
            tv_word.setVisibility(View.GONE);
            setWord("");
            lineV.setBackgroundColor(Color.parseColor("#1e1413"));
        }
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
        tv_word.setText(word);
    }

    public TianKongOptionView getOptionView() {
        return optionView;
    }

    /**
     * Copies the tile's word into the cell, so optionView must not be null.
     */
    public void setOptionView(TianKongOptionView optionView) {
        this.optionView = optionView;
        setWord(optionView.getWord());
    }
}
