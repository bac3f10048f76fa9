/*
 * Leaves start and repeat empty, so subclasses need to implement only onAnimationEnd.
 */
package listener;

import android.view.animation.Animation;

public abstract class AnimationEndListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }
}
