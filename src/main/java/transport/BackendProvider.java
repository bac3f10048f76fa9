/*
 * Fixes the application context and both clocks at construction and combines them with a
 * caller-supplied name in each CreationContext it makes.
 */
package transport;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.CreationContext;
import com.google.android.datatransport.runtime.time.Clock;

/** Creates backend contexts from the application context and the two clocks. */
class BackendProvider {
  private final Context applicationContext;
  private final Clock wallClock;
  private final Clock monotonicClock;

  BackendProvider(
      Context applicationContext, Clock wallClock, Clock monotonicClock) {
    this.applicationContext = applicationContext;
    this.wallClock = wallClock;
    this.monotonicClock = monotonicClock;
  }

  /**
   * Returns a new CreationContext, not a backend, on every call; only the name differs between
   * results.
   */
  CreationContext createBackend(String name) {
    return CreationContext.create(
        this.applicationContext, wallClock, monotonicClock, name);
  }
}
