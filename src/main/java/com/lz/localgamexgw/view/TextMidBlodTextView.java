package com.lz.localgamexgw.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * TextView drawn medium bold: the glyphs get a thin stroke on top of the fill.
 */
@SuppressLint("AppCompatCustomView")
public class TextMidBlodTextView extends TextView {

    public TextMidBlodTextView(Context context) {
        super(context);
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        getPaint().setStrokeWidth(0.8f);
    }
}
