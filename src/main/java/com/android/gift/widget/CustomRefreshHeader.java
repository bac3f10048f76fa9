/*
 * Inflates the header layout into this component and spins its indicator image. When the refresh
 * layout starts the header animation, an endless rotation starts on the image. When refreshing
 * finishes, the rotation is cleared, whether the refresh succeeded or not.
 */
package com.android.gift.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.id.jadiduit.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * Pull-to-refresh header of the app's lists: an indicator that spins while the refresh runs.
 */
public class CustomRefreshHeader extends SimpleComponent implements RefreshHeader {
    private final ImageView mIvRefreshHeader;

    public CustomRefreshHeader(Context context) {
        super(context, null, 0);
        View.inflate(context, R.layout.widget_refresh_header, this);
        mIvRefreshHeader = findViewById(R.id.iv_refresh_header);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // A pivot at 0.5 of the image's own width and height makes it turn about its centre, not
        // its top-left corner.
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn every 800 ms, repeated without end at an even speed, so nothing slows or
        // pauses between turns.
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        mIvRefreshHeader.startAnimation(rotate);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // The rotation repeats forever and stops only here. Clearing it also returns the image to
        // its unrotated angle.
        mIvRefreshHeader.clearAnimation();
        // Zero asks the refresh layout to close the header with no extra delay.
        return 0;
    }
}
