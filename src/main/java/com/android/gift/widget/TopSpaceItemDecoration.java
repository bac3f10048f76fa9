/*
 * Adds mTopSpace above the item at adapter position 0 and leaves every other offset as the base
 * class set it.
 */
package com.android.gift.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * <p>为RecyclerView的第一个Item顶部添加space间距的ItemDecoration</p>
 */
public class TopSpaceItemDecoration extends RecyclerView.ItemDecoration{

    private int mTopSpace = 0;

    public TopSpaceItemDecoration(int space) {
        this.mTopSpace = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The base call zeroes outRect, so every other item, and the case with no layout manager,
        // gets no offset.
        super.getItemOffsets(outRect, view, parent, state);
        // The cast throws if the layout manager is not a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int adapterPosition = parent.getChildAdapterPosition(view);
        if (adapterPosition == 0) {
            //只有第一个Item设置顶部边距
            outRect.top = mTopSpace;
        }
    }
}
