package com.lz.localgamexgw.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text with blanks: each "_" is drawn as an empty cell one character wide with its own underline.
 */
@SuppressLint("AppCompatCustomView")
public class TianKongTextView extends TextView {

    public TianKongTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param wordWidth  width of a blank cell, in px
     * @param lineWidth  underline stroke, in px
     * @param lineColor  underline colour
     * @param lineOffset distance of the underline below the text baseline, in px
     * @param rowHeight  height of each text row, in px
     */
    public void setString(String text, int wordWidth, int lineWidth, int lineColor, int lineOffset, int rowHeight) {
        SpannableString str = new SpannableString(text);
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '_') {
                str.setSpan(new BlankSpan(wordWidth, lineWidth, lineColor, lineOffset), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        Paint.FontMetricsInt fm = getPaint().getFontMetricsInt();
        setLineSpacing(Math.max(0, rowHeight - (fm.descent - fm.ascent)), 1f);
        // The last row gets no line spacing below it: the padding keeps its underlines inside.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), lineOffset + lineWidth);
        setText(str);
    }

    private static class BlankSpan extends ReplacementSpan {
        private int mWordWidth;
        private int mLineWidth;
        private int mLineColor;
        private int mLineOffset;

        BlankSpan(int wordWidth, int lineWidth, int lineColor, int lineOffset) {
            mWordWidth = wordWidth;
            mLineWidth = lineWidth;
            mLineColor = lineColor;
            mLineOffset = lineOffset;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            return mWordWidth;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            int color = paint.getColor();
            float strokeWidth = paint.getStrokeWidth();
            Paint.Style style = paint.getStyle();
            paint.setColor(mLineColor);
            paint.setStrokeWidth(mLineWidth);
            paint.setStyle(Paint.Style.STROKE);
            // Inset by the stroke on each side so neighbouring cells show separate lines.
            canvas.drawLine(x + mLineWidth, y + mLineOffset, x + mWordWidth - mLineWidth, y + mLineOffset, paint);
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(style);
        }
    }
}
