/*
 * Builds a PopupWindow from a layout resource and the options collected by the nested Builder, and
 * dims the host activity while the popup exists. The constructor inflates the content, creates the
 * window, lowers the activity window's alpha and adds the dim flag, then registers a dismiss
 * listener that restores both. Callers configure the Builder, call build(), look up views with
 * findViewById and show the window with showAsDropDown.
 */
package com.android.gift.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow弹出窗帮助类
 */
public class PopupHelper {

    private Activity activity;
    private PopupWindow popupWindow;
    private View contentView;

    public PopupHelper(Builder builder) {
        this.activity = builder.getActivity(builder);
        this.contentView = LayoutInflater.from(activity).inflate(builder.getLayout(builder), null);
        // A zero width or height falls back to wrap-content for both sides. That branch also
        // ignores the builder's focusable flag.
        if (builder.getWidth(builder) == 0 || builder.getHeight(builder) == 0) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow = new PopupWindow(contentView, builder.getWidth(builder), builder.getHeight(builder), builder.isFocusable(builder));
        }
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // This runs after either branch, so the window ends up focusable whatever the builder set.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(builder.isOutsideTouchable(builder));
        popupWindow.setAnimationStyle(builder.getAnimationStyle(builder));
        //产生背景变暗效果
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The old alpha and dim flag are captured before they change, so the dismiss listener can
        // put the window back exactly. Dimming starts at construction, not when the popup is
        // shown, and lasts until dismiss.
        final float oldAlpha = lp.alpha;
        final boolean hadDim = (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0;
        lp.alpha = builder.getDimAmount(builder);
        activity.getWindow().setAttributes(lp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                attrs.alpha = oldAlpha;
                activity.getWindow().setAttributes(attrs);
                // The flag is cleared only if this helper added it, so a dim that was already
                // present stays in place.
                if (!hadDim) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public View findViewById(int id) {
        if (popupWindow != null) {
            return contentView.findViewById(id);
        }
        return null;
    }

    /**
     * In the wrap-content case this returns ViewGroup.LayoutParams.WRAP_CONTENT (-2), not a
     * measured pixel width.
     */
    public int getWidth() {
        return popupWindow.getWidth();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Returns this helper so the call can be chained after build().
     */
    public PopupHelper showAsDropDown(View anchor, int x, int y) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchor, x, y);
        }
        return this;
    }

    /**
     * Collects options for PopupHelper. Unset ints stay 0, which triggers wrap-content sizing, and
     * dimAmount defaults to 0.5, the alpha given to the activity window.
     */
    public static class Builder {
        private int width, height;
        private int layoutRes;
        private boolean focusable;
        private boolean outsideTouchable;
        private int animationStyle;
        private Activity activity;
        private float dimAmount = 0.5f;

        public Builder setLayout(int layout) {
            this.layoutRes = layout;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setFocusable(boolean isFocusable) {
            this.focusable = isFocusable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        static float getDimAmount(Builder builder) {
            return builder.dimAmount;
        }

        static int getHeight(Builder builder) {
            return builder.height;
        }

        static int getWidth(Builder builder) {
            return builder.width;
        }

        static boolean isFocusable(Builder builder) {
            return builder.focusable;
        }

        static int getLayout(Builder builder) {
            return builder.layoutRes;
        }

        static int getAnimationStyle(Builder builder) {
            return builder.animationStyle;
        }

        static boolean isOutsideTouchable(Builder builder) {
            return builder.outsideTouchable;
        }

        static Activity getActivity(Builder builder) {
            return builder.activity;
        }

        public PopupHelper build() {
            return new PopupHelper(this);
        }
    }
}
