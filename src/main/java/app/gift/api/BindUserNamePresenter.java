/*
 * Binds a user name for the current user and reports the outcome to a BindUserNameView. The user
 * id and token are read from UserManager when the request is made, and kept with the name in a
 * per-request callback, so every view call carries the values that were actually sent.
 */
package app.gift.api;

import app.api.UserBindApi;
import app.api.UserBindApiImpl;
import app.net.ResultCallback;
import com.android.gift.ui.login.BindUserNameView;
import config.UserManager;

public class BindUserNamePresenter implements BindUserNameApi {
    private BindUserNameView view;
    private UserBindApi bindApi;

    public BindUserNamePresenter(BindUserNameView view) {
        this.view = view;
        bindApi = new UserBindApiImpl();
    }

    @Override
    public void bindUserName2(String userName) {
        // Read at call time rather than stored in the presenter, so the request uses the session
        // that is current when bindUserName2 runs.
        String userId = UserManager.getInstance().getUserId();
        String token = UserManager.getInstance().getToken();
        bindApi.bindUser(userName, userId, token, new BindUserNameCallback(userName, userId, token));
    }

    private class BindUserNameCallback implements ResultCallback {
        private String userName;
        private String userId;
        private String token;

        public BindUserNameCallback(String userName, String userId, String token) {
            this.userName = userName;
            this.userId = userId;
            this.token = token;
        }

        @Override
        public void onSuccess(int code, Object data) {
            // ApiClient passes -3020 (name already used) here too; it goes to the error callback.
            // Otherwise the response data is ignored; success is reported from the request values.
            if (code == -3020) {
                view.bindUserNameErr(userName, userId, token, code);
                return;
            }
            view.bindUserName(userName, userId, token);
        }

        @Override
        public void onFailure2(int code2, Object o) {
            // Failure and exception paths pass the same request values as success, so the view can
            // tell which name was refused.
            view.bindUserNameErr(userName, userId, token, code2);
        }

        @Override
        public void onException(String errMsg, Throwable ex) {
            view.bindUserNameException(userName, userId, token, errMsg, ex);
        }
    }
}
