/*
 * A FrameLayout that passes its padding, fixed layout sizes and margins through ScreenUtils
 * conversions before use, and that can draw a GradientDrawable background with fill, stroke and
 * per-corner radii from the bg_params attributes. The constructor reads the attributes and builds
 * the drawable only when they ask for one. It then reapplies its padding through the overriding
 * setPadding. setLayoutParams converts new params in place and, from the fit_params rates, can
 * replace the width with a share of the screen width. The stroke, colour and radius setters share
 * the one drawable field, and onDraw reuses the stored corner radii to clip drawing to a rounded
 * rectangle.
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

public class FitSizeFrameLayout extends FrameLayout {

    
    /**
     * Background shared by the constructor and the stroke, colour and radius setters; it stays
     * null until one of them first needs it, after which they change it in place.
     */
    private GradientDrawable drawable;
    /**
     * Radius read from the corner_radius attribute; it is the default for the four corner fields
     * and is kept unconverted, though it still counts in onDraw's check for whether to clip.
     */
    float corner_radius;
    /**
     * Per-corner radii, converted in the constructor only when the drawable is built, overwritten
     * by setCornerRadius, and read by onDraw for the clip path.
     */
    float corner_radius_left_top;
    float corner_radius_right_top;
    float corner_radius_left_bottom;
    float corner_radius_right_bottom;

    /**
     * Share of the screen width given to this view on phones and on pads; setLayoutParams uses a
     * rate only when it lies in (0, 1], so the default 0 leaves the width alone.
     */
    private float phone_width_rate;
    private float pad_width_rate;

    public FitSizeFrameLayout(Context context) {
        this(context, null);
    }

    public FitSizeFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Every corner attribute falls back to corner_radius, so setting only corner_radius rounds
        // all four corners alike.
        TypedArray array  = getContext().obtainStyledAttributes(attrs, R.styleable.bg_params);
        int background_stroke_color = array.getColor(R.styleable.bg_params_background_stroke_color, getResources().getColor(android.R.color.transparent));
        float background_stroke_width = array.getDimension(R.styleable.bg_params_background_stroke_width, 0);
        corner_radius = array.getDimension(R.styleable.bg_params_corner_radius, 0);
        corner_radius_left_top = array.getDimension(R.styleable.bg_params_corner_radius_left_top, corner_radius);
        corner_radius_right_top = array.getDimension(R.styleable.bg_params_corner_radius_right_top, corner_radius);
        corner_radius_left_bottom = array.getDimension(R.styleable.bg_params_corner_radius_left_bottom, corner_radius);
        corner_radius_right_bottom = array.getDimension(R.styleable.bg_params_corner_radius_right_bottom, corner_radius);

        int background_color = array.getColor(R.styleable.bg_params_background_color, getResources().getColor(android.R.color.transparent));
        array.recycle();

        array  = getContext().obtainStyledAttributes(attrs, R.styleable.fit_params);
        phone_width_rate = array.getFloat(R.styleable.fit_params_phone_width_rate, 0L);
        pad_width_rate = array.getFloat(R.styleable.fit_params_pad_width_rate, 0L);
        array.recycle();

        // The background drawable is built only when a radius, a stroke or a background colour is
        // set; otherwise any XML background stays in place.
        if(corner_radius + background_stroke_width + corner_radius_left_top + corner_radius_right_top + corner_radius_left_bottom + corner_radius_right_bottom > 0 || background_color != android.graphics.Color.TRANSPARENT) {
            drawable = new GradientDrawable();
            drawable.setColor(background_color);
            if (background_stroke_width > 0) {
                drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(context, background_stroke_width), background_stroke_color);
            }
            corner_radius_left_top = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_left_top);
            corner_radius_right_top = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_right_top);
            corner_radius_left_bottom = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_left_bottom);
            corner_radius_right_bottom = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_right_bottom);
            // GradientDrawable takes eight values as x/y radius pairs in the order top-left,
            // top-right, bottom-right, bottom-left, so each corner's value appears twice.
            drawable.setCornerRadii(new float[]{corner_radius_left_top, corner_radius_left_top,
                    corner_radius_right_top, corner_radius_right_top,
                    corner_radius_right_bottom, corner_radius_right_bottom,
                    corner_radius_left_bottom, corner_radius_left_bottom});
            setBackground(drawable);
        }

        // Reapplies the XML padding through the override below so it gets converted; because the
        // override converts whatever it receives, setPadding must be given unconverted design
        // values, not values read back from getPadding*.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    /**
     * Every padding value, whether from XML, this class or outside callers, goes through
     * getFitScreenSizePx2Px before it reaches the view.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(ScreenUtils.getFitScreenSizePx2Px(getContext(), left),
                ScreenUtils.getFitScreenSizePx2Px(getContext(), top),
                ScreenUtils.getFitScreenSizePx2Px(getContext(), right),
                ScreenUtils.getFitScreenSizePx2Px(getContext(), bottom));
    }

    /**
     * Scales fixed sizes and margins of the params before applying them. The params object is
     * changed in place.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Params this view already holds were scaled when first set, so they pass unscaled.
        if (params == getLayoutParams()) {
            super.setLayoutParams(params);
            return;
        }
        // With a non-zero LinearLayout weight the parent shares space by weight, so width and
        // height are left as given; the margins are still converted further down.
        boolean isLinearLayoutParams = params instanceof LinearLayout.LayoutParams;

        boolean is_need_adapter = true;
        if( isLinearLayoutParams && ((LinearLayout.LayoutParams)params).weight!=0 ) {
            is_need_adapter = false;
        }

        if(is_need_adapter) {
            // MATCH_PARENT and WRAP_CONTENT are negative flags rather than sizes, so only fixed
            // values are converted.
            if (params.width != LayoutParams.MATCH_PARENT && params.width != LayoutParams.WRAP_CONTENT) {
                params.width = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.width);
            }
            if (params.height != LayoutParams.MATCH_PARENT && params.height != LayoutParams.WRAP_CONTENT) {
                params.height = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.height);
            }

            // A valid rate replaces the width computed above, with ScreenUtils.isPad choosing
            // between the pad and phone rates; for example a screen 1080 wide and a rate of 0.5
            // give a width of 540, and the int cast drops any fraction.
            int screen_width = ScreenUtils.getScreenWidth(getContext());
            if(ScreenUtils.isPad(getContext())) {
                if (pad_width_rate > 0 && pad_width_rate <= 1) {
                    params.width = (int) (screen_width * pad_width_rate);
                }
            } else {
                if(phone_width_rate > 0 && phone_width_rate<=1){
                    params.width = (int) (screen_width * phone_width_rate);
                }
            }
        }

        // Margins are converted only for the three handled params types, checked LinearLayout
        // first; any other params type is applied with its margins unchanged.
        if(isLinearLayoutParams){
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)params;
            linearLayoutParams.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), linearLayoutParams.leftMargin);
            linearLayoutParams.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), linearLayoutParams.topMargin);
            linearLayoutParams.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), linearLayoutParams.rightMargin);
            linearLayoutParams.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), linearLayoutParams.bottomMargin);

            super.setLayoutParams(linearLayoutParams);
        } else if(params instanceof FrameLayout.LayoutParams){
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams)params;
            frameLayoutParams.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), frameLayoutParams.leftMargin);
            frameLayoutParams.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), frameLayoutParams.topMargin);
            frameLayoutParams.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), frameLayoutParams.rightMargin);
            frameLayoutParams.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), frameLayoutParams.bottomMargin);

            super.setLayoutParams(frameLayoutParams);
        } else if(params instanceof RelativeLayout.LayoutParams){
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)params;
            relativeLayoutParams.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), relativeLayoutParams.leftMargin);
            relativeLayoutParams.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), relativeLayoutParams.topMargin);
            relativeLayoutParams.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), relativeLayoutParams.rightMargin);
            relativeLayoutParams.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(), relativeLayoutParams.bottomMargin);

            super.setLayoutParams(relativeLayoutParams);
        } else {
            super.setLayoutParams(params);
        }
    }


    /**
     * 设置边框
     * @param dpWidth
     * @param color
     */
    public void setStroke(int dpWidth, int color){
        if(drawable==null){
            drawable = new GradientDrawable();
            drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(), dpWidth), color);
            setBackground(drawable);
        } else {
            drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(), dpWidth), color);
        }
    }

    /**
     * 填充颜色
     * @param color
     */
    @Override
    public void setBackgroundColor(int color){
        if(drawable==null){
            drawable = new GradientDrawable();
            drawable.setColor(color);
            setBackground(drawable);
        } else {
            drawable.setColor(color);
        }
    }

    /**
     * 统一圆角
     * @param radius
     */
    public void setCornerRadius(float radius){
        corner_radius_left_top = corner_radius_right_top = corner_radius_left_bottom = corner_radius_right_bottom = radius;
        if(drawable==null){
            drawable = new GradientDrawable();
            drawable.setCornerRadii(new float[]{radius, radius, radius, radius,
                    radius, radius, radius, radius});
            setBackground(drawable);
        } else {
            drawable.setCornerRadii(new float[]{radius, radius, radius, radius,
                    radius, radius, radius, radius});
        }
    }

    /**
     * Empty hook for subclasses; mClickListener forwards its clicks here.
     */
    protected void onPageViewClick(View view) {

    }

    public AntiShake mAntiShake;
    /**
     * Routes each onViewClick callback to onPageViewClick, so a subclass handles clicks by
     * overriding that hook.
     */
    public CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Centre in the parent's coordinates, since getLeft and getTop are relative to the parent; for
     * example left 100 and width 51 give x = (int) 125.5 = 125.
     */
    public Point getFrameCenter(){
        Point point = new Point();
        point.x = (int)(getLeft() + getWidth() / 2d);
        point.y = (int)(getTop() + getHeight() / 2d);

        return point;
    }

    /**
     * Bounds in the parent's coordinates, the same values as this view's left, top, right and
     * bottom.
     */
    public Rect getFrameRect(){
        return new Rect(getLeft(), getTop(), getLeft()+getWidth(), getTop()+getHeight());
    }


    /**
     * 移除当前视图
     */
    public void removeFromParent(){
        if( getParent()==null ){
            return;
        }
        ViewGroup parent = (ViewGroup)getParent();
        if(parent!=null){
            parent.removeView(this);
        }
    }

    /**
     * 当前页面的子页面
     * @return
     */
    public List getAllChildren(){
        List list = new ArrayList();
        for(int i=0;i<getChildCount();i++){
            list.add(getChildAt(i));
        }
        return list;
    }

    /**
     * 当前页面的子页面
     * @param cls
     * @return
     */
    public List<View> getAllChildren(Class cls){
        List<View> list = new ArrayList();
        for(int i=0;i<getChildCount();i++){
            View child = getChildAt(i);
            if(child.getClass().equals(cls)){
                list.add(child);
            }
        }
        return list;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Clipping happens only while clipChildren is on, which is the ViewGroup default, and only
        // when some radius is non-zero.
        if(getClipChildren()) {
            if (corner_radius + corner_radius_left_top + corner_radius_right_top + corner_radius_left_bottom + corner_radius_right_bottom > 0) {
                int width, height;
                width = getWidth();
                height = getHeight();
                Path path = new Path();
                path.reset();
                RectF rectF = new RectF(0, 0, width, height);
                float[] radius = new float[]{corner_radius_left_top, corner_radius_left_top,
                        corner_radius_right_top, corner_radius_right_top,
                        corner_radius_right_bottom, corner_radius_right_bottom,
                        corner_radius_left_bottom, corner_radius_left_bottom};
                path.addRoundRect(rectF, radius, Path.Direction.CW);
                // The clip stays on the canvas after onDraw, so the children drawn next in the
                // same pass are cut to the rounded rectangle; the background is drawn before
                // onDraw and is not clipped here.
                canvas.clipPath(path);
            }
        }
    }
}
