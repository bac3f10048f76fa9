/*
 * Reads the theme's list divider drawable and reserves room for it after each item in
 * getItemOffsets. It then draws the divider into that room in onDraw. Both methods skip the item
 * whose adapter position equals the state's item count minus one, so that item gets neither an
 * offset nor a divider. Orientation chooses between a bar under each item and a bar to its right.
 */
package com.android.gift.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider between the items of a LinearLayoutManager list, like androidx DividerItemDecoration,
 * but with no divider after the last item.
 */
public class DividerItemDecorationNoBottom extends RecyclerView.ItemDecoration {
    private static final int VERTICAL = LinearLayout.VERTICAL;

    /**
     * If the theme defines no list divider, mDivider stays null until setDrawable, and the
     * decoration then neither offsets nor draws.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private final int mOrientation;
    private Drawable mDivider;
    /**
     * One Rect is reused for every child, so drawing allocates none per frame.
     */
    private final Rect mBounds = new Rect();

    /**
     * @param orientation LinearLayout.HORIZONTAL (0) or LinearLayout.VERTICAL (1)
     */
    public DividerItemDecorationNoBottom(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        mOrientation = orientation;
    }

    public void setDrawable(@NonNull Drawable drawable) {
        mDivider = drawable;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getLayoutManager() == null || mDivider == null) {
            return;
        }
        int childCount = parent.getChildCount();
        // Only visible children are walked, so the last item is skipped only while it is on
        // screen.
        int lastPosition = state.getItemCount() - 1;
        c.save();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == lastPosition) {
                continue;
            }
            // The bounds include the decoration offset, so the divider lands in the room
            // getItemOffsets reserved.
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            if (mOrientation == VERTICAL) {
                // The divider follows the child's translation, so it moves with item animations.
                // For example, with a bounds bottom of 300, translation 0 and a divider height of
                // 2, it spans 298 to 300 across the parent's width minus its padding.
                int bottom = mBounds.bottom + Math.round(child.getTranslationY());
                int top = bottom - mDivider.getIntrinsicHeight();
                mDivider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                int right = mBounds.right + Math.round(child.getTranslationX());
                int left = right - mDivider.getIntrinsicWidth();
                mDivider.setBounds(left, parent.getPaddingTop(),
                        right, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
        // Restores the canvas saved above, so the caller's state is left as it was.
        c.restore();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The last item gets a zero offset, so no blank room follows it; every other item gets
        // room for the divider.
        if (mDivider == null || parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (mOrientation == VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
