// Stand-in for NewbieGuide's GuidePage (the guide library is not served here): one page of a guide, a layout shown over the whole activity.
package com.app.hubert.guide.model;

import android.view.animation.Animation;

import androidx.annotation.LayoutRes;

import listener.ItemClickListener;

public class GuidePage {
    private boolean everywhereCancelable = true;
    private int layoutRes;
    private ItemClickListener onLayoutInflatedListener;
    private Animation enterAnimation;
    private Animation exitAnimation;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    /**
     * When true (the default), a tap anywhere on the page moves the guide on; when false only the
     * page's own views do, through the listener.
     */
    public GuidePage setEverywhereCancelable(boolean everywhereCancelable) {
        this.everywhereCancelable = everywhereCancelable;
        return this;
    }

    public GuidePage setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    /**
     * Called with the page's inflated layout and the guide's controller, each time the page is shown.
     */
    public GuidePage setOnLayoutInflatedListener(ItemClickListener listener) {
        this.onLayoutInflatedListener = listener;
        return this;
    }

    public GuidePage setEnterAnimation(Animation enterAnimation) {
        this.enterAnimation = enterAnimation;
        return this;
    }

    public GuidePage setExitAnimation(Animation exitAnimation) {
        this.exitAnimation = exitAnimation;
        return this;
    }

    public boolean isEverywhereCancelable() {
        return everywhereCancelable;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public ItemClickListener getOnLayoutInflatedListener() {
        return onLayoutInflatedListener;
    }

    public Animation getEnterAnimation() {
        return enterAnimation;
    }

    public Animation getExitAnimation() {
        return exitAnimation;
    }
}
