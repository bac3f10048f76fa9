/*
 * Spaces grid items using their layout position and the column count. Inner sides get half the
 * gap, the outer sides of the first and last columns get a full gap, and every row after the first
 * gets a top gap.
 */
package com.android.gift.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration{

    private int space = 0;
    private int column = 1;

    public GridSpaceItemDecoration(int space, int column) {
        this.space = space;
        this.column = column;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.left = space / 2;
        outRect.right = space / 2;

        //获取item位置
        int position = parent.getChildLayoutPosition(view);

        //第一列的时候，则左边距设为space
        if (position % column == 0) {
            outRect.left = space;
        }

        //最后一列的时候，右边距设为space这里position从0开始，所以+1
        if ((position + 1) % column == 0){
            outRect.right = space;
        }

        //说明不是第一行
        if (position >= column){
            outRect.top = space;//只需要设置顶部边距即可
        }else {
            outRect.top = 0;
        }
    }
}
