/*
 * Draws a single dashed line through the middle of the view, in the color set in XML (black by
 * default). The line is horizontal when the view is at least as wide as it is tall and vertical
 * otherwise.
 */
package com.lz.localgamexgw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lz.localgamexgw.R;

public class DashedLineView extends View {

    private Paint paint;
    private Path path;
    private DashPathEffect effect;

    public DashedLineView(Context context) {
        this(context, null);
    }

    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.DashedLineView);
        int sepLineColor = ta.getColor(R.styleable.DashedLineView_dashed_line_color, getResources().getColor(android.R.color.black));
        float dashWidth = ta.getDimension(R.styleable.DashedLineView_dashed_line_width, 1f);
        float dashGap = ta.getDimension(R.styleable.DashedLineView_dashed_line_gap, 1f);
        ta.recycle();
        paint = new Paint();
        paint.setColor(sepLineColor);
        paint.setStyle(Paint.Style.STROKE);
        path = new Path();
        // DashPathEffect reads intervals as drawn length, then gap. So dashed_line_gap sets each
        // dash's length and dashed_line_width the space after it, and both default to 1px.
        float[] effects = new float[]{dashGap, dashWidth};
        effect = new DashPathEffect(effects, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        // The path runs along the middle, so a stroke as thick as the shorter side fills the view.
        if (getWidth() >= getHeight()) {
            // For example, a 200x4 view draws along y = 2 with a 4px stroke, and a square view
            // takes this branch.
            paint.setStrokeWidth(getHeight());
            path.moveTo(0, getHeight() / 2f);
            path.lineTo(getWidth(), getHeight() / 2f);
        } else {
            paint.setStrokeWidth(getWidth());
            path.moveTo(getWidth() / 2f, 0);
            path.lineTo(getWidth() / 2f, getHeight());
        }
        paint.setPathEffect(effect);
        canvas.drawPath(path, paint);
    }
}
