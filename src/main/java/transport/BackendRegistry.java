package transport;

import androidx.annotation.Nullable;

/** Looks up transport backends by name. */
public interface BackendRegistry {
  /**
   * Returns null when no backend is known under the name, so callers must check.
   */
  @Nullable
  TransportBackend get(String name);
}
