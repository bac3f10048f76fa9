package app.splitinstall;

import android.content.Context;

/**
 * Creating an a_2 runs once, when this class loads. The constructor ignores both of its arguments.
 */
public final class SplitInstallHelper {
    static {
        new com.google.android.play.core.internal.a_2("SplitInstallInfoProvider");
    }

    public SplitInstallHelper(Context context, String str) {
    }
}
