/*
 * RecyclerView that converts its padding, fixed width and height, margins, stroke width and corner
 * radii through ScreenUtils fit-screen helpers. The constructor reads bg_params into local values,
 * builds an optional GradientDrawable background from them and re-applies its XML padding through
 * the overridden setPadding. setLayoutParams converts each newly assigned params object in place,
 * and the setters reuse one drawable so that colour, stroke and radii combine. No corner values
 * are kept after construction, so the rounded shape exists only in the background drawable.
 */
package com.lz.localgamexgw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.utils.ScreenUtils;

public class FitSizeRecyclerView extends RecyclerView {
    /**
     * Shared background shape, null until the constructor or a setter needs it; the setters change
     * it rather than creating a new one each time.
     */
    private GradientDrawable drawable;

    public FitSizeRecyclerView(Context context) {
        this(context, null);
    }

    public FitSizeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeRecyclerView(final Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A corner attribute left unset falls back to corner_radius, so corner_radius 12 alone
        // gives all four corners 12 before conversion.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.bg_params);
        int background_stroke_color = typedArray.getColor(R.styleable.bg_params_background_stroke_color, getResources().getColor(android.R.color.transparent));
        float background_stroke_width = typedArray.getDimension(R.styleable.bg_params_background_stroke_width, 0);
        float corner_radius = typedArray.getDimension(R.styleable.bg_params_corner_radius, 0);
        float  corner_radius_left_top = typedArray.getDimension(R.styleable.bg_params_corner_radius_left_top, corner_radius);
        float  corner_radius_right_top = typedArray.getDimension(R.styleable.bg_params_corner_radius_right_top, corner_radius);
        float  corner_radius_left_bottom = typedArray.getDimension(R.styleable.bg_params_corner_radius_left_bottom, corner_radius);
        float  corner_radius_right_bottom = typedArray.getDimension(R.styleable.bg_params_corner_radius_right_bottom, corner_radius);
        // The transparent default is Color.TRANSPARENT, so an unset colour alone does not pass the
        // test below; a stroke colour without a stroke width never passes it either.
        int background_color = typedArray.getColor(R.styleable.bg_params_background_color, getResources().getColor(android.R.color.transparent));
        typedArray.recycle();

        // The background drawable is only created when a stroke, some radius or a background colour
        // is set; otherwise the background from XML stays and drawable remains null.
        if (corner_radius + background_stroke_width + corner_radius_left_top + corner_radius_right_top
                + corner_radius_left_bottom + corner_radius_right_bottom > 0 || background_color != android.graphics.Color.TRANSPARENT) {
            drawable = new GradientDrawable();
            drawable.setColor(background_color);
            if (background_stroke_width > 0) {
                drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(
                        context, background_stroke_width),background_stroke_color);
            }
            // Only the four corners are converted; corner_radius itself serves only as their
            // default and as a term in the sum above.
            corner_radius_left_top = ScreenUtils.getFitScreenSizePx2Px(context,corner_radius_left_top);
            corner_radius_right_top = ScreenUtils.getFitScreenSizePx2Px(context,corner_radius_right_top);
            corner_radius_left_bottom = ScreenUtils.getFitScreenSizePx2Px(context,corner_radius_left_bottom);
            corner_radius_right_bottom = ScreenUtils.getFitScreenSizePx2Px(context,corner_radius_right_bottom);
            // Radii are x/y pairs in top-left, top-right, bottom-right, bottom-left order.
            drawable.setCornerRadii(new float[] { corner_radius_left_top,corner_radius_left_top,
                    corner_radius_right_top, corner_radius_right_top, corner_radius_right_bottom, corner_radius_right_bottom,
                    corner_radius_left_bottom, corner_radius_left_bottom });
            // Replaces any background given in XML.
            setBackground(drawable);
        }
        // Sends the XML padding through the converting override below; without this line XML
        // padding would be applied unconverted.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    /**
     * All padding is converted, so callers pass unconverted values; reusing values from
     * getPadding* converts them again.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(ScreenUtils.getFitScreenSizePx2Px(getContext(), left),
                ScreenUtils.getFitScreenSizePx2Px(getContext(), top),
                ScreenUtils.getFitScreenSizePx2Px(getContext(), right),
                ScreenUtils.getFitScreenSizePx2Px(getContext(), bottom));
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Params this view already holds were scaled when first set, so they pass unscaled.
        if (layoutParams == getLayoutParams()) {
            super.setLayoutParams(layoutParams);
            return;
        }
        // LinearLayout params with a non-zero weight skip width and height conversion, but their
        // margins are still converted below.
        boolean isLinear = false;
        boolean useScreenWidthHeight;
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            isLinear = true;
            //权重设置的控件需要单独处理
            if (((LinearLayout.LayoutParams) layoutParams).weight == 0) {
                useScreenWidthHeight = true;
            }else{
                useScreenWidthHeight = false;
            }
        }else{
            useScreenWidthHeight = true;
        }

        if(useScreenWidthHeight){
            // MATCH_PARENT and WRAP_CONTENT are negative markers, not sizes, so they are left
            // alone; there is no screen-width fraction step in this class.
            if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutParams.width = ScreenUtils.getFitScreenSizePx2Px(getContext(), layoutParams.width);
            }
            if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutParams.height = ScreenUtils.getFitScreenSizePx2Px(getContext(), layoutParams.height);
            }
        }


        // Margins are converted in place for LinearLayout, FrameLayout and RelativeLayout params,
        // tested in that order; a params object passed again while not held here is converted
        // again.
        if (isLinear) {
            LinearLayout.LayoutParams realLayoutParams = (LinearLayout.LayoutParams) layoutParams;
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
            // Any other params type keeps its margins unconverted.
            super.setLayoutParams(layoutParams);
        }
    }

    /**
     * The width is taken in dp and converted with the Dp2Px helper, unlike the XML stroke; a
     * drawable made here has no fill colour and replaces the current background.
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
     * Overridden so the colour goes onto the shared drawable, keeping any stroke and corners set
     * earlier.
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
     * The radius is applied as given, without conversion, to all four corners of the background;
     * it does not clip the content, because this class keeps no corner state.
     */
    public void setCornerRadius(float radius){
        if (drawable==null) {
            drawable = new GradientDrawable();
            drawable.setCornerRadii(new float[] { radius, radius,radius, radius, radius, radius,radius, radius });
            setBackground(drawable);
        }else{
            drawable.setCornerRadii(new float[] { radius, radius,radius, radius, radius, radius,radius, radius });
        }
    }
}
