package transport;

/** Creates an instance of a backend. */
public interface BackendFactory {
  /**
   * Called with the backend context built for the backend being created.
   */
  TransportBackend create(com.google.android.datatransport.runtime.backends.e_2 backendContext);
}
