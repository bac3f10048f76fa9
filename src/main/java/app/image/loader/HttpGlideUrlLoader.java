/*
 * Turns GlideUrl models into InputStreams fetched over HTTP with a per-request timeout. Loaders
 * built by one factory share that factory's model cache, so equal GlideUrls are folded onto one
 * instance before the fetcher and cache key are built.
 */
package app.image.loader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import java.io.InputStream;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;

public class HttpGlideUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    /**
     * Timeout in milliseconds, 2500 by default. As a memory option it does not change the disk
     * cache key.
     */
    public static final Option<Integer> TIMEOUT =
            Option.memory(
                    "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout",
                    2500);

    @Nullable
    private final ModelCache<GlideUrl, GlideUrl> modelCache;

    public HttpGlideUrlLoader(@Nullable ModelCache<GlideUrl, GlideUrl> modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height,
                                           @NonNull Options options) {
        // The 0, 0 sizes key the cache by the model alone. The first request for a URL stores it,
        // and later equal models are swapped for that stored instance, so LoadData and the fetcher
        // see one object.
        ModelCache<GlideUrl, GlideUrl> localCache = modelCache;
        if (localCache != null) {
            // Reuse an equal model that is already cached, otherwise cache this one.
            GlideUrl cached = localCache.get(model, 0, 0);
            if (cached != null) {
                model = cached;
            } else {
                modelCache.put(model, 0, 0, model);
            }
        }

        // options.get falls back to 2500 when the caller set no timeout.
        int timeout = options.get(TIMEOUT);
        return new LoadData<>(model, new HttpUrlFetcher(model, timeout));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        return true;
    }

    /**
     * Factory for {@link HttpGlideUrlLoader}s sharing one model cache.
     */
    public static class HttpGlideUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Holds up to 500 models, and every loader this factory builds receives this one instance.
         */
        private final ModelCache<GlideUrl, GlideUrl> modelCache = new ModelCache<>(500);

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HttpGlideUrlLoader(modelCache);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
