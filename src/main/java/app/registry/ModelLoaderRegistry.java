/*
 * Groups ResourceDecoders into named buckets and keeps an ordered list of bucket keys. Queries
 * walk the keys in that order and each bucket in insertion order, so setOrder sets priority
 * between buckets while registration order decides within one. An entry matches when the queried
 * model class is its model class or a subclass, and its resource class is the queried resource
 * class or a subclass. All public methods are synchronized on the instance.
 */
package app.registry;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.load.ResourceDecoder;

public class ModelLoaderRegistry {

    /**
     * Bucket priority order. Every key in loaders is also here, but setOrder can add keys that
     * have no bucket yet.
     */
    private final List<String> loaderKeys = new ArrayList<>();
    private final Map<String, List<ModelEntry<?,?>>> loaders = new HashMap<>();

    @NonNull
    private synchronized List<ModelEntry<?, ?>> getOrCreateBucket(
            @NonNull String key) {
        // Keeps keys unique in the order list, so a query visits each bucket once; the check is a
        // linear scan.
        if (!loaderKeys.contains(key)) {
            loaderKeys.add(key);
        }
        List<ModelEntry<?, ?>> bucket = loaders.get(key);
        if (bucket == null) {
            bucket = new ArrayList<>();
            loaders.put(key, bucket);
        }
        return bucket;
    }

    /**
     * The key names the bucket, which is created on first use.
     */
    public synchronized <T, R> void add2(@NonNull String key,
                                         @NonNull ResourceDecoder<T, R> factory, @NonNull Class<T> modelClass,
                                         @NonNull Class<R> resourceClass) {
        getOrCreateBucket(key)
                .add(new ModelEntry<>(modelClass, resourceClass, factory));
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public synchronized <T, R> List<ResourceDecoder<T, R>> getModelLoaders(
            @NonNull Class<T> modelClass, @NonNull Class<R> resourceClass) {
        List<ResourceDecoder<T, R>> modelLoaders = new ArrayList<>();
        for (String key : loaderKeys) {
            List<ModelEntry<?, ?>> bucket = loaders.get(key);
            // Keys added through setOrder may not have a bucket.
            if (bucket == null) {
                continue;
            }
            for (ModelEntry<?, ?> entry : bucket) {
                if (entry.handles(modelClass, resourceClass)) {
                    // Decoders are not deduplicated here, so one registered twice appears twice.
                    modelLoaders.add((ResourceDecoder<T, R>) entry.loader);
                }
            }
        }
        return modelLoaders;
    }

    /**
     * Returns the distinct resource classes of matching entries in priority order; two matching
     * entries that both produce Bitmap yield one Bitmap.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public synchronized <T, R> List<Class<R>> getDataClasses(
            @NonNull Class<T> modelClass, @NonNull Class<R> resourceClass) {
        List<Class<R>> result = new ArrayList<>();
        for (String key : loaderKeys) {
            List<ModelEntry<?, ?>> bucket = loaders.get(key);
            if (bucket == null) {
                continue;
            }

            for (ModelEntry<?, ?> entry : bucket) {
                if (entry.handles(modelClass, resourceClass)
                        && !result.contains((Class<R>) entry.resourceClass)) {
                    result.add((Class<R>) entry.resourceClass);
                }
            }
        }
        return result;
    }

    /**
     * Listed keys come first in the given order, then earlier keys that were not listed, in their
     * previous order. For keys a, b, c and setOrder of c and x, the result is c, x, a, b, where x
     * has no bucket until one is added.
     */
    public synchronized void setOrder(@NonNull List<String> keysInOrder) {
        List<String> ignored = new ArrayList<>(this.loaderKeys);
        this.loaderKeys.clear();
        for (String key : keysInOrder) {
            this.loaderKeys.add(key);
        }
        for (String ignoredKey : ignored) {
            if (!keysInOrder.contains(ignoredKey)) {
                this.loaderKeys.add(ignoredKey);
            }
        }
    }

    private static class ModelEntry<T, R> {

        private final Class<T> dataClass;

        final Class<R> resourceClass;

        final ResourceDecoder<T, R> loader;

        public ModelEntry(
                @NonNull Class<T> modelClass,
                @NonNull Class<R> resourceClass,
                ResourceDecoder<T, R> factory) {
            this.dataClass = modelClass;
            this.resourceClass = resourceClass;
            this.loader = factory;
        }

        public boolean handles(@NonNull Class<?> modelClass,
                               @NonNull Class<?> resourceClass) {
            // The checks run in opposite directions: an entry registered for Object and
            // BitmapDrawable matches a query for String and Drawable.
            return this.dataClass.isAssignableFrom(modelClass)
                    && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }
}
