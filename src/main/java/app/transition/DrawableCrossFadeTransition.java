package app.transition;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class DrawableCrossFadeTransition implements ViewTransition<Drawable> {
    private final int duration;
    private final boolean crossFadeEnabled;
    public DrawableCrossFadeTransition(int duration, boolean isCrossFadeEnabled) {
        this.duration = duration;
        this.crossFadeEnabled = isCrossFadeEnabled;
    }
    /**
     * Draws a {@link TransitionDrawable} on top of the previously set {@link Drawable} with the
     * {@link Drawable} wrapped into the current {@link ViewTransition.ViewAdapter} being
     * the bottom {@link Drawable} and the {@link Drawable} passed in to {@code transition()}
     * being the top {@link Drawable}.
     *
     * <p>Fades out the bottom {@link Drawable} revealing the top {@link Drawable}.
     */
    @Override
    public boolean transition(Drawable current, ViewTransition.ViewAdapter adapter) {
        Drawable previous = adapter.getDrawable();
        // An empty view still gets a two-layer drawable, with a transparent bottom layer.
        if (previous == null) {
            previous = new ColorDrawable(Color.TRANSPARENT);
        }
        // Layer 0 is the old drawable and layer 1 the new one. With cross-fade off, the old layer
        // stays fully drawn beneath while the new one fades in.
        TransitionDrawable result = new TransitionDrawable(new Drawable[] {previous, current});
        result.setCrossFadeEnabled(crossFadeEnabled);
        result.startTransition(duration);
        // Returning true tells the caller the view already shows the result.
        adapter.setDrawable(result);
        // We handled the transition.
        return true;
    }
}
