/*
 * Turns the account screen's four requests into ApiClient calls, each sent with null parameters,
 * and routes each answer to the screen through an inner callback class. Every callback reads the
 * one view field set in the constructor, so the presenter must be built with its view before any
 * request is made. Success, server failure code and exception each map to their own view method,
 * and the two callbacks that carry data cast the response to the expected type before handing it
 * on.
 */
package presenter;

import android.text.TextUtils;

import com.android.gift.ui.account.AccountView;
import com.android.gift.ui.account.entity.AppVerInfoEntity;

import app.net.ApiClient;
import app.net.ResultCallback;
import qa.QaListResult;
import reward.RewardTask;

/**
 * Each request gets a fresh callback that sends success, failure or exception to the matching view
 * method.
 */
public class AccountPresenterImpl implements AccountPresenter {

    /**
     * Shared by all four inner callbacks; set once in the constructor and never replaced here.
     */
    private AccountView view;

    public AccountPresenterImpl(AccountView view) {
        this.view = view;
    }

    @Override
    public void requestFeedbackQaList() {
        ApiClient.getInstance().getFeedbackQaList(null, new FeedbackQaListCallback());
    }

    @Override
    public void loadFenreVelDetail() {
        // getFenreVel is the wrapper of /v1/activity/cash_prize.
        ApiClient.getInstance().getFenreVel(null, new FenreVelDetailCallback());
    }

    @Override
    public void logout() {
        ApiClient.getInstance().logout(null, new LogoutCallback());
    }

    @Override
    public void checkNewVersion() {
        ApiClient.getInstance().checkNewVersion(null, new CheckNewVersionCallback());
    }

    private class FeedbackQaListCallback implements ResultCallback {

        @Override
        public void onSuccess(int result, Object data) {
            try {
                // A failed cast, or any exception thrown by view.getFeedbackQaList below, lands in
                // the catch and is reported as a conversion exception; a null response gives the
                // view a null list, not an error.
                QaListResult response = (QaListResult) data;
                view.getFeedbackQaList(response == null ? null : response.getList());
            } catch (Exception e) {
                view.getFeedbackQaListException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errCode, Object data) {
            view.getFeedbackQaListErr(errCode);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.getFeedbackQaListException(msg, tr);
        }
    }

    private class FenreVelDetailCallback implements ResultCallback {

        @Override
        public void onSuccess(int result, Object data) {
            try {
                // Only the cast is checked here; null data passes through as a null task.
                RewardTask rewardTask = (RewardTask) data;
                view.getFenreVelDetail(rewardTask);
            } catch (Exception e) {
                view.getFenreVelDetailException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errCode, Object data) {
            view.getFenreVelDetailErr(errCode);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.getFenreVelDetailException(msg, tr);
        }
    }

    private class LogoutCallback implements ResultCallback {

        @Override
        public void onSuccess(int result, Object data) {
            view.logout();
        }

        @Override
        public void onFailure2(int errCode, Object data) {
            view.logoutErr(errCode);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.logoutException(msg, tr);
        }
    }

    private class CheckNewVersionCallback implements ResultCallback {

        @Override
        public void onSuccess(int result, Object data) {
            AppVerInfoEntity resp = (AppVerInfoEntity) data;

            // No newest version, or the same as the current one, means no update.
            if (TextUtils.isEmpty(resp.getNewVersion()) || resp.getNewVersion().equals(resp.getCurVersion())) {
                // Reached for an empty newVersion or equal strings, e.g. newVersion "1.2.0" with
                // curVersion "1.2.0"; "1.3.0" against "1.2.0", or any other differing text, goes
                // to findNewVersion because only equality is tested.
                view.noNewVersion();
            } else {
                view.findNewVersion(resp);
            }
        }

        @Override
        public void onFailure2(int errCode, Object data) {
            view.checkNewVersionErr(errCode);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.checkNewVersionException(msg, tr);
        }
    }
}
