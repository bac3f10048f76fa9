package com.android.gift.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.id.jadiduit.R;

/**
 * <p>功能描述：WebView页面基类</p>
 * The layout holds a WebView with id webView and may hold a horizontal ProgressBar with id
 * progressBar. Both are found before initInternal, which sets the WebView up through initWebView,
 * so subclasses can load a page in init.
 */
public abstract class BaseWebActivity extends BaseActivity {

    protected WebView mWebView;

    protected ProgressBar mProgressBar;

    @Override
    protected void findViewInternal() {
        super.findViewInternal();
        mWebView = findViewById(R.id.webView);
        mProgressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected void initInternal() {
        super.initInternal();
        initWebView();
    }

    /**
     * Settings and clients of the WebView. Subclasses that override it call super first, then
     * replace the clients they need.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressBar == null) {
                    return;
                }
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }
        });
        // Links open inside this WebView instead of an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
    }

    /**
     * Whether the back key walks back through the WebView history before closing the screen.
     */
    protected boolean goBack() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (goBack() && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
