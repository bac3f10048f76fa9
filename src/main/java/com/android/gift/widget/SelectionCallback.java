/*
 * Receives select and unselect events for a view together with its string value.
 */
package com.android.gift.widget;

import android.view.View;

/**
 * <p>选择回调模块</p>
 */
public interface SelectionCallback {
    void onSelect(View view, String value);

    void unSelect(View view, String value);
}
