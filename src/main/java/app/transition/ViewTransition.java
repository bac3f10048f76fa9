package app.transition;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public interface ViewTransition<R> {

    /**
     * Returns true if it already put the result on the view through the adapter, false if the
     * caller must.
     */
    boolean transition(R current, ViewAdapter adapter);

    interface ViewAdapter {

        /**
         * Should return the {@link Drawable} currently in the wrapped {@code View}.
         */
        @Nullable
        Drawable getDrawable();

        /** Should set the given {@link Drawable} on the wrapped {@code View}. */
        void setDrawable(Drawable drawable);
    }
}
