package transport;

import com.google.android.datatransport.runtime.backends.BackendResponse;

import event.TransportEvent;

/** Backend that sends requests and decorates events. */
public interface TransportBackend {
  /** Decorates a {@link TransportEvent}. */
  TransportEvent decorate(TransportEvent extra);

  /** Sends the given request and returns the response. */
  BackendResponse send(com.google.android.datatransport.runtime.backends.d_2 request);
}
