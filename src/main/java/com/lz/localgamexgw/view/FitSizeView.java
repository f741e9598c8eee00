/*
 * A View that builds a GradientDrawable background from the bg_params styleable, which sets fill
 * color, stroke, and either one radius or four per-corner radii, and passes stroke width and radii
 * through ScreenUtils.getFitScreenSizePx2Px. Padding and layout params go through the same
 * conversion, because setPadding and setLayoutParams are overridden. The drawable field is shared
 * state: the constructor, or the first call to setStroke, setBackgroundColor or setCornerRadius,
 * creates it and sets it as the background, and later calls change that same object.
 */
package com.lz.localgamexgw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.utils.ScreenUtils;

///适配任意view
public class FitSizeView extends View {
    /**圆角背景*/
    private GradientDrawable drawable;

    public FitSizeView(Context context) {
        this(context,null);
    }

    public FitSizeView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * 1. 当父容器为LinearLayout时
     * android:layout_weight 属性 像素px不需要转换
     * android:layout_width 或 android:layout_height 但是weight>0时不做转换, wrap_content, match_parent 也不做转换
     * android:layout_margin等等属性值 需要做转换
     * 2. android:padding 属性也转换以适配
     * 3. 背景属性值转换成GradientDrawable以适配
     */
    public FitSizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Every value is copied out of the array before recycle() below, because the array must
        // not be read after it is recycled.
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.bg_params);

        int srokeColor = mTypedArray.getColor(R.styleable.bg_params_background_stroke_color,getResources().getColor(android.R.color.transparent));

        float strokeWidth = mTypedArray.getDimension(R.styleable.bg_params_background_stroke_width,0);
        float cornerRadius = mTypedArray.getDimension(R.styleable.bg_params_corner_radius,0);

        // Each corner falls back to corner_radius when its own attribute is absent, so
        // corner_radius=8 with only corner_radius_left_top=4 gives corners 4, 8, 8, 8.
        float cornerRadiusLeftTop = mTypedArray.getDimension(R.styleable.bg_params_corner_radius_left_top,cornerRadius);
        float cornerRadiusRightTop = mTypedArray.getDimension(R.styleable.bg_params_corner_radius_right_top,cornerRadius);
        float cornerRadiusLeftBottom = mTypedArray.getDimension(R.styleable.bg_params_corner_radius_left_bottom,cornerRadius);
        float cornerRadiusRightBottom = mTypedArray.getDimension(R.styleable.bg_params_corner_radius_right_bottom,cornerRadius);
        int backgroundColor = mTypedArray.getColor(R.styleable.bg_params_background_color,getResources().getColor(android.R.color.transparent));
        mTypedArray.recycle();


        // The drawable is built only when this sum is positive, so a view with only
        // background_color set gets no drawable from here and keeps whatever background it already
        // had.
        if((cornerRadius+strokeWidth+cornerRadiusLeftTop+cornerRadiusRightTop+cornerRadiusLeftBottom+cornerRadiusRightBottom)>0) {
            drawable = new GradientDrawable();
            drawable.setColor(backgroundColor);

            if (strokeWidth > 0) {
                // The stroke is set only for a positive width, and that width is converted like
                // the radii.
                drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(context,strokeWidth), srokeColor);
            }

            // Each converted radius fills both the x and y slot of its corner in the array below,
            // so every corner is circular rather than elliptical.
            float radius_top_left = ScreenUtils.getFitScreenSizePx2Px(context, cornerRadiusLeftTop);
            float radius_top_right  = ScreenUtils.getFitScreenSizePx2Px(context, cornerRadiusRightTop);
            float radius_bottom_left_radius = ScreenUtils.getFitScreenSizePx2Px(context, cornerRadiusLeftBottom);
            float radius_bottom_right = ScreenUtils.getFitScreenSizePx2Px(context, cornerRadiusRightBottom);


            /** 内圆角弧度半径，依次为左上角xy半径，右上角，右下角，左下角 */
            drawable.setCornerRadii(new float[]{radius_top_left,radius_top_left,radius_top_right,radius_top_right,radius_bottom_right,radius_bottom_right,radius_bottom_left_radius,radius_bottom_left_radius});
            // This replaces any android:background taken from XML by the super constructor.
            setBackground(drawable);
        }


        // 重新设置一次以适配xml中的padding
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    /**
     * Every call converts all four values, so values read back from getPadding* are already
     * converted, and passing them in again converts them a second time; the constructor's last
     * line depends on this to convert XML padding.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(ScreenUtils.getFitScreenSizePx2Px(getContext(),left)
                ,ScreenUtils.getFitScreenSizePx2Px(getContext(),top)
                ,ScreenUtils.getFitScreenSizePx2Px(getContext(),right)
                ,ScreenUtils.getFitScreenSizePx2Px(getContext(),bottom));
    }

    /**
     * The params object passed in is changed in place. For example, LinearLayout params with
     * weight 0, width 100 and leftMargin 10 have all three converted, while weight 1 with width 0
     * keeps width 0 and still has its margins converted.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Params this view already holds were scaled when first set, so they pass unscaled.
        if (layoutParams == getLayoutParams()) {
            super.setLayoutParams(layoutParams);
            return;
        }
        // Width and height are scaled unless the params are LinearLayout params with a nonzero
        // weight, where the weight drives the size.
        boolean scaleSize = !(layoutParams instanceof LinearLayout.LayoutParams) || ((LinearLayout.LayoutParams) layoutParams).weight == 0.0f;
        if (scaleSize) {
            // MATCH_PARENT and WRAP_CONTENT are negative flags; scaling them would turn them into
            // real sizes.
            if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutParams.width = ScreenUtils.getFitScreenSizePx2Px(getContext(),layoutParams.width);
            }
            if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutParams.height = ScreenUtils.getFitScreenSizePx2Px(getContext(),layoutParams.height);
            }
        }
        // Margins are scaled for these three parent types only; other params keep their margins as
        // given. The params object itself is changed.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutLayoutParams = (LinearLayout.LayoutParams)layoutParams;
            linearLayoutLayoutParams.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),linearLayoutLayoutParams.leftMargin);
            linearLayoutLayoutParams.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),linearLayoutLayoutParams.topMargin);
            linearLayoutLayoutParams.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),linearLayoutLayoutParams.rightMargin);
            linearLayoutLayoutParams.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),linearLayoutLayoutParams.bottomMargin);
            super.setLayoutParams(linearLayoutLayoutParams);
        }else if(layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameLayoutLayoutParams = (FrameLayout.LayoutParams)layoutParams;
            frameLayoutLayoutParams.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),frameLayoutLayoutParams.leftMargin);
            frameLayoutLayoutParams.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),frameLayoutLayoutParams.topMargin);
            frameLayoutLayoutParams.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),frameLayoutLayoutParams.rightMargin);
            frameLayoutLayoutParams.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),frameLayoutLayoutParams.bottomMargin);
            super.setLayoutParams(frameLayoutLayoutParams);
        }else if(layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)layoutParams;
            relativeLayoutParams.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),relativeLayoutParams.leftMargin);
            relativeLayoutParams.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),relativeLayoutParams.topMargin);
            relativeLayoutParams.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),relativeLayoutParams.rightMargin);
            relativeLayoutParams.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),relativeLayoutParams.bottomMargin);
            super.setLayoutParams(relativeLayoutParams);
        }else {
            super.setLayoutParams(layoutParams);
        }
    }


    /**
     * The width goes through getFitScreenSizeDp2Px, not the Px2Px method the constructor uses for
     * stroke width. A drawable created here has only the stroke set, with no fill color or
     * corners.
     */
    public void setStroke(int width, int color) {
        if (null == drawable) {
            drawable = new GradientDrawable();
            drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(),width), color);
            setBackground(drawable);
        } else {
            drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(),width), color);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Unlike View's own version, the color is written into the shared GradientDrawable, so any
        // stroke and corners already on it are kept.
        if (null == drawable) {
            drawable = new GradientDrawable();
            drawable.setColor(color);
            setBackground(drawable);
        } else {
            drawable.setColor(color);
        }
    }


    /**
     * The radius is applied as given, without passing through ScreenUtils, and it fills all eight
     * x/y slots so every corner gets the same radius.
     */
    public void setCornerRadius(float radius) {
        if (null == drawable) {
            drawable = new GradientDrawable();
            drawable.setCornerRadii(new float[]{radius,radius,radius,radius,radius,radius,radius,radius});
            setBackground(drawable);
        } else {
            drawable.setCornerRadii(new float[]{radius,radius,radius,radius,radius,radius,radius,radius});
        }
    }


}
