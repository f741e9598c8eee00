/*
 * Extends TextView with the same scaled background, padding and layout-params handling as the
 * fit-size layout, plus screen-width text scaling, text outlining and single-line underlines. The
 * constructor also reads dashed-stroke attributes and computes mFloatScaleWidth, which it and
 * setTextSize both use to enlarge text when the ratio is above 1. setUnderline records
 * UnderLineBean entries and reserves space under the text. onDraw paints each entry once into an
 * off-screen bitmap that is drawn over the text on every frame, and records the x range of each
 * painted span in mapUnderLine. clearUnderline gives back the reserved padding, empties both
 * collections and wipes the bitmap.
 */
package com.lz.localgamexgw.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("AppCompatCustomView")
public class FitSizeTextView extends TextView {

    /**
     * Ratio of ScreenUtils.getScreenWidth to dp2px(375). It stays 0 until the constructor body
     * sets it, so setTextSize calls made during super construction apply sizes unchanged.
     */
    private float mFloatScaleWidth;//屏幕宽度比例。
    private GradientDrawable drawable;
    public FitSizeTextView(Context context) {
        this(context, null);
    }

    public FitSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.bg_params);
        int background_stroke_color = ta.getColor(R.styleable.bg_params_background_stroke_color, getResources().getColor(android.R.color.transparent));
        // 背景描边的粗细
        float background_stroke_width = ta.getDimension(R.styleable.bg_params_background_stroke_width, 0);
        // 弧度
        float corner_radius = ta.getDimension(R.styleable.bg_params_corner_radius, 0);
        // Each missing corner attribute falls back to corner_radius, as in the layout class.
        float corner_radius_left_top = ta.getDimension(R.styleable.bg_params_corner_radius_left_top, corner_radius);
        float corner_radius_right_top = ta.getDimension(R.styleable.bg_params_corner_radius_right_top, corner_radius);
        float corner_radius_left_bottom = ta.getDimension(R.styleable.bg_params_corner_radius_left_bottom, corner_radius);
        float corner_radius_right_bottom = ta.getDimension(R.styleable.bg_params_corner_radius_right_bottom, corner_radius);
        int background_color = ta.getColor(R.styleable.bg_params_background_color, getResources().getColor(android.R.color.transparent));

        // The dash width and gap are only used when this flag is true and the stroke width is
        // positive; otherwise the stroke is drawn solid.
        boolean StrtokeIsXuxian = ta.getBoolean(R.styleable.bg_params_background_stroke_isxuxian,false);
        // 描边虚线宽度
        float background_stroke_dash_width = ta.getDimension(R.styleable.bg_params_background_stroke_dashwidth, 0);
        // 描边虚线间隔
        float background_stroke_dash_gap = ta.getDimension(R.styleable.bg_params_background_stroke_dashgrap, 0);
        ta.recycle();
        // The drawable is only built when some radius or the stroke width is positive, or a
        // background colour is given.
        if (corner_radius + background_stroke_width + corner_radius_left_top + corner_radius_right_top + corner_radius_left_bottom + corner_radius_right_bottom > 0 || background_color != android.graphics.Color.TRANSPARENT) {
            drawable = new GradientDrawable();
            drawable.setColor(background_color);
            if (background_stroke_width > 0) {
                if (StrtokeIsXuxian){
                    drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(context, background_stroke_width), background_stroke_color,  ScreenUtils.getFitScreenSizePx2Px(context, background_stroke_dash_width),  ScreenUtils.getFitScreenSizePx2Px(context, background_stroke_dash_gap));
                }else {
                    drawable.setStroke(ScreenUtils.getFitScreenSizePx2Px(context, background_stroke_width), background_stroke_color);
                }
            }
            corner_radius_left_top = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_left_top);
            corner_radius_right_top = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_right_top);
            corner_radius_left_bottom = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_left_bottom);
            corner_radius_right_bottom = ScreenUtils.getFitScreenSizePx2Px(context, corner_radius_right_bottom);
            drawable.setCornerRadii(new float[]{corner_radius_left_top, corner_radius_left_top, corner_radius_right_top, corner_radius_right_top, corner_radius_right_bottom, corner_radius_right_bottom, corner_radius_left_bottom, corner_radius_left_bottom});

            this.setBackground(drawable);
        }
        // The inflated padding goes back through the scaling setPadding, exactly once here.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());


        // 屏幕宽度相对375dp的比例
        mFloatScaleWidth = (1f * ScreenUtils.getScreenWidth(context)) / (ScreenUtils.dp2px(context, 375));
        // Only a ratio above 1 enlarges text. For example, a screen width of 1440 over a
        // dp2px(375) of 1125 gives 1.28, so 14px text becomes 17.92px; a pad uses a fixed 1.104
        // instead. The paint's size is set directly, while getTextSize still reports the unscaled
        // value.
        if (mFloatScaleWidth > 1f) {
            if (ScreenUtils.isPad(context)){ // 如果是大屏，字体设置为设计稿的1.104倍
                getPaint().setTextSize(getTextSize() * 1.104f);
            }else {
                getPaint().setTextSize(getTextSize() * mFloatScaleWidth );

            }

        } else {
            getPaint().setTextSize(getTextSize());
        }


    }
    private List<UnderLineBean> listUnderLine = new ArrayList<>();// 下划线集合
    /**
     * Each Point holds the start x in x and the end x in y, truncated to int, not a 2D coordinate.
     * Painting the same start/end pair again overwrites the entry.
     */
    private Map<String, Point> mapUnderLine = new HashMap<>(); // 已绘制下划线的起止X坐标（key: start_end）
    /**
     * This returns the live map, which clearUnderline empties.
     */
    public Map<String, Point> getMapUnderLine() {
        return mapUnderLine;
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Applies the same factor as the constructor to the given size in the caller's unit. For
        // example, setTextSize(SP, 14) with a ratio of 1.28 stores 17.92sp.
        if (mFloatScaleWidth > 1f) {
            if (ScreenUtils.isPad(getContext())){ // 如果是大屏，字体设置为设计稿的1.104倍
                super.setTextSize(unit, size * 1.104f);
            }else {
                super.setTextSize(unit, size * mFloatScaleWidth);
            }

        }else {
            super.setTextSize(unit, size);
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(ScreenUtils.getFitScreenSizePx2Px(getContext(), left), ScreenUtils.getFitScreenSizePx2Px(getContext(), top), ScreenUtils.getFitScreenSizePx2Px(getContext(), right), ScreenUtils.getFitScreenSizePx2Px(getContext(), bottom));
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Params this view already holds were scaled when first set, so they pass unscaled.
        if (params == getLayoutParams()) {
            super.setLayoutParams(params);
            return;
        }


            // A weighted LinearLayout child keeps its width and height, while its margins are
            // still scaled below. As with the layout class, the params object is changed in place.
            boolean flag = (params instanceof LinearLayout.LayoutParams) ? ((LinearLayout.LayoutParams) params).weight == 0 ? true : false : true;
            if (flag) {
                if (params.width != ViewGroup.LayoutParams.MATCH_PARENT && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    params.width = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.width);
                }
                if (params.height != ViewGroup.LayoutParams.MATCH_PARENT && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    params.height = ScreenUtils.getFitScreenSizePx2Px(getContext(), params.height);
                }
            }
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
     * Like the layout's setStroke, the width uses the dp-based helper. The first call with no
     * drawable installs a stroke-only background.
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

    /**
     * 设置描边是虚线样式
     * @param stroke_width 描边大小
     * @param stroke_color 描边的颜色
     * @param dash_width 虚线的宽度
     * @param dash_places 虚线之间的间隔
     */
    public void setStrokeDash(int stroke_width, int stroke_color, int dash_width, int dash_places) {
        // All three lengths go through the same dp helper. A dash width of 0 makes
        // GradientDrawable draw a solid line.
        if (drawable == null) {
            drawable = new GradientDrawable();
            drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(), stroke_width), stroke_color,
                    ScreenUtils.getFitScreenSizeDp2Px(getContext(), dash_width), ScreenUtils.getFitScreenSizeDp2Px(getContext(), dash_places));
            this.setBackground(drawable);
        } else {
            drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(), stroke_width), stroke_color,
                    ScreenUtils.getFitScreenSizeDp2Px(getContext(), dash_width), ScreenUtils.getFitScreenSizeDp2Px(getContext(), dash_places));
        }
    }
    @Override
    public void setBackgroundColor(int rgb) {
        if (drawable == null) {
            drawable = new GradientDrawable();
            drawable.setColor(rgb);
            this.setBackground(drawable);
        } else {
            drawable.setColor(rgb);
        }
    }
    /**
     * Unlike the layout class, the radius is scaled through getFitScreenSizeDp2Px, and no clipping
     * is involved.
     */
    public void setCornerRadius(float radius){
        radius = ScreenUtils.getFitScreenSizeDp2Px(getContext(),radius);
        if (drawable == null) {
            drawable = new GradientDrawable();
            drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            this.setBackground(drawable);
        } else {
            drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        }
    }
    /**
     * 下划线实体类
     */
    public class UnderLineBean {
        /**
         * start and end are character indices; onDraw underlines the characters from start up to
         * but not including end.
         */
        private int start;// 开始位置
        private int end;// 结束位置
        private int lineColor;// 颜色

        /**
         * Set after the line is painted into the cached bitmap, so each underline is drawn into it
         * only once.
         */
        private boolean isDrawed = false;

        public UnderLineBean(int start, int end, int lineColor) {
            this.start = start;
            this.end = end;
            this.lineColor = lineColor;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public int getLineColor() {
            return lineColor;
        }

        public void setLineColor(int lineColor) {
            this.lineColor = lineColor;
        }

        public boolean isDrawed() {
            return isDrawed;
        }

        public void setDrawed(boolean drawed) {
            isDrawed = drawed;
        }
    }


    private Paint mUnderlinePaint; // 下划线画笔
    private Bitmap mUnderlineBitmap; // 下划线层
    private Canvas mUnderlineCanvas; // 下划线画布
    private int mUnlineHeight; // 下划线高度

    private float textStrokeWidth = -1; // 字体描边宽度（小于0默认不设置描边）

    /**
     * 设置字体描边宽度（小于0默认不设置描边）
     *
     * @param textStrokeWidth 描边宽度
     */
    public void setTextStrokeWidth(float textStrokeWidth) {
        // A non-negative width only takes effect in onDraw, which sets FILL_AND_STROKE on every
        // draw. The style stays that way until a negative width restores FILL here.
        this.textStrokeWidth = textStrokeWidth;
        if (textStrokeWidth < 0) getPaint().setStyle(Paint.Style.FILL);
        invalidate();
    }

    /**
     * 设置下划线（仅单行文字有效）
     *
     * @param start     开始位置
     * @param end       结束位置
     * @param lineColor 下划线颜色
     */
    public void setUnderline(int start, int end, int lineColor) {
        // This checks the laid-out line count. Before layout getLineCount() is 0, so an early call
        // passes the check.
        if (getLineCount() > 1) return;

        // Only the first underline reserves space. Padding read from the view has already been
        // through setPadding's scaling, so each side goes through getPxFromFitScreenSizePx first.
        // dp2px(2) is then added to the bottom, and setPadding scales the whole set once more.
        if (listUnderLine.size() == 0) {
            int unlineHeight = 2;
            // This width is used both as the paint's stroke width and to place the line in onDraw.
            // It is set only when the list is empty, and the paint created below keeps the width
            // it had at creation.
            mUnlineHeight = ScreenUtils.getFitScreenSizePx2Px(getContext(), ScreenUtils.dp2px(getContext(), unlineHeight));
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();

            paddingLeft = ScreenUtils.getPxFromFitScreenSizePx(getContext(), paddingLeft);
            paddingRight = ScreenUtils.getPxFromFitScreenSizePx(getContext(), paddingRight);
            paddingTop = ScreenUtils.getPxFromFitScreenSizePx(getContext(), paddingTop);
            paddingBottom = ScreenUtils.getPxFromFitScreenSizePx(getContext(), paddingBottom);

            this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + ScreenUtils.dp2px(getContext(), unlineHeight));
        }

        // No checks are made: duplicate or out-of-range index pairs are stored and each one is
        // drawn.
        UnderLineBean underLine = new UnderLineBean(start, end, lineColor);
        listUnderLine.add(underLine);

        // The paint is never cleared, so after the first underline onDraw keeps drawing the bitmap
        // even when the list has been emptied.
        if (mUnderlinePaint == null) {
            mUnderlinePaint = new Paint();
            mUnderlinePaint.setStyle(Paint.Style.STROKE);
            mUnderlinePaint.setAntiAlias(true); // 设置画笔抗锯齿
            mUnderlinePaint.setStrokeWidth(mUnlineHeight);
            mUnderlinePaint.setStrokeCap(Paint.Cap.ROUND); // 设置画笔结束时候的形状
        }


        this.invalidate();
    }

    /**
     * 清除下划线
     */
    public void clearUnderline() {
        // An empty list returns here, so bottom padding is only reduced after setUnderline has
        // added to it.
        if (listUnderLine.size() == 0) return;
        int unlineHeight = 2;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        paddingLeft = ScreenUtils.getPxFromFitScreenSizePx(getContext(), paddingLeft);
        paddingRight = ScreenUtils.getPxFromFitScreenSizePx(getContext(), paddingRight);
        paddingTop = ScreenUtils.getPxFromFitScreenSizePx(getContext(), paddingTop);
        paddingBottom = ScreenUtils.getPxFromFitScreenSizePx(getContext(), paddingBottom);

        // This takes off the same dp2px(2) that setUnderline added, going through the same
        // unscale-then-rescale path.
        this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom - ScreenUtils.dp2px(getContext(), unlineHeight));
        listUnderLine.clear();
        mapUnderLine.clear();
        Paint mRectPaint = new Paint();
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        // Wipes the cached underline bitmap to transparent so drawn lines disappear.
        if (mUnderlineCanvas != null) {
            mRectPaint.setXfermode(xfermode);
            mUnderlineCanvas.drawPaint(mRectPaint);
            mRectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
        this.invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // 设置文字描边
        if (textStrokeWidth >= 0) {
            // The outline is applied before super.onDraw so the glyphs are drawn with the current
            // width.
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            getPaint().setStrokeWidth(textStrokeWidth);
        }

        super.onDraw(canvas);

        // 绘制下划线
        if (mUnderlinePaint != null) {
            if (mUnderlineBitmap == null || mUnderlineBitmap.getWidth() != getWidth() || mUnderlineBitmap.getHeight() != getHeight()) {
                // The bitmap follows the view's size, and every underline is drawn again into the
                // new one; a zero width or height makes createBitmap throw.
                mUnderlineBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                mUnderlineCanvas = new Canvas(mUnderlineBitmap);
                // Clearing the flags makes the loop below paint every underline into the new,
                // empty bitmap.
                for (UnderLineBean u : listUnderLine) u.setDrawed(false);
            }
            // The centre of the stroke sits half its width below the content bottom, so the line
            // fills the strip of mUnlineHeight just under the text, the space the extra bottom
            // padding reserved.
            if (listUnderLine.size() > 0) {
                // 下划线的Y坐标：文字内容底部再向下半个下划线高度
                float mUnderY = getHeight() - getCompoundPaddingBottom() + mUnlineHeight / (float) 2;

                // Every character is treated as this one width, so positions are exact only when
                // all glyphs share it.
                float oneTextWidth = getPaint().measureText("字");// 一个字的宽度
                // Spreads the leftover width evenly between characters; one-character text has no
                // gap, so it divides by 1.
                float mOffSetContent = (getWidth() - (oneTextWidth * getText().length())) / Math.max(1, getText().length() - 1);// 行内字间距

                for (UnderLineBean u : listUnderLine) {
                    // Entries already painted are skipped, because the bitmap keeps earlier lines
                    // between frames.
                    if (u.isDrawed()) continue;
                    mUnderlinePaint.setColor(u.getLineColor()); // 设置画笔颜色
                    float currentUnderStart = 0;
                    float currentUnderEnd = 0;
                    float underLength = 0;
                    float value = 0.3f;
                    currentUnderStart = getCompoundPaddingLeft() + u.getStart() * (oneTextWidth + mOffSetContent) + value * oneTextWidth;//下划线开始的X点
                    underLength = oneTextWidth + mOffSetContent;
                    currentUnderEnd = currentUnderStart - value * oneTextWidth + underLength * (u.getEnd() - u.getStart() - 1) + (oneTextWidth - value * oneTextWidth);//这里-1，是为了减去最后一个字符的间距因为他不需要加（位于此行非最后一个字符下加，最后一个字符不必加）

                    Path underLinePath = new Path();
                    underLinePath.moveTo(currentUnderStart, mUnderY); //下划线的开始位置
                    underLinePath.lineTo(currentUnderEnd, mUnderY); //下划线的结束位置

                    mUnderlineCanvas.drawPath(underLinePath, mUnderlinePaint); //绘制下划线

                    underLinePath.reset();
                    u.setDrawed(true);
                    mapUnderLine.put(u.getStart() + "_" + u.getEnd(), new Point((int) currentUnderStart, (int) currentUnderEnd));
                }
            }
            // The bitmap is drawn at the view origin on every draw, so the lines stay visible
            // without being repainted.
            canvas.drawBitmap(mUnderlineBitmap, 0, 0, mUnderlinePaint);
        }


    }
}
