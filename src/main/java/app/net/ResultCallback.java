package app.net;

public interface ResultCallback<DataType> {
    /**
     * Callback when code is success(0) or -3020.
     * @param code The response code.
     * @param data The response data.
     */
    void onSuccess(int code, DataType data);
    /**
     * Callback when code is not success(0) or -3020. Callers name this callback onFailure2,
     * onFailure or onError; the client calls onFailure2, which passes on to onFailure and then
     * onError, so whichever of the three a callback overrides is the one that runs.
     * @param code The response code.
     * @param data The response data.
     */
    default void onFailure2(int code, DataType data) {
        onFailure(code, data);
    }
    /**
     * Same as onFailure2.
     */
    default void onFailure(int code, DataType data) {
        onError(code, data);
    }
    /**
     * Same as onFailure2.
     */
    default void onError(int code, DataType data) {
    }
    /**
     * Callback when network error, exp: timeout, no-network.
     * @param message  The exception message.
     * @param throwable The exception.
     */
    void onException(String message, Throwable throwable);
}
