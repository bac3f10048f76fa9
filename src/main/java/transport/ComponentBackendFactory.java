/*
 * Creates a ComponentBackend from an injected context provider and a BackendProvider provider; get
 * fetches one of each and passes them to newInstance, so each call returns a new object.
 */
package transport;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import javax.inject.Provider;

public final class ComponentBackendFactory implements Factory<ComponentBackend> {

  private final Provider<Context> contextProvider;
  private final Provider<BackendProvider> backendProvider;

  public ComponentBackendFactory(
      Provider<Context> contextProvider, Provider<BackendProvider> backendProvider) {
    this.contextProvider = contextProvider;
    this.backendProvider = backendProvider;
  }

  public static ComponentBackendFactory create(
      Provider<Context> contextProvider, Provider<BackendProvider> backendProvider) {
    return new ComponentBackendFactory(contextProvider, backendProvider);
  }

  /**
   * The second argument is typed Object and cast, so a non-null value that is not a
   * BackendProvider throws ClassCastException at run time instead of failing to compile.
   */
  public static ComponentBackend newInstance(Context context, Object backendProvider) {
    return new ComponentBackend(context, (BackendProvider) backendProvider);
  }

  @Override
  public ComponentBackend get() {
    return newInstance(contextProvider.get(), backendProvider.get());
  }
}
