/*
 * Chooses a ViewTransition from a resource's Glide data source and whether it is the first
 * resource.
 */
package app.transition;

import com.bumptech.glide.load.DataSource;

public interface TransitionFactory<R> {
    ViewTransition<R> transitionFor(DataSource dataSource, boolean isFirstResource);

}
