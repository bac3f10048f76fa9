/*
 * Provides a do-nothing ViewTransition, plus a factory that always returns it, for any resource
 * type.
 */
package app.transition;

import com.bumptech.glide.load.DataSource;

/**
 * One shared instance serves every R because it holds no R-typed state.
 */
public class NoTransition<R> implements ViewTransition<R> {
    @SuppressWarnings("rawtypes")
    static final NoTransition<?> instance = new NoTransition();

    @Override
    public boolean transition(R current, ViewAdapter adapter) {
        // Returning false reports that the transition was not handled.
        return false;
    }

    @SuppressWarnings("unchecked")
    public static <R> ViewTransition<R> getNoTransition() {
        return (ViewTransition<R>) instance;
    }

    @SuppressWarnings("unchecked")
    public static <R> TransitionFactory<R> getNoTransitionFactory() {
        return (TransitionFactory<R>) noTransitionFactory;
    }

    /**
     * This static is initialized when the class loads, before either getter can run.
     */
    private static final TransitionFactory<?> noTransitionFactory = new NoTransitionFactory<>();

    /**
     * A factory that returns a generic {@link NoTransition}.
     *
     * @param <R> The type of resource that will be transitioned.
     */
    public static class NoTransitionFactory<R> implements TransitionFactory<R> {

        /** {@inheritDoc} */
        @Override
        public ViewTransition<R> transitionFor(DataSource dataSource, boolean isFirstResource) {
            return NoTransition.getNoTransition();
        }
    }
}
