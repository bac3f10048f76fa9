/*
 * Abstract base activity whose onCreate runs a fixed order: internal hooks set up the toolbar and
 * the immersive status bar, then subclass hooks find views, initialise and register listeners. It
 * owns a loading dialog, a developer-mode blocking dialog and an incomplete-task dialog, and
 * dismisses them in onDestroy. The mIsDestroyed flag, together with isFinishing, makes the dialog
 * helpers return early on a dying activity. On API 26 it uses reflection to detect translucent or
 * floating windows and to drop their fixed orientation. It also offers string lookup in an
 * arbitrary locale, null-safe visibility helpers and centred custom-layout toasts.
 */
package com.android.gift.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gyf.immersionbar.ImmersionBar;
import com.id.jadiduit.R;

import app.dialog.DisableDeveloperModeDialog;
import app.dialog.IncompleteTaskDialog;
import app.dialog.LoadingDialog;
import app.dialog.NetErrorDialog;
import app.dialog.ToastDialog;
import app.util2.DeviceUtils;
import app.util2.Logger;
import app.util2.PreferenceStore;

import entity.InterstitialDetail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * <p>功能描述：基本的Activity基类</p>
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate after super.onCreate, so it is null before that point.
     */
    protected Context mContext;
    /**
     * 等待加载弹框
     */
    private LoadingDialog mLoadingDialog;

    /**
     * 用于用户匹配调试开发者模式时展示禁用弹框
     */
    protected DisableDeveloperModeDialog mDisableDeveloperModeDialog;

    /**
     * 页面是否已经被取消
     */
    protected boolean mIsDestroyed;

    /**
     * 顶部标题栏
     */
    private Toolbar mToolbar;

    /**
     * Created on the first showInterstitialIncompleteTaskDialog call and reused after that;
     * onDestroy dismisses it only if it is showing.
     */
    protected IncompleteTaskDialog mInterstitialIncompleteTaskDialog;

    /**
     * Writes -1 (SCREEN_ORIENTATION_UNSPECIFIED) into the private ActivityInfo that Activity
     * holds. onCreate calls this before super.onCreate, so the change comes before the base
     * class's own creation work. Any reflection failure is only logged, and the declared
     * orientation stays as it was.
     */
    @SuppressLint("WrongConstant")
    private void cancelOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");

            field.setAccessible(true);

            ActivityInfo info = (ActivityInfo) field.get(this);

            info.screenOrientation = -1;

            field.setAccessible(false);
        } catch (Exception e) {
            Logger.errorThrowable("reflect activity screen orientation happen an exception.", e);
        }
    }

    /**
     * Collects the current theme's values for the platform's internal Window styleable array,
     * loaded by reflection. It passes them to the static ActivityInfo.isTranslucentOrFloating and
     * returns that answer. Any failed reflective step yields false, so on error the window is
     * treated as opaque.
     */
    private boolean isTranslucentOrFloating() {
        boolean result = false;
        TypedArray ta = null;

        try {

            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);

            ta = obtainStyledAttributes(styleableRes);

            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", new Class[]{TypedArray.class});

            m.setAccessible(true);

            result = (boolean) m.invoke(null, new Object[]{ta});

            m.setAccessible(false);

        } catch (Exception e) {
            Logger.errorThrowable("reflect activity style happen an exception.", e);
        } finally {
            // Recycled even when the lookup throws; ta stays null if the failure happened before
            // obtainStyledAttributes.
            if (ta != null) {
                ta.recycle();
            }
        }

        return result;
    }

    /**
     * Empty hook that runs after super.onCreate and just before setContentView, for work that must
     * come before inflation.
     */
    protected void beforeSetContentView() {
    }

    /**
     * 关闭弹框
     */
    protected void dismissLoadingDialog() {
        // Skips the dismiss once the activity is finishing or destroyed; in that case onDestroy
        // dismisses the dialog itself.
        if (isFinishing() || mIsDestroyed) {
            return;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * find view中去进行
     */
    protected abstract void findView();

    /**
     * Runs before the subclass findView, so subclasses can rely on getToolbar. mToolbar is null
     * when the layout has no R.id.toolbar view.
     */
    protected void findViewInternal() {
        mToolbar = findViewById(R.id.toolbar);
    }

    protected abstract int getContentView();

    protected String getLocalizedString(@StringRes int resId, String language, String country) {
        // Null or empty parts become "", so the Locale constructor never receives null; for
        // example ("en", null) builds Locale("en", "").
        if (TextUtils.isEmpty(language)) {
            language = "";
        }
        if (TextUtils.isEmpty(country)) {
            country = "";
        }
        Locale locale = new Locale(language, country);
        return getLocalizedString(resId, locale);
    }

    /**
     * 获取顶部标题栏
     */
    protected Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Changes the visibility only when it differs, and ignores null views; invisibleView and
     * visibleView follow the same pattern.
     */
    protected void goneView(View view) {
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * init方法
     */
    protected abstract void init();

    /**
     * 初始化 ImmersionBar
     */
    protected void initImmersionBar() {
        // titleBar(mToolbar) needs findViewInternal to have run already, which the order in
        // onCreate guarantees.
        ImmersionBar.with(this)
                .statusBarColor(com.id.jadiduit.R.color.colorPrimaryDark)
                .titleBar(mToolbar)
                .keyboardEnable(true)
                .init();
    }

    /**
     * onCreate calls this between findViewInternal and registerListenerInternal; an override must
     * call super to keep the status-bar setup.
     */
    protected void initInternal() {
        initImmersionBar();
    }

    protected void invisibleView(View view) {
        if (view != null && view.getVisibility() != View.INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Only API 26 is checked. The reflection runs before super.onCreate, so the cleared
        // orientation is in place before the framework's creation work.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            //Android 8.0 上透明或浮动的页面取消固定的屏幕方向
            if (isTranslucentOrFloating()) {
                cancelOrientation();
            }
        }
        super.onCreate(savedInstanceState);
        mContext = this;
        // Order matters: the layout is set before either find-view hook, internal hooks run before
        // subclass hooks, and each group goes find views, then initialise, then register
        // listeners.
        beforeSetContentView();
        setContentView(getContentView());
        findViewInternal();
        initInternal();
        registerListenerInternal();
        findView();
        init();
        registerListener();
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed without a check and its reference dropped; the other two
        // are dismissed only if showing, and their references are kept.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if (mDisableDeveloperModeDialog != null && mDisableDeveloperModeDialog.isShowing()) {
            mDisableDeveloperModeDialog.dismiss();
        }
        if (mInterstitialIncompleteTaskDialog != null && mInterstitialIncompleteTaskDialog.isShowing()) {
            mInterstitialIncompleteTaskDialog.dismiss();
        }

        super.onDestroy();
        // Set after super.onDestroy; from here on the loading, dismiss, toast-dialog and net-error
        // helpers return early.
        mIsDestroyed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every resume, so turning developer options on or off while away shows
        // or hides the blocking dialog on return.
        showDisableDeveloperModeDialog();
    }

    /**
     * 注册各种回调类
     */
    protected abstract void registerListener();

    protected void registerListenerInternal() {
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        //Android 8.0 上透明或浮动的页面不设置屏幕方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // On API 26, requests from translucent or floating windows are silently dropped; the
            // reflective check runs again on every call.
            if (isTranslucentOrFloating()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * 显示用于用户匹配调试开发者模式时展示禁用弹框
     */
    protected void showDisableDeveloperModeDialog() {

        // Does nothing unless the stored flag is true; with the flag false, a dialog that is
        // already showing is left as it is.
        if (PreferenceStore.getInstance(this).getBoolean("key_is_disable_developer_mode")) {

            if (DeviceUtils.isDevelopmentSettingsEnabled(this)) {
                if (mDisableDeveloperModeDialog == null) {
                    // Built once and reused, and made non-cancelable, so back can't close it while
                    // developer settings stay on.
                    mDisableDeveloperModeDialog = new DisableDeveloperModeDialog(this);
                    mDisableDeveloperModeDialog.setCancelable(false);
                }
                if (!mDisableDeveloperModeDialog.isShowing()) {
                    mDisableDeveloperModeDialog.show();
                }
            } else {
                if (mDisableDeveloperModeDialog != null && mDisableDeveloperModeDialog.isShowing()) {
                    mDisableDeveloperModeDialog.dismiss();
                }
            }
        }
    }

    /**
     * The dialog keeps the context from the first call; later calls only swap the listener and the
     * task before showing. Unlike the other helpers, this method has no finishing or destroyed
     * check.
     */
    protected void showInterstitialIncompleteTaskDialog(Context context, InterstitialDetail interstitialDetail, IncompleteTaskDialog.OnTaskActionListener onTaskActionListener) {
        if (mInterstitialIncompleteTaskDialog == null) {
            mInterstitialIncompleteTaskDialog = new IncompleteTaskDialog(context);
            mInterstitialIncompleteTaskDialog.setCanceledOnTouchOutside(false);
        }
        mInterstitialIncompleteTaskDialog.setActionListener(onTaskActionListener);
        mInterstitialIncompleteTaskDialog.bindTask(interstitialDetail);
        mInterstitialIncompleteTaskDialog.show();
    }

    /**
     * 显示等待弹框
     *
     * @param cannotCancel 是否可取消
     */
    protected void showLoadingDialog(boolean cannotCancel) {
        if (isFinishing() || mIsDestroyed) {
            return;
        }
        // A new dialog is built only when none is showing, so repeated calls while one is up don't
        // stack dialogs.
        if (null == mLoadingDialog || !mLoadingDialog.isShowing()) {
            mLoadingDialog = new LoadingDialog(this);
            // With cannotCancel false the dialog can't be cancelled at all; with true, only
            // outside taps are ignored, and back still cancels it.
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

    /**
     * Builds a new ToastDialog on every call, so rapid calls stack several dialogs.
     */
    protected void showToastDialog(int textId) {
        if (isFinishing() || mIsDestroyed) {
            return;
        }
        ToastDialog md = new ToastDialog(this);
        md.setTipsResource(textId);
        md.show();
    }

    public void toast(int textId) {
        toast(textId, Toast.LENGTH_LONG);
    }

    protected void visibleView(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected String getLocalizedString(@StringRes int resId, Locale locale) {
        // Works on a copy of the configuration, so on API 17 and later the activity's own
        // configuration is left unchanged.
        Configuration config = new Configuration(getResources().getConfiguration());
        String result = null;
        if (Build.VERSION.SDK_INT >= 17) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                result = createConfigurationContext(config).getString(resId);
            } else {
                // Below API 17 this updates the activity's own Resources, which stay in the
                // requested locale after the call returns.
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                result = getResources().getString(resId);
            }
        } catch (Exception e) {
            // On failure, falls back to the string in the current locale and then to "", so an
            // exception never leaves this method.
            try {
                result = getString(resId);
            } catch (Exception e1) {
                result = "";
            }
        }
        return result;
    }

    /**
     * 显示网络异常弹框
     */
    protected void showNetErrDialog(int textId) {
        if (isFinishing() || mIsDestroyed) {
            return;
        }
        // A new dialog on every call, with no reuse, behind the same finishing and destroyed guard
        // as showToastDialog.
        NetErrorDialog md = new NetErrorDialog(this);
        md.setTipsResource(textId);
        md.show();
    }

    protected void toast(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    protected void toast(int textId, int duration) {
        // Inflates the common_toast layout with the application context and centres it on screen.
        // There is no finishing or destroyed check, so the toast still shows while the activity is
        // closing.
        Toast toast = new Toast(getApplicationContext());
        final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.common_toast, null);
        TextView textView = view.findViewById(R.id.textView);
        textView.setText(textId);
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void showToastDialog(String msg) {
        if (isFinishing() || mIsDestroyed) {
            return;
        }
        ToastDialog toastDialog = new ToastDialog(this);
        toastDialog.setTips(msg);
        toastDialog.show();
    }

    /**
     * Same as the resource-id overload, except that it sets the given text directly.
     */
    protected void toast(String textId, int duration) {
        Toast toast = new Toast(getApplicationContext());
        final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.common_toast, null);
        TextView textView = view.findViewById(R.id.textView);
        textView.setText(textId);
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
