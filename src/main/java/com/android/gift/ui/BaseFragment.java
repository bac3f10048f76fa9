/*
 * Abstract base fragment that inflates its layout and runs internal hooks, then subclass setup
 * hooks. It also offers lazy loading: lazyLoadData runs once per created view, only when the view
 * is ready and the user-visible hint is true, whichever happens last. onDestroyView resets the
 * lazy-load state and marks the fragment destroyed, and initInternal clears that mark when a new
 * view is created. Dialogs and toasts are shown only while an activity is attached, and the
 * loading dialog is reused while it is showing.
 */
package com.android.gift.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.id.jadiduit.R;

import app.dialog.LoadingDialog;
import app.dialog.NetErrorDialog;
import app.dialog.ToastDialog;

/**
 * <p>功能描述：所有Fragment基类</p>
 */
public abstract class BaseFragment extends Fragment {
    /**
     * 是否可见
     */
    private boolean isVisible = false;
    /**
     * 是否是第一次加载
     */
    private boolean isFirstLoad = true;
    /**
     * 是否已经被渲染
     */
    private boolean isPrepared = false;

    /**
     * 是否已经被销毁的view
     */
    protected boolean mIsDestroyed;

    /**
     * 加载对话框
     */
    private LoadingDialog mLoadingDialog;

    /**
     * 懒加载
     * 满足可见而且可以加载并且是第一次加载才进行操作
     */
    private void lazyLoad() {
        // Example: a true hint arriving before the view exists sets isVisible, but isPrepared is
        // false, so nothing runs; onCreateView later calls this again and the load happens.
        // Clearing isFirstLoad afterwards stops further true hints from reloading the same view.
        if (isVisible && isPrepared && isFirstLoad) {
            lazyLoadData();
            isFirstLoad = false;
        }
    }

    private void reset() {
        // Clears the destroyed mark, so toasts work again once the view is recreated after
        // onDestroyView.
        mIsDestroyed = false;
    }

    /**
     * 关闭弹框
     */
    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    protected void findViewInternal(View view) {

    }

    protected void goneView(View view) {
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * An override must call super, or mIsDestroyed stays true after the view is recreated and
     * every toast is skipped.
     */
    protected void initInternal() {
        reset();
    }

    protected void invisibleView(View view) {
        if (view != null && view.getVisibility() != View.INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Empty by default; it is called from setUserVisibleHint or onCreateView, at most once per
     * created view.
     */
    protected void lazyLoadData() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getContentView(), container, false);
        findViewInternal(view);
        initInternal();
        registerListenerInternal();
        findView(view);
        init();
        registerListener();
        // Set last, so lazyLoad never runs before the subclass hooks finish. If the hint was
        // already true before the view existed, the load runs now.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes away; the dialog reference itself is kept.
        dismissLoadingDialog();
        super.onDestroyView();
        mIsDestroyed = true;
        // Resetting isFirstLoad and isPrepared makes the next onCreateView load again, and
        // isVisible keeps the current hint, so a visible fragment reloads as soon as its new view
        // is ready.
        isFirstLoad = true;
        isPrepared = false;
        isVisible = getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from the superclass rather than using the argument.
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    /**
     * 初始化各个控件
     */
    protected abstract void findView(View view);

    protected abstract int getContentView();

    /**
     * 初始化数据
     */
    protected abstract void init();

    /**
     * 注册各种回调类
     */
    protected abstract void registerListener();

    protected void registerListenerInternal() {

    }

    /**
     * 显示弹框等待
     *
     * @param cannotCancel 是否可取消
     */
    protected void showLoadingDialog(boolean cannotCancel) {
        // Only the attached activity is checked here, not mIsDestroyed, which the toasts do check.
        if (getActivity() == null) {
            return;
        }
        if (null == mLoadingDialog || !mLoadingDialog.isShowing()) {
            mLoadingDialog = new LoadingDialog(this.getActivity());
            // As in BaseActivity, false makes the dialog fully non-cancelable, and true blocks
            // only outside taps.
            if (!cannotCancel) {
                mLoadingDialog.setCancelable(false);
            } else {
                mLoadingDialog.setCanceledOnTouchOutside(false);
            }
            mLoadingDialog.show();
        }
    }

    /**
     * 显示网络异常弹框
     */
    protected void showNetErrDialog() {
        showNetErrDialog(R.string.common_no_network);
    }

    protected void showToastDialog(int textId) {
        if (getActivity() == null) {
            return;
        }
        // A new dialog on every call, so repeated calls stack dialogs.
        ToastDialog md = new ToastDialog(this.getActivity());
        md.setTipsResource(textId);
        md.show();
    }

    protected void toast(int textId) {
        toast(textId, Toast.LENGTH_LONG);
    }

    protected void visibleView(View v) {
        if (v != null && v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示网络异常弹框
     */
    protected void showNetErrDialog(int textId) {
        if (getActivity() == null) {
            return;
        }
        NetErrorDialog md = new NetErrorDialog(this.getActivity());
        md.setTipsResource(textId);
        md.show();
    }

    protected void toast(String text) {
        // Skipped after onDestroyView or when detached; a failure while building the toast is
        // logged to Crashlytics instead of thrown.
        if (mIsDestroyed || getActivity() == null) {
            return;
        }
        try {
            Toast toast = new Toast(getActivity().getApplicationContext());
            final View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.common_toast, null);
            TextView textView = view.findViewById(R.id.textView);
            textView.setText(text);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            // Only the message text is logged, not the exception itself.
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    /**
     * Same guard and error handling as toast(String), but with a resource id and a caller-chosen
     * duration; toast(int) passes LENGTH_LONG.
     */
    protected void toast(int textId, int duration) {
        if (mIsDestroyed || getActivity() == null) {
            return;
        }
        try {
            Toast toast = new Toast(getActivity().getApplicationContext());
            final View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.common_toast, null);
            TextView textView = view.findViewById(R.id.textView);
            textView.setText(textId);
            toast.setView(view);
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }
}
