/*
 * Lookups reuse one MultiClassKey held in keyRef, while put stores a new key, so the shared key
 * never ends up inside the map. A null path passed to put is stored as the emptyEngine sentinel,
 * which lets get distinguish two outcomes: null means nothing was cached for the triple, and the
 * sentinel means it was cached as having no path. Callers detect the second case with
 * isEmptyEngine.
 */
package app.registry;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.LoadPath;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.util.MultiClassKey;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

/**
 * A cache for {@link LoadPath LoadPaths}, keyed by data, resource and transcode class.
 */
public class LoadPathCache {

    // Stored in place of a missing path.
    private static final LoadPath<?, ?, ?> emptyEngine =
            new LoadPath<>(
                    Object.class,
                    Object.class,
                    Object.class,
                    Collections.singletonList(
                            new com.bumptech.glide.load.engine.DecodePath<>(
                                    Object.class,
                                    Object.class,
                                    Object.class,
                                    Collections.emptyList(),
                                    new UnitTranscoder<>(),
                                    null)),
                    null);
    /**
     * ArrayMap is not synchronized itself, so both get and put lock on this map.
     */
    private final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> cache = new ArrayMap<>();
    private final AtomicReference<MultiClassKey> keyRef = new AtomicReference<>();

    @SuppressWarnings("unchecked")
    @Nullable
    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(Class<Data> dataClass,
                                                                                 Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
        // The key from obtainKey belongs to this call alone until it is handed back below.
        MultiClassKey key = obtainKey(dataClass, resourceClass, transcodeClass);
        LoadPath<Data, TResource, Transcode> result;
        synchronized (cache) {
            result = (LoadPath<Data, TResource, Transcode>) cache.get(key);
        }
        // The key is returned for reuse on a hit and on a miss.
        keyRef.set(key);
        return result;
    }

    /**
     * Compares against the single sentinel instance with equals; a null argument gives false.
     */
    public boolean isEmptyEngine(@Nullable LoadPath<?, ?, ?> engine) {
        return emptyEngine.equals(engine);
    }

    @SuppressWarnings("unchecked")
    public void put(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass,
                    @Nullable LoadPath<?, ?, ?> engine) {
        synchronized (cache) {
            // A new key is built here because storing the shared lookup key would let the next get
            // mutate a key already inside the map.
            cache.put(
                    new MultiClassKey(dataClass, resourceClass, transcodeClass),
                    (LoadPath<?, ?, ?>) (engine != null ? engine : emptyEngine));
        }
    }

    /**
     * Takes the spare key or creates an empty one, then sets the classes on it in either case.
     */
    private MultiClassKey obtainKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        MultiClassKey key = keyRef.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }
        key.set(dataClass, resourceClass, transcodeClass);
        return key;
    }
}
