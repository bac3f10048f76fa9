/*
 * Lets Glide reread one ByteBuffer by moving its position back to the start before each use, and
 * supplies a factory that registers this rewinder for ByteBuffer data.
 */
package app.image.fetch;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.ByteBuffer;

/**
 * Rewinds a {@link ByteBuffer} to its start before handing it out.
 */
public class ByteBufferFetcher implements DataRewinder<ByteBuffer> {
  private final ByteBuffer buffer;

  public ByteBufferFetcher(ByteBuffer buffer) {
    this.buffer = buffer;
  }

  @Override
  public @NonNull ByteBuffer rewindAndGet() {
    // Only the position is reset; the limit is left alone, so a buffer filled then flipped still
    // reads the same bytes again. The same buffer object is returned, not a copy.
    buffer.position(0);
    return buffer;
  }

  @Override
  public void cleanup() {
    // Do nothing.
  }

  /**
   * Builds a new rewinder around each buffer it is given.
   */
  public static class Factory implements DataRewinder.Factory<ByteBuffer> {
    @Override
    public @NonNull
    Class<ByteBuffer> getDataClass() {
      return ByteBuffer.class;
    }

    @Override
    public @NonNull
    DataRewinder<ByteBuffer> build(ByteBuffer data) {
      return new ByteBufferFetcher(data);
    }
  }
}
