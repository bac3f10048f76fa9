package presenter;

import com.android.gift.ui.account.bindpaypalaccount.BindPayPalAccountView;

import java.util.HashMap;

import app.net.ApiClient;
import app.net.ResultCallback;

/**
 * Each request gets a fresh callback that sends success, failure or exception to the matching view
 * method.
 */
public class BindPayPalAccountPresenterImpl implements BindPayPalAccountPresenter {

    private BindPayPalAccountView view;

    public BindPayPalAccountPresenterImpl(BindPayPalAccountView view) {
        this.view = view;
    }

    /**
     * GET /v1/user/check_pay_pal (ApiClient.getPointHistory) with the key email; -3030 means
     * another account has it.
     */
    @Override
    public void checkPayPalAccountValidity(String email) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        ApiClient.getInstance().getPointHistory(params, new CheckPayPalCallback());
    }

    /**
     * GET /v1/user/bind_pay_pal (ApiClient.getWelcomeInfo) with the keys email, first_name and
     * last_name. Success hands the three values back to the view.
     */
    @Override
    public void bindPayPalAccount(final String email, final String firstName, final String lastName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("first_name", firstName);
        params.put("last_name", lastName);
        ApiClient.getInstance().getWelcomeInfo(params, new ResultCallback() {

            @Override
            public void onSuccess(int result, Object data) {
                view.bindPayPalAccountSuccess(email, firstName, lastName);
            }

            @Override
            public void onFailure2(int errCode, Object data) {
                view.bindPayPalAccountError(errCode);
            }

            @Override
            public void onException(String msg, Throwable tr) {
                view.bindPayPalAccountException(msg, tr);
            }
        });
    }

    private class CheckPayPalCallback implements ResultCallback {

        @Override
        public void onSuccess(int result, Object data) {
            view.checkPayPalAccountValiditySuccess();
        }

        @Override
        public void onFailure2(int errCode, Object data) {
            view.checkPayPalAccountValidityError(errCode);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.checkPayPalAccountValidityException(msg, tr);
        }
    }
}
