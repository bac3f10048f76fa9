/*
 * Wraps a non-null byte array as a Glide resource whose size is the array length, for example 1024
 * for a 1024-byte array.
 */
package app.image.fetch;

import com.bumptech.glide.util.Preconditions;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

/**
 * Resource for the byte[] type.
 */
public class ByteArrayResource implements Resource<byte[]> {
  private final byte[] data;

  public ByteArrayResource(byte[] data) {
    this.data = Preconditions.checkNotNull(data);
  }

  @NonNull
  @Override
  public byte[] get() {
    return data;
  }

  @Override
  public int getSize() {
    return data.length;
  }

  @NonNull
  @Override
  public Class<byte[]> getResourceClass() {
    return byte[].class;
  }

  /**
   * Nothing is released here; the same array returned by get() stays with whoever holds it.
   */
  @Override
  public void recycle() {
    // Do nothing.
  }
}
