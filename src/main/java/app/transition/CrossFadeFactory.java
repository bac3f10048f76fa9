package app.transition;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;

/**
 * Memory-cache hits get no animation. Every other source gets one cross-fade transition that is
 * built on first use and then shared.
 */
public  class CrossFadeFactory implements TransitionFactory<Drawable> {
    /** Builder to set up a {@link CrossFadeFactory}. */
    public static class CrossFadeFactoryBuilder {
        private final int duration;
        private boolean crossFadeEnabled;
        /** Constructor for the Builder. */
        public CrossFadeFactoryBuilder() {
            // Defaults to 300 ms.
            this(DEFAULT_DURATION_MS);
        }
        /**
         * Constructor for the Builder.
         *
         * @param durationMs The length of the animation.
         */
        public CrossFadeFactoryBuilder(int durationMs) {
            this.duration = durationMs;
        }
        /**
         * Builds a {@link CrossFadeFactory} with the appropriate values.
         *
         * @return The CrossFadeFactory that was built.
         */
        public CrossFadeFactory build() {
            // crossFadeEnabled is never assigned in the builder, so built factories always carry
            // false.
            return new CrossFadeFactory(duration,  crossFadeEnabled);
        }
    }
    private static final int DEFAULT_DURATION_MS = 300;
    private final int duration;
    private final boolean crossFadeEnabled;
    private DrawableCrossFadeTransition transition;
    protected CrossFadeFactory(int duration, boolean isCrossFadeEnabled) {
        this.duration = duration;
        this.crossFadeEnabled = isCrossFadeEnabled;
    }
    /**
     * Built lazily on the first non-memory-cache load, then reused for every later load from this
     * factory.
     */
    private ViewTransition<Drawable> getOrCreateTransition() {
        if (transition == null) {
            transition = new DrawableCrossFadeTransition(duration, crossFadeEnabled);
        }
        return transition;
    }
    /** {@inheritDoc} */
    @Override
    public ViewTransition<Drawable> transitionFor(DataSource dataSource, boolean isFirstResource) {
        // isFirstResource is not consulted; only the data source decides.
        return dataSource == DataSource.MEMORY_CACHE
                ? NoTransition.<Drawable>getNoTransition()
                : getOrCreateTransition();
    }
}
