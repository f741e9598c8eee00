/*
 * An AppCompatImageView that passes its padding, fixed layout sizes and margins through
 * ScreenUtils conversions and can draw a GradientDrawable background from the bg_params
 * attributes. It adds two options from its own attributes. keep_width_height_rate lets onMeasure
 * derive one WRAP_CONTENT side from the image's aspect ratio. extra_click_area widens the touch
 * area by installing a TouchDelegate on the parent once the first layout is done. The stroke,
 * colour and radius setters share the one drawable field with the constructor.
 */
package com.lz.localgamexgw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.utils.ScreenUtils;

public class FitSizeImageView extends AppCompatImageView {

    /**
     * Background shared by the constructor and the setters and visible to subclasses; null until
     * one of them first creates it, after which later calls change it in place.
     */
    protected GradientDrawable drawable;

    // 保持宽高比
    private boolean keep_width_height_rate;
    // 额外点击区域
    private float extra_click_area;

    public FitSizeImageView(Context context) {
        this(context, null);
    }

    public FitSizeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeImageView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Every corner attribute falls back to corner_radius; unlike the radii of the frame layout
        // class, these radii are locals used only to shape the background drawable.
        TypedArray array  = getContext().obtainStyledAttributes(attrs, R.styleable.bg_params);
        int background_stroke_color = array.getColor(R.styleable.bg_params_background_stroke_color, getResources().getColor(android.R.color.transparent));
        float background_stroke_width = array.getDimension(R.styleable.bg_params_background_stroke_width, 0);
        float corner_radius = array.getDimension(R.styleable.bg_params_corner_radius, 0);
        float corner_radius_left_top = array.getDimension(R.styleable.bg_params_corner_radius_left_top, corner_radius);
        float corner_radius_right_top = array.getDimension(R.styleable.bg_params_corner_radius_right_top, corner_radius);
        float corner_radius_left_bottom = array.getDimension(R.styleable.bg_params_corner_radius_left_bottom, corner_radius);
        float corner_radius_right_bottom = array.getDimension(R.styleable.bg_params_corner_radius_right_bottom, corner_radius);

        int background_color = array.getColor(R.styleable.bg_params_background_color, getResources().getColor(android.R.color.transparent));
        array.recycle();

        array  = getContext().obtainStyledAttributes(attrs, R.styleable.FitSizeImageView);
        keep_width_height_rate = array.getBoolean(R.styleable.FitSizeImageView_keep_width_height_rate, false);
        extra_click_area = array.getDimension(R.styleable.FitSizeImageView_extra_click_area, 0);
        array.recycle();

        // A drawable is built only if a radius, a stroke width or a non-transparent colour is set,
        // so a view without these keeps any XML background.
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
            // Eight values, two per corner as x/y radius pairs, running top-left, top-right,
            // bottom-right, bottom-left as GradientDrawable expects.
            drawable.setCornerRadii(new float[]{corner_radius_left_top, corner_radius_left_top,
                    corner_radius_right_top, corner_radius_right_top,
                    corner_radius_right_bottom, corner_radius_right_bottom,
                    corner_radius_left_bottom, corner_radius_left_bottom});
            setBackground(drawable);
        }

        // Reapplies the XML padding through the override below so it gets converted; the override
        // converts whatever it receives, so callers must pass unconverted design values, not ones
        // read back from getPadding*.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());

        // With a positive extra area, the touch delegate is set up after the first layout, when
        // the view's position in its parent is known.
        if(extra_click_area>0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes this run only once, so the delegate rect
                    // is not updated when later layouts move or resize the view.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    final View parent = (View) getParent();
                    if (parent == null) {
                        return;
                    }
                    // Posting to the parent puts the rect computation after the current layout
                    // pass instead of inside it.
                    parent.post(new Runnable() {
                        public void run() {
                            // getHitRect gives the view's bounds in the parent's coordinates, and
                            // each side is then pushed out by the converted extra; for example a
                            // hit rect of (10, 10, 60, 60) with an extra of 20 becomes (-10, -10,
                            // 80, 80).
                            int extra = ScreenUtils.getFitScreenSizePx2Px(context, extra_click_area);
                            Rect r = new Rect();
                            getHitRect(r);
                            r.top -= extra;
                            r.bottom += extra;
                            r.left -= extra;
                            r.right += extra;

                            // A view holds a single TouchDelegate, so this replaces any delegate
                            // the parent already had, including one set by another child.
                            TouchDelegate touchDelegate = new TouchDelegate(r, FitSizeImageView.this);
                            // Sets the TouchDelegate on the parent view, such that touches
                            // within the touch delegate bounds are routed to the child.
                            parent.setTouchDelegate(touchDelegate);
                        }
                    });
                }
            });
        }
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measurement runs first; the ratio logic below only replaces its result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Takes the ratio from the image's own size; with no image, or one without a size, the
        // measured size stays.
        Drawable image = getDrawable();
        if(keep_width_height_rate && image != null && image.getIntrinsicWidth() > 0 && image.getIntrinsicHeight() > 0){
            // Intrinsic width over height, so a 200x100 image gives a rate of 2.
            float rate = image.getIntrinsicWidth() * 1f / image.getIntrinsicHeight();
            ViewGroup.LayoutParams params = getLayoutParams();
            // Only one side may be WRAP_CONTENT; the other is derived from the image's
            // width/height ratio. For example, a 200x100 image in a view measured 300 wide gets a
            // height of 150.
            if(params.height==ViewGroup.LayoutParams.WRAP_CONTENT && params.width!=ViewGroup.LayoutParams.WRAP_CONTENT) {
                int width = getMeasuredWidth();
                int height = (int)(width / rate);
                setMeasuredDimension(width, height);
            } else if(params.width==ViewGroup.LayoutParams.WRAP_CONTENT && params.height!=ViewGroup.LayoutParams.WRAP_CONTENT) {
                int height = getMeasuredHeight();
                int width = (int)(height * rate);
                setMeasuredDimension(width, height);
            }
        }
    }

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
            if (params.width != ViewGroup.LayoutParams.MATCH_PARENT && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.width);
            }
            if (params.height != ViewGroup.LayoutParams.MATCH_PARENT && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.height = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.height);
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
}
