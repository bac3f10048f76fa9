/*
 * Puts a fixed gap to the left of each item in a linear list, except the item at adapter position
 * 0, so the gaps fall only between items.
 */
package com.android.gift.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LeftSpaceItemDecoration extends  RecyclerView.ItemDecoration{

    private int mLeftSpace = 0;

    public LeftSpaceItemDecoration(int space) {
        this.mLeftSpace = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // The layout manager must be a LinearLayoutManager or the cast throws. With no layout
        // manager attached, even position 0 falls to the else branch and gets the gap.
        if (layoutManager != null && parent.getChildAdapterPosition(view) == 0) {
            //第一个Item不需要设置左边距
            outRect.left = 0;
        } else {
            //其他的都要需要设置左边距
            outRect.left = mLeftSpace;
        }
    }
}
