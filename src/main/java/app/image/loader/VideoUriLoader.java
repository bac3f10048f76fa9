/*
 * Supplies Glide with InputStreams for MediaStore video Uris through the MediaStore video
 * thumbnail fetcher. A request is served only when its size is thumbnail-small and the
 * VideoDecoder target-frame option equals -1. Otherwise buildLoadData yields null and other
 * loaders must handle it.
 */
package app.image.loader;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import java.io.InputStream;

import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.signature.ObjectKey;

public class VideoUriLoader implements ModelLoader<Uri, InputStream> {
    private final Context context;

    public VideoUriLoader(Context context) {
        // The application Context keeps the loader from holding an Activity alive.
        this.context = context.getApplicationContext();
    }

    private boolean isDurationUnknown(Options options) {
        // A null option gives false here, and so does a set value such as 3000; only -1 makes this
        // true.
        Long videoDuration = options.get(VideoDecoder.TARGET_FRAME);
        return videoDuration != null && videoDuration == -1;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        // Both conditions must hold. A thumbnail-sized request with a target frame of 3000 still
        // returns null, which leaves that frame to another loader.
        if (MediaStoreUtil.isThumbnailSize(width, height) && isDurationUnknown(options)) {
            return new LoadData<>(new ObjectKey(uri), ThumbFetcher.buildVideoFetcher(context, uri));
        }
        return null;
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return MediaStoreUtil.isMediaStoreVideoUri(uri);
    }

    public static class VideoUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context context;

        public VideoUriLoaderFactory(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new VideoUriLoader(context);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
