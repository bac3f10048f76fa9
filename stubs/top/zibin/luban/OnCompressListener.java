// Stand-in for the Luban image compression library (not served); written from its caller FeedbackEditActivity.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
