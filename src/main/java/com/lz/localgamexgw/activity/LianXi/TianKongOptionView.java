/*
 * Shows one character tile that can be placed into a sentence cell. Its status only toggles the
 * tile frame, and TianKongJuziView sets it back to Normal when the cell holding it is reselected.
 */
package com.lz.localgamexgw.activity.LianXi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamexgw.R;

public class TianKongOptionView extends LinearLayout{
	public TianKongOptionView(Context context){
		this(context, null);
	}
	
	public TianKongOptionView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public TianKongOptionView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		View view = View.inflate(context, R.layout.view_tiankong_option, null);
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		fl_grid = (FrameLayout) findViewById(R.id.fl_grid);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		tv_word = (TextView) findViewById(R.id.tv_word);
	}
	
	private String mtype;
	private FrameLayout fl_grid;
	private ImageView iv_bg;
	private TextView tv_word;
	public void setMtype(String type){
		this.mtype = type;
		// Only ceyan swaps the background image; any other value leaves the layout's default
		// image.
		if("ceyan".equals(mtype)){
			iv_bg.setImageResource(R.mipmap.play_test_fontbg);
		}
	}
	public TianKongOptionViewStatus getOptionViewStatus() {
		return optionViewStatus;
	}
	
	private TianKongOptionViewStatus optionViewStatus;
	public void setOptionViewStatus(TianKongOptionViewStatus optionViewStatus) {
		this.optionViewStatus = optionViewStatus;
		// Selected hides the tile frame; Normal, or a null status, shows it.
		if(optionViewStatus == TianKongOptionViewStatus.Selected){
			fl_grid.setVisibility(View.GONE);
		}else{
			fl_grid.setVisibility(View.VISIBLE);
		}
	}

	public String getWord() {
		return word;
	}
	
	private String word;
	public void setWord(String word) {
		this.word = word;
		tv_word.setText(word);
	}

	public enum TianKongOptionViewStatus{
		Normal,
		Selected
	}
}
