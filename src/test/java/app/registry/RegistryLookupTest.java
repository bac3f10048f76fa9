/*
 * Checks how EncoderRegistry, ModelLoaderRegistry and LoadPathCache choose or store entries, using
 * placeholder encoders and decoders whose methods are never called.
 */
package app.registry;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.LoadPath;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The lookup rules of the Glide-style registries and the load-path cache.
 */
public class RegistryLookupTest {

    @Test
    public void encoderRegistryReturnsTheFirstEntryForTheClassOrASuperclass() {
        EncoderRegistry registry = new EncoderRegistry();
        Encoder<Object> general = (data, file, options) -> true;
        Encoder<Integer> specific = (data, file, options) -> true;
        registry.register(Object.class, general);
        registry.register(Integer.class, specific);

        // Both lookups return general: the first registered entry whose class covers the requested
        // one wins, so the later Integer entry is never reached.
        assertSame(general, registry.getEncoder(Integer.class));
        assertSame(general, registry.getEncoder(String.class));
    }

    @Test
    public void modelLoaderRegistrySearchesBucketsInTheGivenOrder() {
        ModelLoaderRegistry registry = new ModelLoaderRegistry();
        ResourceDecoder<Object, String> first = decoder();
        ResourceDecoder<Object, String> second = decoder();
        ResourceDecoder<Object, Integer> other = decoder();
        registry.add2("a", first, Object.class, String.class);
        registry.add2("b", second, Object.class, String.class);
        registry.add2("b", other, Object.class, Integer.class);
        // Only b is named, yet bucket a is still searched after it.
        registry.setOrder(Collections.singletonList("b"));

        // Both String decoders fit CharSequence and the Integer one does not; the decoder from b
        // comes before the one from a.
        assertEquals(Arrays.asList(second, first), registry.getModelLoaders(Integer.class, CharSequence.class));
        // Every entry takes Object, which covers Long. String appears in both buckets but is
        // listed once, and it comes ahead of Integer in b's registration order.
        assertEquals(Arrays.asList(String.class, Integer.class), registry.getDataClasses(Long.class, Object.class));
    }

    @Test
    public void loadPathCacheTellsAMissingPathFromOneNeverLookedUp() {
        LoadPathCache cache = new LoadPathCache();
        assertNull(cache.get(String.class, Object.class, Object.class));

        // A null path is stored as a marker that get returns and isEmptyEngine recognises. A key
        // that was never put still gives null.
        cache.put(String.class, Object.class, Object.class, null);
        LoadPath<String, Object, Object> stored = cache.get(String.class, Object.class, Object.class);
        assertTrue(cache.isEmptyEngine(stored));
        assertNull(cache.get(String.class, Object.class, Integer.class));
    }

    /**
     * Each call makes a new instance, so the entries differ by identity.
     */
    private static <T, R> ResourceDecoder<T, R> decoder() {
        return new ResourceDecoder<T, R>() {
            @Override
            public boolean handles(T source, com.bumptech.glide.load.Options options) {
                return true;
            }

            @Override
            public com.bumptech.glide.load.engine.Resource<R> decode(T source, int width, int height,
                    com.bumptech.glide.load.Options options) {
                return null;
            }
        };
    }
}
