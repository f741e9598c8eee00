/*
 * LinearLayout whose padding, fixed width and height, margins, stroke width and corner radii are
 * passed through ScreenUtils fit-screen conversions before the framework uses them. The
 * constructor reads bg_params to build an optional GradientDrawable background and fit_params for
 * screen-width fractions, then re-applies its own padding through the overridden setPadding.
 * setLayoutParams converts each newly assigned params object in place and may replace its width
 * with a fraction of the screen width. The four corner fields are shared by the background
 * drawable and onDraw, which clips to the same rounded shape.
 */
package com.lz.localgamexgw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.interfac.CustClickListener;
import com.lz.localgamexgw.utils.ScreenUtils;
import com.lz.localgamexgw.utils.ShakeUtils.AntiShake;

import java.util.ArrayList;
import java.util.List;

public class FitSizeLinearLayout extends LinearLayout {
	/**
	 * Background shape, created on demand; the setters reuse it so that colour, stroke and radii
	 * set at different times build up on one drawable instead of replacing each other.
	 */
	private GradientDrawable drawable;
	/**
	 * Uniform radius from XML, kept as read and never converted; the four corner fields default to
	 * it, and onDraw adds it to their sum when deciding whether to clip.
	 */
	float corner_radius;
	float corner_radius_left_top;
	float corner_radius_left_bottom;
	float corner_radius_right_top;
	float corner_radius_right_bottom;
	/**
	 * Fractions of the screen width read from fit_params; only values in (0, 1] take effect in
	 * setLayoutParams, and the default 0 leaves the width alone.
	 */
	private float pad_width_rate, phone_width_rate;

	public FitSizeLinearLayout(Context context) {
		this(context, null);
	}

	public FitSizeLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FitSizeLinearLayout(final Context context, AttributeSet attrs,
							   int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// A corner attribute left unset falls back to corner_radius, so corner_radius 10 with
		// corner_radius_left_top 4 gives corners 4, 10, 10, 10 before conversion.
		TypedArray typedArray_bg = getContext().obtainStyledAttributes(attrs, R.styleable.bg_params);
		int background_stroke_color = typedArray_bg.getColor(R.styleable.bg_params_background_stroke_color, getResources().getColor(android.R.color.transparent));
		float background_stroke_width = typedArray_bg.getDimension(R.styleable.bg_params_background_stroke_width, 0);
		corner_radius = typedArray_bg.getDimension(R.styleable.bg_params_corner_radius, 0);
		corner_radius_left_top = typedArray_bg.getDimension(R.styleable.bg_params_corner_radius_left_top, corner_radius);
		corner_radius_right_top = typedArray_bg.getDimension(R.styleable.bg_params_corner_radius_right_top, corner_radius);
		corner_radius_left_bottom = typedArray_bg.getDimension(R.styleable.bg_params_corner_radius_left_bottom, corner_radius);
		corner_radius_right_bottom = typedArray_bg.getDimension(R.styleable.bg_params_corner_radius_right_bottom, corner_radius);
		// The transparent default is Color.TRANSPARENT, so an unset colour alone does not pass the
		// test below; a stroke colour without a stroke width never passes it either, since only
		// widths and radii are summed.
		int background_color = typedArray_bg.getColor(R.styleable.bg_params_background_color, getResources().getColor(android.R.color.transparent));
		typedArray_bg.recycle();

		TypedArray typedArray_fit = getContext().obtainStyledAttributes(attrs,R.styleable.fit_params);
		phone_width_rate = typedArray_fit.getFloat(R.styleable.fit_params_phone_width_rate, 0);
		pad_width_rate = typedArray_fit.getFloat(R.styleable.fit_params_pad_width_rate,0);
		typedArray_fit.recycle();
		// The background drawable is only built when a stroke, some radius or a background colour is
		// set; otherwise any background from XML is kept and drawable stays null until one of the
		// setters creates it.
		if (corner_radius + background_stroke_width + corner_radius_left_top + corner_radius_right_top
				+ corner_radius_left_bottom + corner_radius_right_bottom > 0 || background_color != android.graphics.Color.TRANSPARENT) {
			drawable = new GradientDrawable();
			drawable.setColor(background_color);
			if (background_stroke_width > 0) {
				drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(
						context, background_stroke_width),background_stroke_color);
			}
			// The corner fields are overwritten with converted values, so onDraw clips with the
			// same radii the drawable uses; when this block is skipped they keep the raw XML
			// values, which then sum to zero or less.
			corner_radius_left_top = ScreenUtils.getFitScreenSizePx2Px(context,corner_radius_left_top);
			corner_radius_right_top = ScreenUtils.getFitScreenSizePx2Px(context,corner_radius_right_top);
			corner_radius_left_bottom = ScreenUtils.getFitScreenSizePx2Px(context,corner_radius_left_bottom);
			corner_radius_right_bottom = ScreenUtils.getFitScreenSizePx2Px(context,corner_radius_right_bottom);
			// GradientDrawable takes x/y pairs in top-left, top-right, bottom-right, bottom-left
			// order, hence bottom-right comes before bottom-left.
			drawable.setCornerRadii(new float[] { corner_radius_left_top,corner_radius_left_top,
					corner_radius_right_top, corner_radius_right_top, corner_radius_right_bottom, corner_radius_right_bottom,
					corner_radius_left_bottom, corner_radius_left_bottom });
			// Replaces any background given in XML.
			setBackground(drawable);
		}
		// Re-applies the XML padding through the override below so it is converted like any other
		// padding; without this line XML padding would stay unconverted.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
	}


	/**
	 * Empty hook that mClickListener forwards to; subclasses override it to react to clicks.
	 */
	protected void onPageViewClick(View view) {

	}
	
	/**
	 * Every padding set on this view, from code or from the constructor, is converted, so callers
	 * pass unconverted values; passing values read back from getPadding* converts them a second
	 * time.
	 */
	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(ScreenUtils.getFitScreenSizePx2Px(getContext(), left),
				ScreenUtils.getFitScreenSizePx2Px(getContext(), top),
				ScreenUtils.getFitScreenSizePx2Px(getContext(), right),
				ScreenUtils.getFitScreenSizePx2Px(getContext(), bottom));
	}

	/**
	 * Scales fixed sizes and margins before handing the params to the parent.
	 */
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
		// Params this view already holds were scaled when first set, so they pass unscaled.
		if (layoutParams == getLayoutParams()) {
			super.setLayoutParams(layoutParams);
			return;
		}
		// isLinear selects the margin branch below; useScreenWidthHeight is false only for
		// LinearLayout params with a non-zero weight, which skip the size and width-rate step but
		// still get their margins converted.
		boolean isLinear = false;
		boolean useScreenWidthHeight;
		if (layoutParams instanceof LinearLayout.LayoutParams) {
			isLinear = true;
			//权重设置的控件需要单独处理
			if (((LayoutParams) layoutParams).weight == 0) {
				useScreenWidthHeight = true;
			}else{
				useScreenWidthHeight = false;
			}
		}else{
			useScreenWidthHeight = true;
		}

		if(useScreenWidthHeight){
			// MATCH_PARENT and WRAP_CONTENT are negative markers, not sizes, so they are left
			// unconverted.
			if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
				layoutParams.width = ScreenUtils.getFitScreenSizePx2Px(getContext(), layoutParams.width);
			}
			if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
				layoutParams.height = ScreenUtils.getFitScreenSizePx2Px(getContext(), layoutParams.height);
			}
			// A width fraction overrides the converted width, including MATCH_PARENT or
			// WRAP_CONTENT: for a 1080 px screen and phone_width_rate 0.5 the width becomes 540.
			// The height is never changed by the rates.
			int screenWidth = ScreenUtils.getScreenWidth(getContext());
			if(ScreenUtils.isPad(getContext())){
				if(pad_width_rate>0&&pad_width_rate<=1){
					layoutParams.width = (int) (screenWidth*pad_width_rate);
				}
			}else{
				if(phone_width_rate>0&&phone_width_rate<=1){
					layoutParams.width = (int) (screenWidth*phone_width_rate);
				}
			}
		}

		// LinearLayout params are tested first; margins are converted in place for the three known
		// types, so the same object passed again while not held by this view is converted again.
		if (isLinear) {
			LinearLayout.LayoutParams realLayoutParams = (LayoutParams) layoutParams;
			realLayoutParams.leftMargin = ScreenUtils.
					getFitScreenSizePx2Px(getContext(), realLayoutParams.leftMargin);
			realLayoutParams.topMargin = ScreenUtils.
					getFitScreenSizePx2Px(getContext(), realLayoutParams.topMargin);
			realLayoutParams.rightMargin = ScreenUtils.
					getFitScreenSizePx2Px(getContext(), realLayoutParams.rightMargin);
			realLayoutParams.bottomMargin = ScreenUtils.
					getFitScreenSizePx2Px(getContext(), realLayoutParams.bottomMargin);
			super.setLayoutParams(layoutParams);
		} else if (layoutParams instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams realLayoutParams = (FrameLayout.LayoutParams) layoutParams;
			realLayoutParams.leftMargin = ScreenUtils.
					getFitScreenSizePx2Px(getContext(), realLayoutParams.leftMargin);
			realLayoutParams.topMargin = ScreenUtils.
					getFitScreenSizePx2Px(getContext(), realLayoutParams.topMargin);
			realLayoutParams.rightMargin = ScreenUtils.
					getFitScreenSizePx2Px(getContext(), realLayoutParams.rightMargin);
			realLayoutParams.bottomMargin = ScreenUtils.
					getFitScreenSizePx2Px(getContext(), realLayoutParams.bottomMargin);
			super.setLayoutParams(layoutParams);
		} else if (layoutParams instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams realLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
			realLayoutParams.leftMargin = ScreenUtils.
					getFitScreenSizePx2Px(getContext(), realLayoutParams.leftMargin);
			realLayoutParams.topMargin = ScreenUtils.
					getFitScreenSizePx2Px(getContext(), realLayoutParams.topMargin);
			realLayoutParams.rightMargin = ScreenUtils.
					getFitScreenSizePx2Px(getContext(), realLayoutParams.rightMargin);
			realLayoutParams.bottomMargin = ScreenUtils.
					getFitScreenSizePx2Px(getContext(), realLayoutParams.bottomMargin);
			super.setLayoutParams(layoutParams);
		} else {
			// Other params types keep their margins as given; only width and height were converted
			// above.
			super.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * The width is taken in dp and converted with the Dp2Px helper, unlike the XML stroke, which
	 * uses Px2Px; a drawable created here has no fill colour and replaces the current background.
	 */
	public void setStroke(int stroke_Dp,int color){
		if (drawable==null) {
			drawable = new GradientDrawable();
			drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(), stroke_Dp),color);
			setBackground(drawable);
		}else{
			drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(), stroke_Dp),color);
		}
	}
	/**
	 * Overridden so the colour lands on the shared drawable, keeping any stroke and corners
	 * already set.
	 */
	@Override
	public void setBackgroundColor(int color){
		if (drawable==null) {
			drawable = new GradientDrawable();
			drawable.setColor(color);
			setBackground(drawable);
		}else{
			drawable.setColor(color);
		}
	}
	/**
	 * The radius is passed as given, without scaling, and also sets the corner fields that onDraw
	 * clips with.
	 */
	public void setCornerRadius(float radius){
		// Only the four corner fields change; corner_radius keeps its XML value, so onDraw still
		// clips when that value is non-zero, even after setCornerRadius(0).
		corner_radius_left_top = corner_radius_right_top = corner_radius_left_bottom = corner_radius_right_bottom = radius;
		if (drawable==null) {
			drawable = new GradientDrawable();
			drawable.setCornerRadii(new float[] { radius, radius,radius, radius, radius, radius,radius, radius });
			setBackground(drawable);
		}else{
			drawable.setCornerRadii(new float[] { radius, radius,radius, radius, radius, radius,radius, radius });
		}
	}


	public AntiShake mAntiShake;
	/**
	 * Forwards each click to onPageViewClick; nothing here registers it, so the hook only runs for
	 * views that are given this listener.
	 */
	public CustClickListener mClickListener = new CustClickListener() {
		@Override
		protected void onViewClick(View v) {
			onPageViewClick(v);
		}
	};

	/**
	 * Centre in the parent's coordinates, truncated: left 100 and width 51 give x = (int) 125.5 =
	 * 125.
	 */
	public Point getFrameCenter(){
		android.graphics.Point point = new Point();
		point.x = (int) (getLeft()+getWidth()/2.0);
		point.y = (int) (getTop()+getHeight()/2.0);
		return point;
	}
	/**
	 * Same bounds as getLeft, getTop, getRight and getBottom, in the parent's coordinates.
	 */
	public Rect getFrameRect(){
		return new Rect(getLeft(), getTop(), getLeft()+getWidth(), getTop()+getHeight());
	}
	public void removeFromParent(){
		if(getParent()==null)return;
		// The parent must be a ViewGroup for this cast to succeed.
		ViewGroup vg  = (ViewGroup) getParent();
		if(vg!=null){
			vg.removeView(FitSizeLinearLayout.this);
		}
	}
	
	/**
	 * Children in index order, collected into a new list, so views added or removed later do not
	 * change it.
	 */
	public List getAllChildren(){
		List list = new ArrayList();
		for (int i = 0; i < getChildCount(); i++) {
			list.add(getChildAt(i));
		}
		return list;
	}
	
	public List<View> getAllChildren(Class cls){
		List<View> list = new ArrayList<>();
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			// Exact class match: asking for TextView skips a Button child, and a null class
			// matches nothing, which returns an empty list.
			if(view.getClass().equals(cls)){
				list.add(view);
			}
		}
		return list;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Clipping follows getClipChildren, so setClipChildren(false) turns the rounded clip off.
		if(getClipChildren()){
			// The sum only decides whether to clip; the path uses each corner separately. For
			// example, XML corner_radius 8 alone gives each corner 8 before conversion and a
			// positive sum.
			float radius = corner_radius + corner_radius_left_top + corner_radius_right_top
					+ corner_radius_left_bottom + corner_radius_right_bottom;
			if (radius > 0){
				Path path = new Path();
				path.reset();
				RectF rect = new RectF(0,0,getWidth(),getHeight());
				float[] radii = new float[8];
				radii[0] = radii[1] = corner_radius_left_top;
				radii[2] = radii[3] = corner_radius_right_top;
				radii[4] = radii[5] = corner_radius_right_bottom;
				radii[6] = radii[7] = corner_radius_left_bottom;
				path.addRoundRect(rect, radii, Path.Direction.CW);
				// super.onDraw has already run, so this view's own onDraw output is not clipped.
				canvas.clipPath(path);
			}
		}
	}
}
