/*
 * Wraps the children declared in XML in an inflated layout. That layout's ScrollView gets a
 * bounce-style over-scroll effect, and its top holder view is tinted by the top_holder_color
 * attribute, transparent by default.
 */
package com.lz.localgamexgw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lz.localgamexgw.R;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class BounceScrollView extends FrameLayout {

	public ScrollView scrollview;
	private int top_holder_color;

	public BounceScrollView(Context context) {
		this(context, null);
	}

	public BounceScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BounceScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BounceScrollView);
		top_holder_color = ta.getColor(R.styleable.BounceScrollView_top_holder_color, getResources().getColor(android.R.color.transparent));
		ta.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		List<View> views = new ArrayList<>();
		int count = getChildCount();
		// Always takes index 0 because each removal shifts the remaining children down. count is
		// fixed beforehand, so children A, B and C are moved in that order.
		for (int i = 0; i < count; i++) {
			View child = getChildAt(0);
			views.add(child);
			removeView(child);
		}
		View view = inflate(getContext(), R.layout.bounce_scrollview, null);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// scrollview is assigned only here, so the scroll methods need the view to have been
		// inflated from XML.
		scrollview = (ScrollView) view.findViewById(R.id.scrollview);
		OverScrollDecoratorHelper.setUpOverScroll(scrollview);
		LinearLayout ll_con = (LinearLayout) view.findViewById(R.id.ll_con);
		for (int i = 0; i < views.size(); i++) {
			ll_con.addView(views.get(i));
		}
		View v=view.findViewById(R.id.topholderv);
		v.setBackgroundColor(top_holder_color);
	}

	public void ScrollToTop() {
		// Posting defers the scroll until after pending layout, so content added just before it is
		// measured.
		scrollview.post(new Runnable() {
			public void run() {
				scrollview.scrollTo(0, 0);
			}
		});
	}

	public void ScrollToBottom() {
		scrollview.post(new Runnable() {
			public void run() {
				scrollview.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}
}
