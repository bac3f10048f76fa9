/*
 * Receives a view and its string value when it becomes selected or unselected.
 */
package com.android.gift.widget;

import android.view.View;

/**
 * <p>选择监听器</p>
 */
public interface SelectListener {
    void onSelect(View view, String value);

    void unSelect(View view, String value);
}
