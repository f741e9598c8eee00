/*
 * Image view that toggles between two looks. Checked shows a colored, rounded background with the
 * image set on it, and unchecked shows the inherited drawable background with no image. Each click
 * flips the state and reports the new value to the registered IOnCheckBoxChanged, while setChecked
 * changes the state without notifying. After the first layout it also enlarges its touch area
 * through a TouchDelegate on the parent.
 */
package com.lz.localgamexgw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lz.localgamexgw.R;
import com.lz.localgamexgw.interfac.CustClickListener;

public class CheckBoxView extends FitSizeImageView {

    private boolean checked;

    public void setmOnCheckBoxChanged(IOnCheckBoxChanged mOnCheckBoxChanged) {
        this.mOnCheckBoxChanged = mOnCheckBoxChanged;
    }

    private IOnCheckBoxChanged mOnCheckBoxChanged;
    private int background_color_checked;
    private GradientDrawable drawableChecked;
    private BitmapDrawable bitmap;

    public CheckBoxView(Context context) {
        this(context, null);
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //drawable
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.bg_params);
        float corner_radius = ta.getDimension(R.styleable.bg_params_corner_radius, 0);
        ta.recycle();

        ta = getContext().obtainStyledAttributes(attrs, R.styleable.CheckBoxView);
        background_color_checked = ta.getColor(R.styleable.CheckBoxView_background_color_checked, getResources().getColor(android.R.color.transparent));
        ta.recycle();

        drawableChecked = new GradientDrawable();
        drawableChecked.setColor(background_color_checked);
        if (corner_radius > 0) {
            // Eight values give an x and a y radius for each of the four corners, so every corner
            // gets the same rounding.
            drawableChecked.setCornerRadii(new float[]{corner_radius, corner_radius, corner_radius, corner_radius, corner_radius, corner_radius, corner_radius, corner_radius});
        }
        //bitmap
        bitmap = (BitmapDrawable) getDrawable();
        this.setChecked(false);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so the touch area is set up only once. Later moves or
                // resizes of the view are not reflected in it.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final View parent = (View) getParent();
                if (parent != null) {
                    // Enlarge the touch area by 100px on each side
                    parent.post(new Runnable() {
                        public void run() {
                            Rect rect = new Rect();
                            getHitRect(rect);
                            rect.top -= 100;
                            rect.bottom += 100;
                            rect.left -= 100;
                            rect.right += 100;
                            TouchDelegate touchDelegate = new TouchDelegate(rect, CheckBoxView.this);
                            parent.setTouchDelegate(touchDelegate);
                        }
                    });
                }
            }
        });
        setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                // Toggles first, then reports the new state, so an unchecked box reports true.
                setChecked(!checked);
                if (mOnCheckBoxChanged != null) {
                    mOnCheckBoxChanged.onChanged(checked);
                }
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            setBackground(drawableChecked);
            setImageDrawable(bitmap);
        } else {
            setBackground(drawable);
            setImageDrawable(null);
        }
    }

    public interface IOnCheckBoxChanged {
        void onChanged(boolean checked);
    }
}
