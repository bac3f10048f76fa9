/*
 * Text view that trims the font's extra vertical space. It reads its text size attribute, measures
 * font metrics at that size with a separate Paint, and applies negative top and bottom padding
 * derived from the gap between the metrics' top and ascent.
 */
package com.android.gift.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.gift.R;

/**
 * <p>去除上下边距的自定义TextView</p>
 */
public class NoPaddingTextView extends AppCompatTextView {


    public NoPaddingTextView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public NoPaddingTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public NoPaddingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NoPaddingTextView, 0, 0);
        // Attribute index 0 supplies the size in pixels; when it is absent, 12dp converted to
        // pixels is used.
        int textSizePx = ta.getDimensionPixelSize(0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics())
        );
        Paint paint = new Paint();
        paint.setTextSize(textSizePx);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        // Both metrics are negative, and top normally sits above ascent. With top -40 and ascent
        // -35 the gap is -5, this rounds 2.5 up to 3, paddingTop becomes -8 and paddingBottom
        // becomes -5.
        int includeFontPadding = (int) Math.ceil(Math.abs((fmi.top - fmi.ascent) / 2D));
        int paddingTop = -(includeFontPadding + Math.abs(fmi.top - fmi.ascent));
        int paddingBottom = fmi.top - fmi.ascent;
        setPadding(0, paddingTop, 0, paddingBottom);
        ta.recycle();
    }
}
