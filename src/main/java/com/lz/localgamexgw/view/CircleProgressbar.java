/*
 * Draws a progress ring: a full background circle and, over it, an arc starting at the top whose
 * length is mCurrentAngle degrees. setAnimation turns start and end percentages into angles. It
 * then either jumps to the end angle or runs a linear ValueAnimator from 0 to 100 that
 * interpolates mCurrentAngle and redraws on each frame. Colors and width come only from the
 * setters, since the constructor reads no XML attributes. The listener is told when an animation
 * reaches its end.
 */
package com.lz.localgamexgw.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lz.localgamexgw.utils.ScreenUtils;

public class CircleProgressbar extends View {

    private float ringWidth;
    private int ringBgColor;
    private int ringColor;
    private int mIntStartProgress = 0;
    private int mIntEndProgress = 100;
    private long mAnimationTime;
    private float mStartAngle, mEndAngle, mCurrentAngle;

    private int mWidth;
    private int mHeight;

    private Paint mPaint;
    private RectF mRectF;

    private OnAnimationListener mListener;

    private ValueAnimator valueAnimator;

    public CircleProgressbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        setWillNotDraw(false);
    }

    public CircleProgressbar(Context context) {
        this(context, null);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // Insetting by half the stroke keeps the ring inside the view, so a 100x100 view with a
        // 10px ring gets the rectangle 5,5 to 95,95. The rectangle is built only here, so a width
        // set after layout takes effect at the next layout.
        mRectF = new RectF(ringWidth / 2, ringWidth / 2,
                mWidth - ringWidth / 2, mHeight - ringWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(ringBgColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ringWidth);

        canvas.drawArc(mRectF, -90, -360, false, mPaint);

        mPaint.setColor(ringColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ringWidth);

        // Starts at 270 degrees, the top, and the negative sweep runs counterclockwise.
        canvas.drawArc(mRectF, 270, -mCurrentAngle, false, mPaint);
    }

    /**
     * Colors default to 0, fully transparent. These setters do not redraw, so a change shows at
     * the next invalidate.
     */
    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
    }

    public void setRingBgColor(int ringBgColor) {
        this.ringBgColor = ringBgColor;
    }

    public void setRingWidth(float ringWidth) {
        this.ringWidth = ScreenUtils.getFitScreenSizeDp2Px(getContext(), ringWidth);
    }

    /**
     * set animation parameter
     *
     * @param startProgress
     * @param endProgress
     * @param animationTime
     */
    public void setAnimation(int startProgress, int endProgress, long animationTime) {
        this.mAnimationTime = animationTime;
        this.mIntStartProgress = startProgress;
        this.mIntEndProgress = endProgress;
        // Converts percent to degrees, truncated: 33 gives 118.8, stored as 118.
        mStartAngle = (int) (mIntStartProgress / 100f * 360);
        mEndAngle = (int) (mIntEndProgress / 100f * 360);
        if (animationTime > 0) {
            mCurrentAngle = mStartAngle;
            invalidate();
            startAnimate();
        } else {
            mCurrentAngle = mEndAngle;
            invalidate();
        }
    }

    public void startAnimate() {
        valueAnimator = getValueAnimator(mAnimationTime);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = Float.valueOf(String.valueOf(valueAnimator.getAnimatedValue()));
                // For example, going from 0% to 50% (0 to 180 degrees), an animated value of 50
                // gives 90.
                mCurrentAngle = (int) (mStartAngle + (mEndAngle - mStartAngle) * (animatedValue / 100f));
                invalidate();
                // The linear animator ends exactly at 100, so this fires once on the last frame.
                // An animation stopped by stopAnimation never reports.
                if (animatedValue == 100) {
                    if (mListener != null) {
                        mListener.animationFinished();
                    }
                }
            }

        });
        valueAnimator.start();
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

    }

    private ValueAnimator getValueAnimator(long animationTime) {
        ValueAnimator valueAnimator;
        valueAnimator = ValueAnimator.ofFloat(0, 100);
        valueAnimator.setDuration(animationTime);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatCount(0);
        return valueAnimator;
    }

    public void stopAnimation() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
            // Cancelling leaves the ring at the angle of the last frame drawn.
            valueAnimator = null;
        }
    }

    public void setAnimationListener(OnAnimationListener listener) {
        mListener = listener;
    }

    public interface OnAnimationListener {
        void animationFinished();
    }
}
