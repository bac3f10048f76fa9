package transport;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.backends.BackendRequest;
import com.google.android.datatransport.runtime.backends.BackendResponse;

/** Backend that sends requests and decorates events. */
public interface TransportBackend {
  /** Decorates an {@link EventInternal}. */
  EventInternal decorate(EventInternal extra);

  /** Sends the given request and returns the response. */
  BackendResponse send(BackendRequest request);
}
