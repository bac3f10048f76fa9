/*
 * Dialog whose content view, cancel flags, size and background come from the nested Builder. The
 * Builder inflates a layout and edits its views directly, and the dialog applies the remaining
 * settings in onCreate. The create factory builds a reward dialog from a fixed layout with a
 * title, body text, image and close button; the close button dismisses the dialog before calling
 * the caller's listener.
 */
package com.android.gift.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;

import com.id.jadiduit.R;

/**
 * 奖励弹出框
 */
public class RewardDialog extends Dialog {

    private View contentView;

    private boolean cancelOnTouchOutside;

    private boolean cancelable;

    /**
     * Window height and width in pixels; 0 keeps the window's own value.
     */
    private int height, width;

    /**
     * 对话框背景资源，为0时使用默认背景
     */
    private int backgroundRes = 0;

    /**
     * Copies the Builder's settings. The content view is the one the Builder already inflated and
     * filled, so nothing is inflated here.
     */
    public RewardDialog(Builder builder) {
        super(builder.getContext(builder));
        Context context = builder.getContext(builder);
        this.height = Builder.getHeight(builder);
        this.width = Builder.getWidth(builder);
        this.cancelOnTouchOutside = Builder.isCancelOnTouchOutside(builder);
        this.cancelable = Builder.isCancelable(builder);
        this.contentView = Builder.getContentView(builder);
        this.backgroundRes = Builder.getBackgroundRes(builder);
    }

    /**
     * 创建对话框实例
     *
     * @param context        上下文
     * @param title          对话框标题
     * @param content        对话框内容
     * @param imgRid         未使用
     * @param finishListener 点击关闭按钮时的事件
     * @param closeListener  未使用
     * @return 对话框实例
     */
    public static RewardDialog create(@NonNull Context context, String title, String content, int imgRid, View.OnClickListener finishListener, View.OnClickListener closeListener) {
        // The close listener is created before the dialog exists, so it reaches the dialog through
        // this one-element array, which is filled right after build(). The array is read only on
        // click, and by then it holds the dialog.
        final RewardDialog[] owner = new RewardDialog[1];
        // The chained calls run in order and each edit needs the inflated layout, so
        // setContentLayout comes first. The title size 24 is in scaled pixels, and neither back
        // nor an outside touch cancels the dialog.
        RewardDialog actor = new RewardDialog.Builder(context)
                .setContentLayout(R.layout.dialog_reward)
                .setText2(R.id.txt_reward_title, title)
                .setTextSize2(R.id.txt_reward_title, 24)
                .setText2(R.id.txt_reward_content, content)
                .setImageResource2(R.id.img_reward_img, R.drawable.reward_dialog_attention)
                .setClickListener(R.id.img_close_dialog, view -> dismissAndNotify(owner[0], finishListener, view))
                .setCancelOnTouchOutside(false)
                .setCancelable2(false).build();
        owner[0] = actor;
        return actor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        setCancelable(cancelable);
        Window window = getWindow();
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        if (backgroundRes != 0) {
            window.setBackgroundDrawableResource(backgroundRes);
        } else {
            window.setBackgroundDrawableResource(R.color.bg_reward_dialog);
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Only nonzero sizes override the window layout, so the default 0 leaves the theme's size.
        if (height != 0) {
            params.height = height;
        }
        if (width != 0) {
            params.width = width;
        }
        window.setAttributes(params);
    }


    /**
     * 构建器
     */
    public static class Builder {
        /**
         * contentView is null until setContentLayout runs. setText2, setImageResource2,
         * setTextSize2, setHtmlText and setClickListener all look up views in it, so they throw
         * before it is set. They also throw when the id is missing or names a view of another
         * type.
         */
        private View contentView;
        private boolean cancelOnTouchOutside;
        private boolean cancelable;
        private Context context;
        private int height, width;
        /**
         * -1 means no theme, and build() then uses the one-argument constructor.
         */
        private int themeResId = -1;

        private int backgroundRes = 0;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置TextView的值
         *
         * @param viewId 组件id
         * @param text   要设置的文本
         * @return 构建器
         */
        public Builder setText2(int viewId, String text) {
            ((TextView) contentView.findViewById(viewId)).setText(text);
            return this;
        }

        public Builder setImageResource2(int imageViewId, @DrawableRes int imgRes) {
            ((ImageView) contentView.findViewById(imageViewId)).setImageResource(imgRes);
            return this;
        }

        public Builder setTextSize2(int viewId, float size) {
            ((TextView) contentView.findViewById(viewId)).setTextSize(size);
            return this;
        }

        /**
         * Parses the string as HTML in legacy mode, which separates block elements with blank
         * lines.
         */
        public Builder setHtmlText(int viewId, String text) {
            ((TextView) contentView.findViewById(viewId)).setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));
            return this;
        }

        public Builder setContentLayout(int layoutId) {
            // Inflated with no parent, so the layout root's own layout attributes are dropped.
            // Calling this again replaces the view, and any edits made to the previous view are
            // lost.
            contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
            return this;
        }

        public Builder setClickListener(int viewId, View.OnClickListener listener) {
            contentView.findViewById(viewId).setOnClickListener(listener);
            return this;
        }

        public Builder setCancelOnTouchOutside(boolean flag) {
            this.cancelOnTouchOutside = flag;
            return this;
        }

        public Builder setCancelable2(boolean flag) {
            this.cancelable = flag;
            return this;
        }

        public RewardDialog build() {
            if (themeResId != -1) {
                return new RewardDialog(this, themeResId);
            }
            return new RewardDialog(this);
        }

        static boolean isCancelable(Builder builder) {
            return builder.cancelable;
        }

        static boolean isCancelOnTouchOutside(Builder builder) {
            return builder.cancelOnTouchOutside;
        }

        static Context getContext(Builder builder) {
            return builder.context;
        }

        static View getContentView(Builder builder) {
            return builder.contentView;
        }

        static int getBackgroundRes(Builder builder) {
            return builder.backgroundRes;
        }

        static int getHeight(Builder builder) {
            return builder.height;
        }

        static int getWidth(Builder builder) {
            return builder.width;
        }
    }

    /**
     * Dismisses first, then passes the clicked view to the listener; a null listener just
     * dismisses.
     */
    private static void dismissAndNotify(RewardDialog dialog, View.OnClickListener listener, View view) {
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(view);
        }
    }

    /**
     * Same as the one-argument constructor, but passes themeResId to Dialog. build() picks it
     * whenever themeResId is not -1.
     */
    public RewardDialog(Builder builder, int themeResId) {
        super(builder.getContext(builder), themeResId);
        Context context = builder.getContext(builder);
        this.height = Builder.getHeight(builder);
        this.width = Builder.getWidth(builder);
        this.cancelOnTouchOutside = Builder.isCancelOnTouchOutside(builder);
        this.cancelable = Builder.isCancelable(builder);
        this.contentView = Builder.getContentView(builder);
        this.backgroundRes = Builder.getBackgroundRes(builder);
    }

}
