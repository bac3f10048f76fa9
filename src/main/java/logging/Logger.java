package logging;

import java.util.logging.Level;

/**
 * Sink for log lines ranked by java.util.logging levels. th adds a stack trace to the line.
 */
public interface Logger {
    void log(Level level,String msg);
    void log(Level level,String msg,Throwable th);
}
