package com.android.gift.ui.fenreVel

import android.animation.ValueAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.jvm.internal.Ref

/**
 * Forwards each animation frame to FenreVelDetailActivity.updateAmountProgress. The same
 * Ref.IntRef holders are passed every frame, so a value written into them carries over to the next
 * frame.
 */
class FenreVelAnimationListener(
    val startHeightRef: Ref.IntRef,
    val activity: FenreVelDetailActivity,
    val endHeightRef: Ref.IntRef,
    val targetHeight: Int,
    val layoutParams: ConstraintLayout.LayoutParams
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        FenreVelDetailActivity.updateAmountProgress(startHeightRef, activity, endHeightRef, targetHeight, layoutParams, animation)
    }
}
