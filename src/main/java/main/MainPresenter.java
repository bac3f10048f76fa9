/*
 * Sends requests for the view and routes each outcome back to it. Every public method hands its
 * own ResultCallback to a TaskEventReporter built with this presenter; each callback maps
 * onSuccess, onFailure2 and onException to matching success, error-code and exception methods on
 * the view. Success payloads arrive as a plain Object and are cast either to an entity class or,
 * for two requests, to a Gson LinkedTreeMap whose numbers are Doubles. In most callbacks, cast or
 * lookup failures inside onSuccess are caught and reported through the same exception method as
 * transport errors.
 */
package main;

import android.text.TextUtils;

import app.net.ResultCallback;
import app.tracking.TaskEventListener;
import app.tracking.TaskEventReporter;
import com.android.gift.ui.account.entity.AppVerInfoEntity;
import com.google.gson.internal.LinkedTreeMap;
import entity.InterstitialDetail;
import entity.InterstitialResult;
import entity.NoticeListResponse;
import entity.UserInfoEntity;
import reward.RewardRecord;
import task.UnfinishedTaskEntity;

public class MainPresenter implements MainView {

    private com.android.gift.ui.main.MainView view;
    /**
     * Created in the constructor with this presenter passed in, so the reporter holds a reference
     * back to the presenter.
     */
    private TaskEventListener model;

    public MainPresenter(com.android.gift.ui.main.MainView mainView) {
        this.view = mainView;
        this.model = new TaskEventReporter(this);
    }

    @Override
    public void checkForceUpdate() {
        // Each request method pairs one report call with its own callback; that pairing, not the
        // report method's name, decides which view methods receive the outcome.
        model.reportTaskStart(new ForceUpdateCallback());
    }


    @Override
    public void getUserPoints2() {
        model.reportTaskFinish(new UserPointsCallback());
    }

    @Override
    public void closeInterstitial(String pid) {
        // The pid goes to reportInterstitialShow; the close outcome itself needs no payload.
        model.reportInterstitialShow(pid, new CloseInterstitialCallback());
    }

    @Override
    public void clickInterstitial(InterstitialDetail detail) {
        // The clicked detail is captured in the callback so it can be handed back to the view with
        // the result.
        model.reportTaskClaim(detail, new InterstitialClickCallback(detail));
    }

    @Override
    public void getNoticeList2() {
        model.reportTaskReward(new NoticeListCallback());
    }

    @Override
    public void getUndoneTaskList2() {
        model.reportTaskFail(new UndoneTaskListCallback());
    }

    @Override
    public void checkNewVersion() {
        model.reportTaskClick(new CheckNewVersionCallback());
    }

    @Override
    public void readNotice(int id) {
        model.reportNoticeClick(id, new ReadNoticeCallback());

    }

    @Override
    public void getInterstitialDetail() {
        model.reportTaskSkip(new InterstitialDetailCallback());
    }

    @Override
    public void getFenreVelReward2() {
        model.reportTaskExpose(new FenreVelRewardCallback());
    }

    @Override
    public void getUserInfos2() {
        model.reportTaskRetry(new UserInfosCallback());
    }

    private class ForceUpdateCallback implements ResultCallback {

        @Override
        public void onSuccess(int result, Object data) {
            try {
                // Gson stores JSON numbers as Double, hence the Double casts followed by intValue;
                // a missing key yields null, the unboxing throws, and the catch reports a convert
                // exception.
                LinkedTreeMap<String, Object> resp = (LinkedTreeMap<String, Object>) data;
                int resultForceUpdate = ((Double) resp.get("force_update")).intValue();
                // Only a force_update of 1 reads the remaining fields; any other value, for
                // example 0, is passed through with update type 0, null strings and interval 0.
                if (resultForceUpdate == 1) {
                    int updateType = ((Double) resp.get("update_type")).intValue();
                    String image = (String) resp.get("image");
                    String description = (String) resp.get("description");
                    int intable = ((Double) resp.get("interval")).intValue();
                    String downloadUlr = (String) resp.get("download_url");
                    view.forceUpdateNewVersion(resultForceUpdate, updateType, image, description, intable, downloadUlr);
                } else {
                    view.forceUpdateNewVersion(resultForceUpdate, 0, null, null, 0, null);
                }
            } catch (Exception e) {
                view.forceUpdateNewVersionException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errCode, Object data) {
            view.forceUpdateNewVersionErr(errCode);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.forceUpdateNewVersionException(msg, tr);
        }
    }

    private class UserPointsCallback implements ResultCallback {

        @Override
        public void onSuccess(int result, Object data) {
            try {
                LinkedTreeMap<String, Object> resp = (LinkedTreeMap<String, Object>) data;
                // All four counts must be present: an earn of 12.0 becomes 12, while a missing
                // earn_today aborts the whole update through the exception path, so the view never
                // gets partial totals.
                int total = ((Double) resp.get("total")).intValue();
                int earn = ((Double) resp.get("earn")).intValue();
                int consume = ((Double) resp.get("consume")).intValue();
                int earn_today = ((Double) resp.get("earn_today")).intValue();
                view.getUserPoints(total, earn, consume, earn_today);
            } catch (Exception e) {
                view.getUserPointsException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errCode, Object data) {
            view.getUserPointsErr(errCode);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.getUserPointsException(msg, tr);
        }
    }

    private class CloseInterstitialCallback implements ResultCallback {

        @Override
        public void onSuccess(int result, Object data) {
            // Nothing is parsed here; the catch only covers an exception thrown by the view method
            // itself, which is still reported as a convert exception.
            try {
                view.closeInterstitialSuccess();
            } catch (Exception e) {
                view.closeInterstitialException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errCode, Object data) {
            view.closeInterstitialErr(errCode);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.closeInterstitialException(msg, tr);
        }
    }

    private class InterstitialClickCallback implements ResultCallback {

        /**
         * Kept so the view receives the same detail that was clicked, alongside the server result.
         */
        private InterstitialDetail detail;

        public InterstitialClickCallback(final InterstitialDetail detail) {
            this.detail = detail;
        }

        @Override
        public void onSuccess(int result, Object data) {
            try {
                // A payload of another type throws ClassCastException and is reported as a convert
                // exception; casting null succeeds, so a null payload reaches the view as null.
                InterstitialResult resp = (InterstitialResult) data;
                view.clickInterstitialSuccess(detail, resp);
            } catch (Exception e) {
                view.clickInterstitialException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errCode, Object data) {
            view.clickInterstitialErr(errCode);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.clickInterstitialException(msg, tr);
        }
    }

    private class NoticeListCallback implements ResultCallback {

        @Override
        public void onSuccess(int result, Object data) {
            try {
                // As with the other entity casts, a null payload passes the cast and reaches
                // getNoticeList as null rather than the catch.
                NoticeListResponse mResp = (NoticeListResponse) data;
                view.getNoticeList(mResp);
            } catch (Exception e) {
                view.getNoticeListException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errCode, Object data) {
            view.getNoticeListErr(errCode);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.getNoticeListException(msg, tr);
        }
    }

    private class UndoneTaskListCallback implements ResultCallback {

        @Override
        public void onSuccess(int result, Object data) {
            try {
                UnfinishedTaskEntity resp = (UnfinishedTaskEntity) data;
                view.getUndoneTaskList(resp);
            } catch (Exception e) {
                view.getUndoneTaskException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errCode, Object data) {
            view.getUndoneTaskListErr(errCode);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.getUndoneTaskException(msg, tr);
        }
    }

    private class CheckNewVersionCallback implements ResultCallback {

        @Override
        public void onSuccess(int result, Object data) {
            // No try block here, so a ClassCastException or an exception from a view method goes
            // back to the code that called onSuccess.
            AppVerInfoEntity resp = (AppVerInfoEntity) data;
            if (resp == null) {
                // ApiClient passes null when the response carries no data; reported like a convert failure.
                view.checkNewVersionException("data convert exception.", new NullPointerException("no data"));
                return;
            }

            // No new version is reported when newVersion is empty or exactly equal to curVersion,
            // for example 2.1 and 2.1; any other string, whether higher or lower, goes to
            // findNewVersion.
            if (TextUtils.isEmpty(resp.getNewVersion()) || resp.getNewVersion().equals(resp.getCurVersion())) {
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

    private class InterstitialDetailCallback implements ResultCallback {

        @Override
        public void onSuccess(int result, Object data) {
            try {
                InterstitialDetail layer = (InterstitialDetail) data;
                view.getInterstitialDetailSuccess(layer);
            } catch (Exception e) {
                view.getInterstitialDetailException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errCode, Object data) {
            view.getInterstitialDetailErr(errCode);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.getInterstitialDetailException(msg, tr);
        }
    }

    private class ReadNoticeCallback implements ResultCallback {

        @Override
        public void onSuccess(int result, Object data) {
            // The payload is ignored; reaching onSuccess alone counts as the notice being read.
            view.readNoticeSuccess();
        }

        @Override
        public void onFailure2(int errCode, Object data) {
            view.readNoticeErr(errCode);

        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.readNoticeException(msg, tr);
        }
    }

    private class FenreVelRewardCallback implements ResultCallback {

        @Override
        public void onSuccess(int result, Object data) {
            try {
                RewardRecord resp = (RewardRecord) data;
                view.getFenreVelReward(resp);
            } catch (Exception e) {
                view.getFenreVelRewardException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errCode, Object data) {
            // Error codes for this request go to getFenreVelRewardCodeErr, while both convert and
            // transport exceptions share getFenreVelRewardException.
            view.getFenreVelRewardCodeErr(errCode);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.getFenreVelRewardException(msg, tr);
        }
    }

    private class UserInfosCallback implements ResultCallback {

        @Override
        public void onSuccess(int result, Object data) {
            try {
                UserInfoEntity resp = (UserInfoEntity) data;
                view.getUserInfos(resp);
            } catch (Exception e) {
                view.getUserInfosException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errCode, Object data) {
            view.getUserInfosErr(errCode);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.getUserInfosException(msg, tr);
        }
    }
}
