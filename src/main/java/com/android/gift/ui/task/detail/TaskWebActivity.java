/*
 * Hosts a WebView that opens a task's link and intercepts its navigation. Store, android-app and
 * intent links go to AppOpenHelper with the task context read from the intent, and the screen
 * closes once that opens the target. Links whose path ends in .apk are downloaded with AppUtil;
 * after a successful download, the expected package is recorded with InstalledPackageReporter if
 * it is not yet installed. Download outcomes and page load errors are logged as the
 * taskdetail_webview_jumpgp analytics event.
 */
package com.android.gift.ui.task.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.android.gift.ui.BaseWebActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.id.jadiduit.R;

import app.report.InstalledPackageReporter;
import app.util2.AnalyticsTracker;
import app.util2.AppOpenHelper;
import app.util2.Logger;
import com.tyk.base.AppUtil;
import config.UserManager;

// 任务详情 - 跳转其他页面的WebView(包括跳转到应用市场、下载apk)
public class TaskWebActivity extends BaseWebActivity {
    // 跳转链接
    public static final String KEY_WEB_LINK = "webLink";
    // 上报ID
    public static final String KEY_REPORT_ID = "reportId";
    // 任务ID
    public static final String KEY_TASK_ID = "taskId";
    // 广告ID
    public static final String KEY_AD_ID = "adId";
    // 任务步骤ID
    public static final String KEY_STEP_ID = "stepId";
    // 步骤
    public static final String KEY_STEP = "step";
    // 动作类型
    public static final String KEY_ACTION_TYPE = "actionType";
    // app目标停留时间
    public static final String KEY_APP_TARGET_TIME = "appTargetTime";
    // 要安装app包名
    public static final String KEY_INPUT_PACKAGE_NAME = "inputPackageName";
    
    private LinearLayout mLlayoutBack;
    
    private String mWebLink;
    /**
     * Time of the last reported load error; because it starts at 0, the first error is always
     * reported.
     */
    private long lastTime;
    private String mReportId;
    private long mTaskId;
    private long mAdId;
    private long mStepId;
    private int mStep;
    private int mActionType;
    private int mAppTargetTime;
    // 需要安装app包名
    private String mInputPackageName;
    
    @Override
    protected int getContentView() {
        return R.layout.activity_task_web;
    }
    
    @Override
    protected void findView() {
        mLlayoutBack = findViewById(R.id.llayout_back);
    }
    
    @Override
    protected void init() {
        Intent intent = getIntent();
        mWebLink = intent.getStringExtra(KEY_WEB_LINK);
        mReportId = intent.getStringExtra(KEY_REPORT_ID);
        // Numeric extras default to -1 when absent, except the target stay time, which defaults to
        // 0. These values are passed on unchanged to AppOpenHelper and the install reporter.
        mTaskId = intent.getLongExtra(KEY_TASK_ID, -1L);
        mAdId = intent.getLongExtra(KEY_AD_ID, -1L);
        mStepId = intent.getLongExtra(KEY_STEP_ID, -1L);
        mStep = intent.getIntExtra(KEY_STEP, -1);
        mActionType = intent.getIntExtra(KEY_ACTION_TYPE, -1);
        mAppTargetTime = intent.getIntExtra(KEY_APP_TARGET_TIME, 0);
        mInputPackageName = intent.getStringExtra(KEY_INPUT_PACKAGE_NAME);
        // With no link the WebView loads nothing.
        if (!TextUtils.isEmpty(mWebLink)) {
            mWebView.loadUrl(mWebLink);
        }
    }
    
    @Override
    protected boolean goBack() {
        return true;
    }
    
    @Override
    protected void initWebView() {
        // Runs the base setup first, then replaces its WebViewClient with this one.
        super.initWebView();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (Logger.isEnabled()) {
                    Logger.debug("Task onPageFinished: " + url);
                }
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (Logger.isEnabled()) {
                    Logger.debug("Task onPageStarted: " + url);
                }
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (Logger.isEnabled()) {
                    Logger.debug("Task shouldOverrideUrlLoading: " + url);
                }
                // Only URLs starting with these four exact prefixes are handed to AppOpenHelper;
                // the match is case-sensitive.
                if (url.startsWith("market://details?") || url.startsWith("https://play.google.com/store/apps/details?") || url.startsWith("android-app://") || url.startsWith("intent://")) {
                    boolean openTargetApp = AppOpenHelper.openAppByTarget(TaskWebActivity.this, url, mReportId, mTaskId, mAdId, mStepId, mStep, mActionType, mAppTargetTime, mInputPackageName, true);
                    // If no target app could be opened, the default handling returns false and
                    // lets the WebView load the URL itself.
                    if (!openTargetApp) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    finish();
                } else {
                    int apkIndex = url.lastIndexOf("?");
                    String urlNew = apkIndex != -1 ? url.substring(0, url.lastIndexOf("?")) : url;
                    if (urlNew.toLowerCase().endsWith(".apk")) {
                        boolean result = false;
                        try {
                            result = AppUtil.downloadApk(TaskWebActivity.this, url);
                            // The outcome is logged once per download attempt; if downloadApk
                            // throws, result stays false and the exception message is logged
                            // instead.
                            openOtherAppStatistic(result, mTaskId, mInputPackageName, "");
                        } catch (Exception exception) {
                            openOtherAppStatistic(false, mTaskId, mInputPackageName, exception.getMessage());
                        }
                        if (result) {
                            // The install is recorded only when a package name was supplied and
                            // that package is not already on the device.
                            if (!TextUtils.isEmpty(mInputPackageName)) {
                                boolean isInstalled = AppUtil.isAppInstalled(TaskWebActivity.this, mInputPackageName);
                                if (!isInstalled) {
                                    InstalledPackageReporter.getInstance().saveInstallTask(UserManager.getInstance().getUserId(), mInputPackageName, mReportId, mTaskId, mAdId, mStepId, mStep);
                                }
                            }
                            finish();
                            return true;
                        }
                    }
                    // Non-APK links and failed downloads load in this WebView, and returning true
                    // stops the WebView from loading them a second time.
                    mWebView.loadUrl(url);
                }
                return true;
            }
            
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                try {
                    // WebResourceError.getDescription needs API 23, so older devices log nothing
                    // here and report an empty error.
                    if (Logger.isEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Logger.debug("Task onReceivedError: " + request + ",error:" + error.getDescription());
                    }
                    long nowTime = System.currentTimeMillis();
                    // Errors are throttled: one arriving 5000 ms after the last reported error is
                    // dropped, while one arriving 10001 ms after it is reported.
                    if (nowTime - lastTime > 10000) { // 10秒内只上报一次错误
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            openOtherAppStatistic(false, mTaskId, mInputPackageName, String.valueOf(error.getDescription()));
                        } else {
                            openOtherAppStatistic(false, mTaskId, mInputPackageName, "");
                        }
                        lastTime = nowTime;
                    }
                } catch (Exception e) {
                    // Any failure while reporting goes to Crashlytics as a log line instead of
                    // escaping the callback.
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                }
            }
        });
    }
    
    /**
     * error_info is added only on failure with a non-empty message, and the package name goes into
     * both ex_a and ex_b.
     */
    private static void openOtherAppStatistic(boolean result, long taskId, String inputPackageName, String errorInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("module", "task");
        bundle.putString("page", "taskdetail");
        bundle.putString("action", "processtask");
        bundle.putString("event_type", "others");
        bundle.putString("page_info", String.valueOf(taskId));
        if (result) {
            bundle.putString("response_type", "success");
        } else {
            bundle.putString("response_type", "fail");
            if (!TextUtils.isEmpty(errorInfo)) {
                bundle.putString("error_info", errorInfo);
            }
        }
        bundle.putString("ex_a", inputPackageName);
        bundle.putString("ex_b", inputPackageName);
        AnalyticsTracker.getInstance().logEvent("taskdetail_webview_jumpgp", bundle);
    }
    
    @Override
    protected void registerListener() {
        mLlayoutBack.setOnClickListener(new BackClickListener());
    }
    
    private class BackClickListener implements View.OnClickListener {
        
        @Override
        public void onClick(View v) {
            // Only the back layout uses this listener, and a tap on it closes the screen.
            switch (v.getId()) {
                case R.id.llayout_back:
                    finish();
                    break;
            }
        }
    }
}
