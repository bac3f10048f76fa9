/*
 * Sends the gift card email check and bind requests, each with a one-key map holding the email,
 * and routes the outcome to the view through two inner callbacks.
 */
package presenter;

import com.android.gift.ui.account.bindemailaccount.BindEmailView;

import java.util.HashMap;

import app.net.ApiClient;
import app.net.ResultCallback;

/**
 * Each request gets a fresh callback that sends success, failure or exception to the matching view
 * method.
 */
public class BindEmailPresenterImpl implements BindEmailPresenter {

    /**
     * Read by both inner callbacks when a response arrives.
     */
    private BindEmailView view;

    public BindEmailPresenterImpl(BindEmailView view) {
        this.view = view;
    }

    /**
     * GET /v1/user/check_gift_card_email with the key email; -3034 means another account has it.
     */
    @Override
    public void checkEmailExists(String email) {
        // A new map for each call, so no parameters are shared between requests.
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        ApiClient.getInstance().checkGiftCardEmail(params, new CheckEmailCallback());
    }

    /**
     * GET /v1/user/bind_gift_card_email (ApiClient.getShareConfig) with the key email.
     */
    @Override
    public void bindGiftCardEmail(String email) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        ApiClient.getInstance().getShareConfig(params, new BindEmailCallback());
    }

    private class CheckEmailCallback implements ResultCallback {

        @Override
        public void onSuccess(int result, Object data) {
            // Neither success handler reads the response data; success alone tells the view the
            // email is free or bound.
            view.checkEmailExitsSuccess();
        }

        @Override
        public void onFailure2(int errCode, Object data) {
            // The server code goes to the view unchanged; the view picks what to show for it.
            view.checkEmailExitsError(errCode);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.checkEmailExitsException(msg, tr);
        }
    }

    private class BindEmailCallback implements ResultCallback {

        @Override
        public void onSuccess(int result, Object data) {
            view.bindGiftCardEmailSuccess();
        }

        @Override
        public void onFailure2(int errCode, Object data) {
            // Failure passes only the code; the response data is dropped.
            view.bindGiftCardEmailError(errCode);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.bindGiftCardEmailException(msg, tr);
        }
    }
}
