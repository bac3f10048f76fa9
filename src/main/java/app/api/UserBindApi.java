package app.api;

import app.net.ResultCallback;

/**
 * User name binding request API.
 */
public interface UserBindApi {
    /** Binds one user name to the given user. */
    void bindUser(String userName, String userId, String token, ResultCallback callback);
}
