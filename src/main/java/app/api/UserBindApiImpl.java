package app.api;

import java.util.HashMap;

import app.net.ApiClient;
import app.net.ResultCallback;

/**
 * Sends the user name binding to /v1/user/bind_username.
 */
public class UserBindApiImpl implements UserBindApi {
    @Override
    public void bindUser(String userName, String userId, String token, ResultCallback callback) {
        // The token travels as the common "token" parameter, which RequestSigner fills in for
        // every request, so it is not put here a second time.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_name", userName);
        params.put("uid", userId);
        ApiClient.getInstance().bindUserName(params, callback);
    }
}
