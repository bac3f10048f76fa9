// Stand-in for the Luban image compression library (not served); written from its caller FeedbackEditActivity.
package top.zibin.luban;

import android.content.Context;

import java.io.File;

/**
 * Builder of one compression job. This stand-in does not compress: launch() reports the original
 * file as the result.
 */
public class Luban {
    private File mFile;
    private OnCompressListener mListener;

    private Luban() {
    }

    public static Luban with(Context context) {
        return new Luban();
    }

    public Luban load(File file) {
        mFile = file;
        return this;
    }

    /**
     * Files up to this size (KB) are left as they are.
     */
    public Luban ignoreBy(int sizeKb) {
        return this;
    }

    public Luban filter(CompressionPredicate predicate) {
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    public void launch() {
        if (mListener == null) {
            return;
        }
        mListener.onStart();
        if (mFile == null || !mFile.isFile()) {
            mListener.onError(new IllegalArgumentException("no file to compress: " + mFile));
        } else {
            mListener.onSuccess(mFile);
        }
    }
}
