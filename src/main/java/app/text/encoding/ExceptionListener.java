package app.text.encoding;

import androidx.annotation.Nullable;

/**
 * The exception passed in may be null, so implementations must check it before use.
 */
public interface ExceptionListener {

    /**
     * 当使用中发生错误
     *
     * @param e 异常
     */
    void onException(@Nullable Exception e);
}
