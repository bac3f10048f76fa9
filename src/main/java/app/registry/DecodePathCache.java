/*
 * Caches lists of decode-path classes under a key made of a data, resource and transcode class.
 * Lookups borrow one reusable MultiClassKey from keyRef, so a repeated lookup need not allocate a
 * key, while put stores a new key each time. Map access is guarded by synchronizing on the map.
 */
package app.registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.util.MultiClassKey;

public class DecodePathCache {

    private final AtomicReference<MultiClassKey> keyRef = new AtomicReference<>();
    private final ArrayMap<MultiClassKey, List<Class<?>>> cache = new ArrayMap<>();

    @Nullable
    public List<Class<?>> getDecodePath(@NonNull Class<?> dataClass,
                                        @NonNull Class<?> resourceClass, @NonNull Class<?> transcodeClass) {
        final List<Class<?>> result;
        // getAndSet(null) hands the spare key to one caller; a concurrent caller finds null and
        // builds its own, so two threads never mutate the same key.
        MultiClassKey key = keyRef.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey(dataClass, resourceClass, transcodeClass);
        } else {
            key.set(dataClass, resourceClass, transcodeClass);
        }

        synchronized (cache) {
            result = cache.get(key);
        }
        // The key goes back for reuse, hit or miss; if two threads return keys, the last set wins.
        keyRef.set(key);
        return result;
    }

    public void putDecodePath(@NonNull Class<?> dataClass, @NonNull Class<?> resourceClass,
                              @NonNull Class<?> transcodeClass, @NonNull List<Class<?>> decodePaths) {
        synchronized (cache) {
            // A new key is stored because the reusable lookup key is mutated by later lookups and
            // would change this entry's key inside the map.
            cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass), decodePaths);
        }
    }

}
