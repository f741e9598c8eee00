/*
 * Gives a RelativeLayout a rounded, optionally stroked GradientDrawable background built from the
 * bg_params attributes, and passes padding, fixed sizes and margins through
 * ScreenUtils.getFitScreenSizePx2Px before the framework sees them. The constructor reads the
 * attributes, scales the stroke and the four corner radii, and keeps the radii in fields that
 * onDraw later uses to clip the canvas to the same rounded rectangle. setStroke,
 * setBackgroundColor and setCornerRadius share one drawable field: the first of them to find it
 * null creates and installs it, and later calls change it in place. The constructor then feeds the
 * inflated padding back through the overridden setPadding so that XML padding is scaled as well.
 */
package com.lz.localgamexgw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.utils.ScreenUtils;

public class FitSizeRelativeLayout extends RelativeLayout {
    private GradientDrawable drawable;

    /**
     * corner_radius holds the raw attribute value. Each per-corner field defaults to it and is
     * replaced by its scaled value once the constructor builds the drawable. onDraw adds all five
     * together to decide whether to clip, so corner_radius counts there even though it is never
     * scaled.
     */
    float
            corner_radius                 // 弧度
            , corner_radius_left_top
            , corner_radius_right_top
            , corner_radius_left_bottom
            , corner_radius_right_bottom;

    public FitSizeRelativeLayout(Context context) {
        this(context, null);
    }

    public FitSizeRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With the one-argument constructor attrs is null, so every read below returns its
        // default. The array is recycled once the last value has been read.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.bg_params);
        int background_stroke_color = ta.getColor(R.styleable.bg_params_background_stroke_color, getResources().getColor(android.R.color.transparent));
        // 背景描边的粗细
        float background_stroke_width = ta.getDimension(R.styleable.bg_params_background_stroke_width, 0);
        // 弧度
        corner_radius = ta.getDimension(R.styleable.bg_params_corner_radius, 0);
        // A missing corner attribute falls back to corner_radius. For example, corner_radius 10
        // with only corner_radius_left_top 4 gives corners of 4, 10, 10 and 10.
        corner_radius_left_top = ta.getDimension(R.styleable.bg_params_corner_radius_left_top, corner_radius);
        corner_radius_right_top = ta.getDimension(R.styleable.bg_params_corner_radius_right_top, corner_radius);
        corner_radius_left_bottom = ta.getDimension(R.styleable.bg_params_corner_radius_left_bottom, corner_radius);
        corner_radius_right_bottom = ta.getDimension(R.styleable.bg_params_corner_radius_right_bottom, corner_radius);
        int background_color = ta.getColor(R.styleable.bg_params_background_color, getResources().getColor(android.R.color.transparent));
        ta.recycle();
        // The drawable is only built when some radius or the stroke width is positive, or a
        // background colour is given.
        if (corner_radius + background_stroke_width + corner_radius_left_top + corner_radius_right_top + corner_radius_left_bottom + corner_radius_right_bottom > 0 || background_color != android.graphics.Color.TRANSPARENT) {
            drawable = new GradientDrawable();
            drawable.setColor(background_color);
            if (background_stroke_width > 0) {
                drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(context, background_stroke_width), background_stroke_color);
            }
            corner_radius_left_top = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_left_top);
            corner_radius_right_top = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_right_top);
            corner_radius_left_bottom = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_left_bottom);
            corner_radius_right_bottom = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_right_bottom);
            // GradientDrawable takes eight values, an x/y radius pair per corner in the order
            // top-left, top-right, bottom-right, bottom-left. Each value is doubled here so every
            // corner is circular.
            drawable.setCornerRadii(new float[]{corner_radius_left_top, corner_radius_left_top
                    , corner_radius_right_top, corner_radius_right_top
                    , corner_radius_right_bottom, corner_radius_right_bottom
                    , corner_radius_left_bottom, corner_radius_left_bottom});

            this.setBackground(drawable);
        }
        // The inflated padding is pushed through the overriding setPadding, which scales every
        // value. Any later call that passes values read back from getPadding* is scaled once more.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // No unit check is made: every side, including values from code, goes through
        // getFitScreenSizePx2Px.
        super.setPadding(ScreenUtils.getFitScreenSizePx2Px(getContext(), left), ScreenUtils.getFitScreenSizePx2Px(getContext(), top), ScreenUtils.getFitScreenSizePx2Px(getContext(), right), ScreenUtils.getFitScreenSizePx2Px(getContext(), bottom));
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Params this view already holds were scaled when first set, so they pass unscaled.
        if (params == getLayoutParams()) {
            super.setLayoutParams(params);
            return;
        }
        // flag is false only for LinearLayout params with a non-zero weight, whose size on the
        // weighted axis comes from the weight, so width and height are left alone. Margins below
        // are scaled in every typed case regardless of flag.
        boolean flag = (params instanceof LinearLayout.LayoutParams) ?
                ((LinearLayout.LayoutParams) params).weight == 0 ? true : false : true;
        if (flag) {
            // MATCH_PARENT and WRAP_CONTENT are negative sentinel values, so they are kept as they
            // are; scaling them would produce a different value.
            if (params.width != ViewGroup.LayoutParams.MATCH_PARENT && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.width);
            }
            if (params.height != ViewGroup.LayoutParams.MATCH_PARENT && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.height = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.height);
            }
        }
        // The params object is changed in place before being handed to super, so the caller's
        // instance holds the scaled values afterwards. Only LinearLayout, FrameLayout and
        // RelativeLayout params get their margins scaled; any other type goes to the last branch
        // with its margins untouched.
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params_linearlayout = (LinearLayout.LayoutParams) params;
            params_linearlayout.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), params_linearlayout.leftMargin);
            params_linearlayout.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), params_linearlayout.topMargin);
            params_linearlayout.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), params_linearlayout.rightMargin);
            params_linearlayout.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), params_linearlayout.bottomMargin);
            super.setLayoutParams(params_linearlayout);
        } else if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params_framelayout = (FrameLayout.LayoutParams) params;
            params_framelayout.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), params_framelayout.leftMargin);
            params_framelayout.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), params_framelayout.topMargin);
            params_framelayout.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), params_framelayout.rightMargin);
            params_framelayout.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), params_framelayout.bottomMargin);
            super.setLayoutParams(params_framelayout);
        } else if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params_relativelayout = (RelativeLayout.LayoutParams) params;
            params_relativelayout.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), params_relativelayout.leftMargin);
            params_relativelayout.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), params_relativelayout.topMargin);
            params_relativelayout.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), params_relativelayout.rightMargin);
            params_relativelayout.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), params_relativelayout.bottomMargin);
            super.setLayoutParams(params_relativelayout);
        } else {
            super.setLayoutParams(params);
        }
    }

    /**
     * The width goes through getFitScreenSizeDp2Px rather than the Px2Px helper the constructor
     * uses. If no drawable exists yet, a bare one is created that has only this stroke, and it
     * replaces any existing background.
     */
    public void setStroke(int stroke_width, int stroke_color) {
        if (drawable == null) {
            drawable = new GradientDrawable();
            drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(), stroke_width), stroke_color);
            this.setBackground(drawable);
        } else {
            drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(), stroke_width), stroke_color);
        }
    }

    @Override
    public void setBackgroundColor(int rgb) {
        // This routes the colour into the shared drawable, so existing corners and stroke are
        // kept. Only when no drawable exists does a new colour-only one replace the background.
        if (drawable == null) {
            drawable = new GradientDrawable();
            drawable.setColor(rgb);
            this.setBackground(drawable);
        } else {
            drawable.setColor(rgb);
        }
    }

    /**
     * The radius is applied as given, without scaling, to the background and to the corner fields
     * that onDraw clips with.
     */
    public void setCornerRadius(float radius) {
        // The corner_radius field keeps its attribute value. If that value was positive, onDraw
        // still clips after a call with 0, using square corners.
        corner_radius_left_top = corner_radius_right_top = corner_radius_left_bottom = corner_radius_right_bottom = radius;
        if (drawable == null) {
            drawable = new GradientDrawable();
            drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            this.setBackground(drawable);
        } else {
            drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        }
    }

    /**
     * 设置布局弧度
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The clip is set after super.onDraw, so the background has already been painted by then.
        // The clip stays on the canvas for the drawing that follows on it in the same pass.
        // getClipChildren() returning false turns the clip off.
        if (getClipChildren() && corner_radius + corner_radius_left_top + corner_radius_right_top + corner_radius_left_bottom + corner_radius_right_bottom > 0) {
            Path path = new Path();
            path.reset();

            RectF mRectF = new RectF(0, 0, this.getWidth(), this.getHeight());
            // This uses the same corner order as the background drawable, so the clip outline
            // matches the painted shape.
            float[] rids = new float[]{corner_radius_left_top, corner_radius_left_top
                    , corner_radius_right_top, corner_radius_right_top
                    , corner_radius_right_bottom, corner_radius_right_bottom
                    , corner_radius_left_bottom, corner_radius_left_bottom};
            path.addRoundRect(mRectF, rids, Path.Direction.CW);
            canvas.clipPath(path);
        }
    }
}
