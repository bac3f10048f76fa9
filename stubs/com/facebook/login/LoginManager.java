// Stand-in for the Facebook SDK's LoginManager (not served here): a login shows no screen and uses no
// network; the registered callback gets, on the main thread, a LoginResult for the account set by the
// system properties facebook.stub.token and facebook.stub.userId (fixed defaults when unset).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        // No login state is kept here, so there is nothing to clear.
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken accessToken = new AccessToken(
                    System.getProperty("facebook.stub.token", "stub-facebook-access-token"),
                    System.getProperty("facebook.stub.userId", "100000000000001"));
            if (callback != null) {
                callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }
}
