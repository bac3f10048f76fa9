/*
 * Resolves transport backends by name and caches each one it builds successfully. A miss reads the
 * discovery service's manifest meta-data for a factory class name, instantiates that class
 * reflectively, and feeds it the provider's backend for the same name. Lookups and the cache share
 * one lock.
 */
package transport;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Backend registry that finds a backend's factory by name in the manifest meta-data
 * ("backend:NAME" = factory class) of the transport runtime's discovery service, and keeps each
 * backend it has built.
 */
public final class ComponentBackend implements BackendRegistry {
  /**
   * The ComponentName is built from the context, so the service is looked up in this app's own
   * package.
   */
  private static final String DISCOVERY_SERVICE =
      "com.google.android.datatransport.runtime.backends.TransportBackendDiscovery";

  private final Context context;
  private final BackendProvider backendProvider;
  private final Map<String, TransportBackend> backends = new HashMap<>();

  ComponentBackend(Context context, BackendProvider backendProvider) {
    this.context = context;
    this.backendProvider = backendProvider;
  }

  @Nullable
  @Override
  public synchronized TransportBackend get(String name) {
    TransportBackend backend = backends.get(name);
    if (backend != null) {
      return backend;
    }
    String factoryClass = findFactoryClass(name);
    // With no meta-data entry for the name, the result is null and nothing is cached.
    if (factoryClass == null) {
      return null;
    }
    try {
      // The factory needs a no-argument constructor the caller can use. A missing class, an
      // unusable constructor or a class that is not a BackendFactory all lead to null.
      BackendFactory factory =
          (BackendFactory) Class.forName(factoryClass).getDeclaredConstructor().newInstance();
      backend = factory.create(backendProvider.createBackend(name));
    } catch (ReflectiveOperationException | ClassCastException e) {
      return null;
    }
    // Only successes are stored, so a name that failed is looked up again on the next call.
    backends.put(name, backend);
    return backend;
  }

  @Nullable
  private String findFactoryClass(String name) {
    try {
      ServiceInfo info = context.getPackageManager().getServiceInfo(
          new ComponentName(context, DISCOVERY_SERVICE), PackageManager.GET_META_DATA);
      // The name "cct" is read from the key "backend:cct". If the service declares no meta-data,
      // the result is null.
      return info.metaData == null ? null : info.metaData.getString("backend:" + name);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }
}
