package transport;

import com.google.android.datatransport.runtime.backends.CreationContext;

/** Creates an instance of a backend. */
public interface BackendFactory {
  /**
   * Called with the backend context built for the backend being created.
   */
  TransportBackend create(CreationContext backendContext);
}
