package app.io

import java.io.Closeable

object CloseUtils {
    /**
     * Closes [closeable]. When [primaryException] is set, a failure while closing
     * is added to it as a suppressed exception instead of being thrown.
     */
    @JvmStatic
    fun closeSafely(closeable: Closeable?, primaryException: Throwable?) {
        if (closeable == null) {
            return
        }
        // Without a primary failure, a failure while closing reaches the caller.
        if (primaryException == null) {
            closeable.close()
            return
        }
        // Keeps the primary exception from being masked by the close failure.
        try {
            closeable.close()
        } catch (closeException: Throwable) {
            primaryException.addSuppressed(closeException)
        }
    }
}
