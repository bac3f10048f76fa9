/*
 * Draws horizontal connector lines between step items laid out in a RecyclerView. getItemOffsets
 * pushes every item except the first right by mLeftDivider, and onDraw draws a line across that
 * gap at the list's vertical centre. The gap width comes from the item count, using the same
 * 2-to-5 table in the constructor and in updateActivePosition. The line in front of the child
 * whose index equals the current step uses the active paint, and every other line uses the default
 * paint.
 */
package com.android.gift.ui.task.detail.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.id.jadiduit.R;

import app.util2.DisplayUtil;

/**
 * 标签的分割线的实现
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Paint for all lines except the current step's; both paints use a 2dp stroke.
     */
    private Paint mDefaultPaint = new Paint();
    private Paint mActivePaint;
    /**
     * Compared in onDraw with the child index to pick the active paint.
     */
    private int mCurrentPositon;
    /**
     * Horizontal gap in pixels before each item after the first, and also the length of each line.
     * It stays 0 for item counts outside 2–5.
     */
    private int mLeftDivider;

    public LineItemDecoration(Context context, int itemCount, int currentStep) {
        mDefaultPaint.setAntiAlias(true);
        mDefaultPaint.setStyle(Paint.Style.FILL);
        mDefaultPaint.setStrokeWidth(DisplayUtil.dpToPx(2.0F));
        mDefaultPaint.setColor(ContextCompat.getColor(context, R.color.color_step_line_default));

        mActivePaint = new Paint();
        mActivePaint.setAntiAlias(true);
        mActivePaint.setStyle(Paint.Style.FILL);
        mActivePaint.setStrokeWidth(DisplayUtil.dpToPx(2.0F));
        mActivePaint.setColor(ContextCompat.getColor(context, R.color.txt_login_verify_resend));

        //总数量来计算item的距离
        if (itemCount == 2) {
            // Fewer items get wider gaps, for example 230dp for two items and 32dp for five.
            mLeftDivider = DisplayUtil.dpToPx(230.0F);
        } else if (itemCount == 3) {
            mLeftDivider = DisplayUtil.dpToPx(98.0F);
        } else if (itemCount == 4) {
            mLeftDivider = DisplayUtil.dpToPx(54.0F);
        } else if (itemCount == 5) {
            mLeftDivider = DisplayUtil.dpToPx(32.0F);
        }
        mCurrentPositon = currentStep;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //第一个ItemView不需要在左边出现间隔
        if (parent.getChildAdapterPosition(view) != 0) {
            // The left offset leaves the empty strip that onDraw fills with a line.
            outRect.left = mLeftDivider;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        //获取item的个数
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {

            View childView = parent.getChildAt(i);
            //获取子view的位置
            int position = parent.getChildAdapterPosition(childView);

            // The first item has no gap in front of it, so no line is drawn for it.
            if (position != 0) {
                // The line spans the gap up to the child's left edge. A left edge of 300px with a
                // 98px divider gives a line from x 202 to x 300.
                float startX = childView.getLeft() - mLeftDivider;
                float endX = childView.getLeft();
                // Vertically centred in the list, e.g. a height of 40 gives y 20.
                float startY = parent.getHeight() / 2f;
                float endY = parent.getHeight() / 2f;
                // i is the child's index among the currently attached views, not its adapter
                // position.
                if (i == mCurrentPositon) {
                    c.drawLine(startX, startY, endX, endY, mActivePaint);
                } else {
                    c.drawLine(startX, startY, endX, endY, mDefaultPaint);
                }
            }
        }
    }

    //更新当前位置和线条距离
    public void updateActivePosition(int currentStep, int itemCount) {
        // Only the fields change here, and nothing in this method requests a redraw. The new
        // values appear on the next layout and draw pass.
        mCurrentPositon = currentStep;

        //更新线条距离
        if (itemCount == 2) {
            mLeftDivider = DisplayUtil.dpToPx(230.0F);
        } else if (itemCount == 3) {
            mLeftDivider = DisplayUtil.dpToPx(98.0F);
        } else if (itemCount == 4) {
            mLeftDivider = DisplayUtil.dpToPx(54.0F);
        } else if (itemCount == 5) {
            mLeftDivider = DisplayUtil.dpToPx(32.0F);
        }
    }
}
