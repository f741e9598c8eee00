/*
 * Draws a horizontal progress bar as diagonal stripes in two alternating colors, clipped to a pill
 * shape whose length follows progress. The setters store values and call invalidate, and onDraw
 * redraws everything from these fields.
 */
package com.lz.localgamexgw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lz.localgamexgw.utils.ScreenUtils;

public class RoundProgressView extends View {
    private Paint paint;
    private Paint paint2;
    private int lineColor1;
    private int lineColor2;
    //线宽
    private float lineWidth = 0;
    private float progress= 0;

    public RoundProgressView(Context context) {
        super(context);
        init();
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        lineColor1 = Color.RED;
        lineColor2 = Color.GREEN;

        paint = new Paint();
        paint.setColor(lineColor1);
        paint2 = new Paint();
        paint2.setColor(lineColor2);

        // Stripe width defaults to 10 converted through getFitScreenSizeDp2Px and can be replaced
        // as-is by setLineWidth.
        lineWidth = ScreenUtils.getFitScreenSizeDp2Px(getContext(),10.0F);
    }

    /**
     * Values are clamped to the range 0 to 1, so -0.2 becomes 0 and 1.5 becomes 1.
     */
    public void setProgress(float progress){
        if (progress < 0){
            progress = 0;
        }
        if(progress >1){
            progress = 1;
        }
        this.progress = progress;
        invalidate();
    }

    public void setLineColor(int lineColor1, int lineColor2) {
        this.lineColor1 = lineColor1;
        this.lineColor2 = lineColor2;
        paint.setColor(lineColor1);
        paint2.setColor(lineColor2);
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float  progressWidth = getWidth()*progress;
        // The filled part is never narrower than the view is tall, so at progress 0 a full circle
        // still shows.
        if (progressWidth < getHeight()){
            progressWidth = getHeight();
        }
        //先裁剪左侧半圆进度
        Path path = new Path();
        path.reset();
        // Half the height uses integer division, so a height of 31 gives radius 15.
        path.addRoundRect(new RectF(0,0,progressWidth,getHeight()), getHeight()/2, getHeight()/2, Path.Direction.CW);
        canvas.clipPath(path);

        //开始画45度的斜线
        int number = (int)(getWidth()/lineWidth)+2;
        while (number > 0){
            Path progressPath = new Path();
            float  progressLength = lineWidth * number;
            progressPath.lineTo(0,progressLength);
            progressPath.lineTo(progressLength,0);
            progressPath.lineTo(0,0);
            progressPath.close();
            // The color alternates by triangle count: even counts use lineColor1 and odd counts
            // use lineColor2, so the smallest triangle at the corner uses lineColor2.
            if(number%2==0) {
                canvas.drawPath(progressPath, paint);
            }else {
                canvas.drawPath(progressPath, paint2);
            }
            number--;
        }
    }


}
