/*
 * Adds two protected helpers for subclasses that set the selection or a span after capping
 * positions with Math.min against getText().length(). The constructors only pass through to the
 * base class.
 */
package com.android.gift.widget;

import android.content.Context;
import android.text.Selection;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * Keeps cursor and span end positions within the current text length.
 */
public class SuggestionEditText extends AppCompatEditText {


    public SuggestionEditText(@NonNull Context context) {
        super(context);
    }

    protected void setCursorPosition_internal(int start, int stop) {
        // Only upper bounds are capped. With 5 characters, (3, 9) selects 3 to 5, while a negative
        // start is passed on unchanged.
        Selection.setSelection(getText(), Math.min(start, getText().length()), Math.min(stop, getText().length()));
    }

    protected void setSpan_internal(Object what, int start, int end, int flags) {
        // Only end is capped, so start must already lie within the text.
        getText().setSpan(what, start, Math.min(end, getText().length()), flags);
    }

    public SuggestionEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SuggestionEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
