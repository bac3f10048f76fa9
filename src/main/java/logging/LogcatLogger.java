package logging;

import android.util.Log;

import java.util.logging.Level;

/**
 * Every message goes out under the tag [LiveEventBus]. SEVERE, WARNING, INFO and CONFIG map to
 * error, warn, info and debug. OFF is dropped. Any other level, FINE or ALL for instance, goes to
 * verbose.
 */
public class LogcatLogger implements Logger {
    @Override
    public void log(Level level, String msg) {
        if (level==Level.SEVERE)
            Log.e("[LiveEventBus]",msg);
        else if (level==Level.WARNING)
            Log.w("[LiveEventBus]",msg);
        else if (level==Level.INFO)
            Log.i("[LiveEventBus]",msg);
        else if (level==Level.CONFIG)
            Log.d("[LiveEventBus]",msg);
        else if (level==Level.OFF)
            return;
        else
            Log.v("[LiveEventBus]",msg);
    }

    @Override
    public void log(Level level, String msg, Throwable th) {
        if (level==Level.SEVERE)
            Log.e("[LiveEventBus]",msg,th);
        else if (level==Level.WARNING)
            Log.w("[LiveEventBus]",msg,th);
        else if (level==Level.INFO)
            Log.i("[LiveEventBus]",msg,th);
        else if (level==Level.CONFIG)
            Log.d("[LiveEventBus]",msg,th);
        else if (level==Level.OFF)
            return;
        else
            Log.v("[LiveEventBus]",msg,th);
    }
}
