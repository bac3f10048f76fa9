/*
 * Turns raw AppBarLayout offsets into three states and calls onStateChanged only on a change of
 * state. An offset of 0 is EXPANDED, an absolute offset at or beyond getTotalScrollRange is
 * COLLAPSED, and anything in between is IDLE. With a range of 300, offsets 0, -150 and -300 give
 * EXPANDED, IDLE and COLLAPSED.
 */
package com.android.gift.ui.point;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 监听AppBaLayout的偏移，变换
 */

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    public enum State {
        EXPANDED, // 展开状态
        COLLAPSED, // 折叠状态
        IDLE // 中间状态
    }

    /**
     * Starts as IDLE, so a first offset strictly between the ends triggers no callback.
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (i == 0) {
            if (currentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            currentState = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            currentState = State.COLLAPSED;
        } else {
            if (currentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            currentState = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
