package com.android.gift.ui.activity.mtab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.android.gift.ui.BaseWebActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.id.jadiduit.R;
import com.tyk.base.AppUtil;

import app.util2.AnalyticsTracker;
import app.util2.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 活动频道 游戏专区
 */
public class ActivityGameWebActivity extends BaseWebActivity {
    /**
     * Intent extra keys the caller must set. If KEY_GAME_ID is missing, mGameId is null and so is
     * the analytics page_info value.
     */
    public static final String KEY_GAME_ID = "game_id";
    public static final String KEY_GAME_WEB_LINK = "game_webLink";
    /**
     * Request code used in onDestroy to close any activity this screen started for a result with
     * the same code.
     */
    public static final int GAME_WEBVIEW_FINISH = 1638;
    private String mGameId;

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void init() {
        if (getIntent() == null) {
            // With no intent, neither the bridge nor the page is set up, and the WebView stays
            // empty.
            return;
        }

        String webLink = getIntent().getStringExtra(KEY_GAME_WEB_LINK);
        mGameId = getIntent().getStringExtra(KEY_GAME_ID);
        JsBridge gtsJsBridge = new JsBridge();
        // The bridge is exposed to scripts under the name JsBridge, so pages call
        // JsBridge.openBrowser(url). It is added before loadUrl because WebView injects interface
        // objects on the next page load.
        mWebView.addJavascriptInterface(gtsJsBridge, "JsBridge");
        mWebView.loadUrl(webLink);
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void registerListener() {
    }

    @Override
    protected void initInternal() {
        initWebView();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_game_web;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishActivity(GAME_WEBVIEW_FINISH);
    }

    /**
     * 是否是华为设备
     *
     * @return true：是华为 false：其他
     */
    private boolean isHw() {
        return "huawei".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    /**
     * 获取默认浏览器
     *
     * @return 包名
     */
    private String getDefaultBrowser() {
        List<String> additional = new ArrayList<>();
        String installedBrowserName = null;
        String thirdPartyBrowserName = null;
        String defaultBrowserName = null;
        Context mAppContent = getApplicationContext();
        Intent browserIntent = new Intent("android.intent.action.VIEW",
                Uri.parse("https://"));
        ResolveInfo resolveInfo = mAppContent.getPackageManager().
                resolveActivity(browserIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        if (null != resolveInfo && null != resolveInfo.activityInfo) {
            defaultBrowserName = resolveInfo.activityInfo.packageName;
        }
        // Used when there is no default handler, or when the match is the system "android" package
        // (a chooser). All https VIEW handlers are then scanned: system apps overwrite
        // installedBrowserName, and others are collected. Chrome wins if it is among the
        // non-system handlers; otherwise the last non-system one is returned; failing that, the
        // last system one. Example: handlers are system S and non-system T, neither of them
        // Chrome, so T is returned. With no handlers at all, the result stays null or "android".
        if (defaultBrowserName == null || defaultBrowserName.equals("android")) {
            List<ResolveInfo> installedBrowser = mAppContent.getPackageManager().queryIntentActivities(browserIntent, 0);
            for (ResolveInfo info : installedBrowser) {
                if ((info.activityInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    installedBrowserName = info.activityInfo.packageName;
                } else {
                    thirdPartyBrowserName = info.activityInfo.packageName;
                    additional.add(thirdPartyBrowserName);
                }
            }
            if (additional.contains("com.android.chrome")) {
                return "com.android.chrome";
            }
            if (installedBrowserName != null) {
                defaultBrowserName = installedBrowserName;
            }
            if (thirdPartyBrowserName != null) {
                return thirdPartyBrowserName;
            }

        }
        return defaultBrowserName;
    }

    @Override
    protected void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Mixed content compatibility lets some http subresources load inside https pages. The
        // setting exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Builds the user agent from the OS release, the device model and the build display id,
        // followed by a fixed WebKit and Chrome token. For example, release 11, model M1 and
        // display D1 give "Mozilla/5.0 (Linux; <Android 11>; M1 Build/D1) AppleWebKit/537.36 ...".
        String userAgent = String.format(Locale.getDefault(),
                "Mozilla/5.0 (Linux; <Android %s>; %s Build/%s) AppleWebKit/537.36 " +
                        "(KHTML, like Gecko) Chrome/80.0.3987.149 Mobile Safari/537.36"
                , Build.VERSION.RELEASE, Build.MODEL, Build.DISPLAY);

        webSettings.setUserAgentString(userAgent);
        mWebView.setWebChromeClient(new VideoPosterChromeClient(this));

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (Logger.isEnabled()) {
                    Logger.debug("WebView onPageFinished: " + url);
                }

                // Runs on every onPageFinished call, so each navigation or redirect inside the
                // WebView logs another instantgame_show event with the same game id.
                Bundle bundle = new Bundle();
                bundle.putString("module", "activity");
                bundle.putString("page", "activitylist");
                bundle.putString("event_type", "others");
                bundle.putString("page_info", mGameId);
                AnalyticsTracker.getInstance().logEvent("instantgame_show", bundle);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (Logger.isEnabled()) {
                    Logger.debug("WebView onPageStarted: " + url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (Logger.isEnabled()) {
                    Logger.debug("WebView shouldOverrideUrlLoading: " + url);
                }
                boolean overridden = false;
                if (url.startsWith("market://details?")) {
                    try {
                        overridden = AppUtil.openInPackage(ActivityGameWebActivity.this, "com.android.vending", url);
                    } catch (Exception e) {
                        Logger.errorThrowable("Open app by market fail: " + url, e);
                    }
                }

                if (!overridden) {
                    overridden = super.shouldOverrideUrlLoading(view, url);
                }

                return overridden;
            }
        });
    }

    private static class VideoPosterChromeClient extends WebChromeClient {

        private Context context;

        public VideoPosterChromeClient(Context context) {
            this.context = context;
        }

        @Nullable
        @Override
        public Bitmap getDefaultVideoPoster() {
            // Uses the app logo as the video poster only when the system supplies none.
            if (super.getDefaultVideoPoster() == null)
                return BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_icon);
            return super.getDefaultVideoPoster();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 全屏显示游戏页面
        try {
            // Below API 16 the window gets the FULLSCREEN flag; from 16 on, the decor view gets
            // SYSTEM_UI_FLAG_FULLSCREEN. Any exception is logged to Crashlytics by its message
            // only, and the screen stays as it was.
            if (android.os.Build.VERSION.SDK_INT < 16) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    private class JsBridge {
        /**
         * Called from page script on a WebView background thread, not the main thread. URLs
         * starting with "intent" are parsed as intent URIs; all others become a VIEW intent.
         * Clearing the component and selector and adding BROWSABLE means a page-supplied intent
         * cannot name a specific activity. On Huawei the package is pinned to getDefaultBrowser's
         * choice, which may be null. setFlags replaces any flags the URI carried. Parse errors and
         * launch failures are printed and swallowed.
         */
        @JavascriptInterface
        public void openBrowser(String url) {
            try {
                Intent intent = null;
                if (url.startsWith("intent")) {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } else {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                }

                if (intent != null) {
                    if (isHw()) {
                        intent.setPackage(getDefaultBrowser());
                    }
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
