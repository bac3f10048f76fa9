/*
 * Declares the callbacks for two steps, a user-existence check and a login, each with success,
 * error and exception outcomes.
 */
package com.android.gift.ui.login;

import login.LoginEntity;

public interface GoogleLoginView {

    void checkUserExistsSuccess(Boolean isExist, int elapsedTime);

    void checkUserExistsError(int elapsedTime);

    void checkUserExistsException(String msg, Throwable t);

    void loginByGoogleSuccess(LoginEntity loginEntity);

    void loginByGoogleError(int elapsedTime);

    void loginByGoogleException(String msg, Throwable t);
}
