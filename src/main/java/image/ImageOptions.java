package image;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options shared by the image lists.
 */
public class ImageOptions {

    /**
     * Glide's default options.
     */
    public static RequestOptions defaultOptions() {
        return new RequestOptions();
    }
}
