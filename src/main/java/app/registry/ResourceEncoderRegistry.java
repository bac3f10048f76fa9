/*
 * Keeps ResourceEncoders in registration order and returns the first one registered for the
 * requested resource class or one of its supertypes, or null if none matches. Both public methods
 * are synchronized on the instance.
 */
package app.registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.ResourceEncoder;

public class ResourceEncoderRegistry {

    private final List<ResourceEntry<?>> encoders = new ArrayList<>();

    /**
     * Appends; an earlier registration for the same or a broader class still takes precedence.
     */
    public synchronized <Z> void register(@NonNull Class<Z> resourceClass, @NonNull ResourceEncoder<Z> encoder) {
        encoders.add(new ResourceEntry<>(resourceClass, encoder));
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public synchronized <Z> ResourceEncoder<Z> getEncoder(@NonNull Class<Z> resourceClass) {
        // The size is read once; the list cannot change during the loop because register locks the
        // same instance.
        int size = encoders.size();
        ResourceEncoder<Z> encoder = null;
        for (int i = 0; i < size; i++) {
            ResourceEntry<?> entry = encoders.get(i);
            // The break keeps the first match; with Object registered before Bitmap, a Bitmap
            // query gets the Object encoder.
            if (entry.handles(resourceClass)) {
                encoder = (ResourceEncoder<Z>) entry.encoder;
                break;
            }
        }
        return encoder;
    }

    private static final class ResourceEntry<T> {
        private final Class<T> resourceClass;
        final ResourceEncoder<T> encoder;
        ResourceEntry(@NonNull Class<T> resourceClass, @NonNull ResourceEncoder<T> encoder) {
            this.resourceClass = resourceClass;
            this.encoder = encoder;
        }
        /**
         * True when the queried class is the registered class or a subclass of it.
         */
        boolean handles(@NonNull Class<?> resourceClass) {
            return this.resourceClass.isAssignableFrom(resourceClass);
        }
    }
}
