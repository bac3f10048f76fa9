package app.net;

public interface ResultCallback<DataType> {
    /**
     * Callback when code is success(0) or -3020.
     * @param code The response code.
     * @param data The response data.
     */
    void onSuccess(int code, DataType data);
    /**
     * Callback when code is not success(0) or -3020.
     * @param code The response code.
     * @param data The response data.
     */
    void onFailure2(int code, DataType data);
    /**
     * Callback when network error, exp: timeout, no-network.
     * @param message  The exception message.
     * @param throwable The exception.
     */
    void onException(String message, Throwable throwable);
}
