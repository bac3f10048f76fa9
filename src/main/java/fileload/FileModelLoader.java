/*
 * Plugs into Glide as a decoder whose output is the input File itself, so loading a file yields
 * that same file rather than decoded content.
 */
package fileload;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.file.FileResource;

import java.io.File;

/**
 * Accepts every file and wraps it unchanged in a file resource.
 */
public class FileModelLoader implements ResourceDecoder<File, File> {
    @Override
    public Resource<File> decode(@NonNull File file, int i, int i1, @NonNull Options options) {
        // The requested width, height and options are ignored.
        return new FileResource(file);
    }

    @Override
    public boolean handles(@NonNull File file, @NonNull Options options) {
        return true;
    }
}
