/*
 * Shows an exchange page in the inherited WebView. init loads the URL passed under KEY_WEB_LINK,
 * and initWebView sets a chrome client and a view client after the base setup. The chrome client
 * drives the progress bar and title bar. The view client also sets the title when a page finishes
 * and remembers the last started URL to decide whether to override a load. The back control
 * finishes the activity.
 */
package com.android.gift.ui.exchange.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import flag.FlagUtils;
import app.util2.Logger;
import app.util2.PreferenceStore;
import com.android.gift.ui.BaseWebActivity;
import com.id.jadiduit.R;

public class ExchangeWebActivity extends BaseWebActivity {

    public static final String KEY_GOODS_ID = "goodsId";

    public static final String KEY_WEB_LINK = "webLink";

    private static final String TAG = ExchangeWebActivity.class.getName();

    private LinearLayout mLlayoutBack;
    private TextView mTxtBarTitle;

    @Override
    protected void init() {
        Intent intent = getIntent();
        String webUrl = intent.getStringExtra(KEY_WEB_LINK);
        // When the extra is missing or empty, nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(webUrl)) {
            mWebView.loadUrl(webUrl);
        }
        // Sets the key_is_show_interstitial preference to true on every init.
        PreferenceStore.getInstance(mContext).putBoolean("key_is_show_interstitial", true);
    }

    @Override
    protected void initWebView() {
        // super runs first, so the clients assigned below replace any clients the base class set.
        super.initWebView();

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                FlagUtils.applyFlag(view, true);
                // The bar hides at 100 and is shown and updated otherwise; the animated
                // setProgress overload exists only from API 24.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= 24) {
                        mProgressBar.setProgress(newProgress, true); //显示网页载入的百分比
                    } else {
                        mProgressBar.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (Logger.isEnabled()) Logger.debugTagged(TAG, "onReceivedTitle: " + title);
                // An empty or null title falls back to the common back label.
                if (!TextUtils.isEmpty(title)) {
                    mTxtBarTitle.setText(title);
                } else {
                    mTxtBarTitle.setText(R.string.common_toolbar_back);
                }
            }

        });

        mWebView.setWebViewClient(new WebViewClient() {

            // Last URL seen in onPageStarted, held by this client instance.
            private String currentUrl;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (Logger.isEnabled()) Logger.debugTagged(TAG, "onPageFinished: " + url);
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    mTxtBarTitle.setText(title);
                } else {
                    mTxtBarTitle.setText(R.string.common_toolbar_back);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (Logger.isEnabled()) Logger.debugTagged(TAG, "onPageStarted: " + url);
                currentUrl = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (Logger.isEnabled()) Logger.debugTagged(TAG, "shouldOverrideUrlLoading: " + url);
                // 与当前开始加载的地址相同时，由WebView自行加载
                if (!TextUtils.isEmpty(currentUrl) && currentUrl.equals(url)){
                    mWebView.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    protected void findView() {
        mLlayoutBack = (LinearLayout) findViewById(R.id.llayout_back);
        mTxtBarTitle = (TextView) findViewById(R.id.txt_bar_title);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_exchange_web;
    }

    @Override
    protected void registerListener() {
        mLlayoutBack.setOnClickListener(new BackClickListener());
    }

    /**
     * 内部类，返回按钮监听
     */
    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // Checks the id, although only the back layout is given this listener.
            if (arg0.getId() == R.id.llayout_back) {
                finish();
            }
        }

    }
}
