package logging;

import java.util.logging.Level;

public class SwitchableLogger implements Logger {
    private Logger delegate;
    /**
     * Starts enabled. While false, both overloads drop the message before it reaches the delegate.
     */
    private boolean enabled = true;

    public SwitchableLogger(Logger delegate) {
        this.delegate = delegate;
    }

    @Override
    public void log(Level level, String msg) {
        if (enabled)
            delegate.log(level, msg);
    }

    @Override
    public void log(Level level, String msg, Throwable th) {
        if (enabled)
            delegate.log(level, msg, th);
    }
}
