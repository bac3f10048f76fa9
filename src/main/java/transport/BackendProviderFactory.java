/*
 * Builds a BackendProvider from three injected providers: get pulls a context, a wall clock and a
 * monotonic clock and hands them to newInstance, which calls the constructor. create is a static
 * alias of the constructor.
 */
package transport;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.time.Clock;

import javax.inject.Provider;

/** Builds {@link BackendProvider} instances from the given providers. */
public final class BackendProviderFactory implements Factory<BackendProvider> {
  private final Provider<Context> contextProvider;
  private final Provider<Clock> wallClockProvider;
  /**
   * Both clock providers have the type Provider<Clock>, so swapping the wall and monotonic
   * arguments still compiles but gives BackendProvider the clocks in each other's roles.
   */
  private final Provider<Clock> monotonicClockProvider;

  public BackendProviderFactory(
      Provider<Context> contextProvider,
      Provider<Clock> wallClockProvider,
      Provider<Clock> monotonicClockProvider) {
    this.contextProvider = contextProvider;
    this.wallClockProvider = wallClockProvider;
    this.monotonicClockProvider = monotonicClockProvider;
  }

  public static BackendProviderFactory create(
      Provider<Context> contextProvider,
      Provider<Clock> wallClockProvider,
      Provider<Clock> monotonicClockProvider) {
    return new BackendProviderFactory(contextProvider, wallClockProvider, monotonicClockProvider);
  }

  public static BackendProvider newInstance(
      Context applicationContext, Clock wallClock, Clock monotonicClock) {
    return new BackendProvider(applicationContext, wallClock, monotonicClock);
  }

  @Override
  public BackendProvider get() {
    // Nothing is cached: every call queries all three providers and returns a new BackendProvider.
    return newInstance(
      contextProvider.get(), wallClockProvider.get(), monotonicClockProvider.get());
  }
}
