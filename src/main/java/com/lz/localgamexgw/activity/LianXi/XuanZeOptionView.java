/*
 * Draws one lettered answer option whose status switches between showing the letter, a right mark
 * or a wrong mark. XuanZeBoardView sets its letter, text and status and compares getXh with the
 * question's answer.
 */
package com.lz.localgamexgw.activity.LianXi;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.view.FitSizeTextView;

public class XuanZeOptionView extends LinearLayout{
	public XuanZeOptionView(Context context){
		this(context, null);
	}
	
	public XuanZeOptionView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	public XuanZeOptionView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		View view = View.inflate(context, R.layout.view_xuanze_option, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_wrong = (ImageView) findViewById(R.id.iv_wrong);
		tv_xh = (FitSizeTextView) findViewById(R.id.tv_xh);
		tv_text = (TextView) findViewById(R.id.tv_text);
	}
	public XuanZeOptionViewStatus getOptionViewStatus() {
		return optionViewStatus;
	}
	
	private ImageView iv_right;
	private ImageView iv_wrong;
	private FitSizeTextView tv_xh;
	private XuanZeOptionViewStatus optionViewStatus;
	/**
	 * Right and Wrong hide the letter and show only their own mark. Normal, or a null status,
	 * shows the letter and hides both marks.
	 */
	public void setOptionViewStatus(XuanZeOptionViewStatus optionViewStatus) {
		this.optionViewStatus = optionViewStatus;
		if(optionViewStatus == XuanZeOptionViewStatus.Right){
			iv_right.setVisibility(View.VISIBLE);
			iv_wrong.setVisibility(View.GONE);
			tv_xh.setVisibility(View.GONE);
		}else if(optionViewStatus == XuanZeOptionViewStatus.Wrong){
			iv_right.setVisibility(View.GONE);
			iv_wrong.setVisibility(View.VISIBLE);
			tv_xh.setVisibility(View.GONE);
		}else{
			iv_right.setVisibility(View.GONE);
			iv_wrong.setVisibility(View.GONE);
			tv_xh.setVisibility(View.VISIBLE);
		}
	}

	public String getXh() {
		return xh;
	}
	
	private String xh;
	public void setXh(String xh) {
		this.xh = xh;
		tv_xh.setText(xh);
	}
	
	private TextView tv_text;
	private String text;
	public void setText(String text) {
		this.text = text;
		tv_text.setText(text);
	}
	private String mtype;
	public void setMtype(String mtype) {
		this.mtype = mtype;
		// Only ceyan restyles the letter, changing its text color and background and adding a
		// stroke of width 2. Other values keep the layout style and do not undo an earlier ceyan
		// call.
		if("ceyan".equals(mtype)){
			tv_xh.setTextColor(Color.parseColor("#668971"));
			tv_xh.setBackgroundColor(Color.parseColor("#f5fdf0"));
			tv_xh.setStroke(2, Color.parseColor("#bddda6"));
		}
	}
	public enum XuanZeOptionViewStatus{
		Normal,
		Right,
		Wrong
	}
}
