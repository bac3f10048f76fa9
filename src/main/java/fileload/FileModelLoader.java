package fileload;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.s_2;

import options.DecodeOptions;

import java.io.File;

/**
 * Accepts every file and wraps it unchanged in a file resource.
 */
public class FileModelLoader implements com.bumptech.glide.load.b_2<File, File> {
    /**
     * Both int arguments and the options are ignored; the result wraps the given file itself.
     */
    @Override
    public s_2<File> a(@NonNull File file, int i, int i1, @NonNull DecodeOptions options) {
        return new FileResource(file);
    }

    /**
     * Returns true for every file and every options value.
     */
    @Override
    public boolean b(@NonNull File file, @NonNull DecodeOptions options) {
        return true;
    }
}
