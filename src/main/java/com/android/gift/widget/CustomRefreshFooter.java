/*
 * Inflates the footer layout into this component and keeps its progress bar. The refresh layout
 * shows the bar when the load-more animation starts and hides it again when loading finishes,
 * whether it succeeded or not.
 */
package com.android.gift.widget;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.id.jadiduit.R;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * Load-more footer of the app's lists: a progress spinner shown while the next page loads.
 */
public class CustomRefreshFooter extends SimpleComponent implements RefreshFooter {
    private final ProgressBar mProgress;

    public CustomRefreshFooter(Context context) {
        super(context, null, 0);
        // The layout is inflated with this component as its parent, so the spinner can only be
        // found after this call.
        View.inflate(context, R.layout.widget_refresh_footer, this);
        mProgress = findViewById(R.id.srl_classics_progress);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // INVISIBLE rather than GONE keeps the spinner's space, so the footer does not change size
        // between loads.
        mProgress.setVisibility(View.INVISIBLE);
        // Zero asks the refresh layout to close the footer with no extra delay.
        return 0;
    }
}
