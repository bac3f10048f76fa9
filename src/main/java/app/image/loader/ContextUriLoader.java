/*
 * Supplies Glide with InputStreams for MediaStore image Uris through the MediaStore thumbnail
 * fetcher, but only for small target sizes. For larger sizes it yields no load data, so other
 * registered loaders take over. The factory gives each loader it builds the Context it was given.
 */
package app.image.loader;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;

import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.signature.ObjectKey;

public class ContextUriLoader implements ModelLoader<Uri, InputStream> {
    private final Context context;

    public ContextUriLoader(Context context) {
        // Keeping the application Context rather than the one passed in stops the loader from
        // holding an Activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        // Only thumbnail-sized requests get a fetcher, and returning null tells Glide this loader
        // cannot serve the request. The Uri itself is the cache key.
        if (MediaStoreUtil.isThumbnailSize(width, height)) {
            return new ModelLoader.LoadData<>(
                    new ObjectKey(uri), ThumbFetcher.buildImageFetcher(context, uri));
        }
        return null;
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        return MediaStoreUtil.isMediaStoreImageUri(model);
    }

    public static class ContextUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context context;

        public ContextUriLoaderFactory(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ContextUriLoader(context);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
