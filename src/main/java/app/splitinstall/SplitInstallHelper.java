package app.splitinstall;

import android.content.Context;

/**
 * The SplitInstallInfoProvider logger is created once, when this class loads. The constructor ignores both of
 * its arguments.
 */
public final class SplitInstallHelper {
    static {
        java.util.logging.Logger.getLogger("SplitInstallInfoProvider");
    }

    public SplitInstallHelper(Context context, String str) {
    }
}
