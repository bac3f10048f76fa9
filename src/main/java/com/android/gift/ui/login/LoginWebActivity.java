/*
 * Shows a web page in the inherited web view, using the address passed in the launching intent.
 * The back layout finishes the activity.
 */
package com.android.gift.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.gift.ui.BaseWebActivity;
import com.id.jadiduit.R;

public class LoginWebActivity
        extends BaseWebActivity
{
    /**
     * Intent extra holding the address that init loads into the inherited mWebView.
     */
    public static final String KEY_WEB_LINK = "webLink";

    private LinearLayout mLlayoutBack;

    @Override
    protected void init() {
        Intent intent = getIntent();
        String webLink = intent.getStringExtra(KEY_WEB_LINK);

        // The extra is passed to loadUrl as received, without any check.
        mWebView.loadUrl(webLink);
    }

    @Override
    protected void findView() {
        mLlayoutBack = (LinearLayout) findViewById(R.id.llayout_back);
    }

    @Override
    protected void registerListener() {
        mLlayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean goBack() {
        // Returns true unconditionally; the base class decides what this flag means.
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login_web;
    }
}
