/*
 * Connects a mission tab view to its model in the same shape as the invite presenter. Each of the
 * ten request methods builds a new callback and hands it to a model call, and the callback
 * forwards success, an error code or an exception to paired view methods. Three responses (force
 * update, user points and task clickability) arrive as Gson maps and are unpacked key by key; the
 * rest arrive as typed entities and are only cast. The event report is the one request whose
 * result is discarded, through a callback that does nothing.
 */
package app.mission.presenter;

import com.android.gift.ui.activity.mtab.MTabActivityView;
import com.google.gson.internal.LinkedTreeMap;
import entity.LocationEntity;
import missionmodel.MissionModel;
import missionmodel.MissionModelImpl;
import app.net.ResultCallback;
import task.ActivityEntity;
import task.SignInfoEntity;
import task.MissionTaskModels;
import task.UnfinishedTaskEntity;

public class MissionPresenterImpl implements MissionPresenter {

    private MTabActivityView view;

    private MissionModel model;

    /**
     * Unlike the invite presenter, this model is created without a reference to the presenter.
     * Every result travels back through the callback object passed with each call.
     */
    public MissionPresenterImpl(MTabActivityView view) {
        this.view = view;
        this.model = new MissionModelImpl();
    }

    @Override
    public void checkForceUpdate() {
        model.checkForceUpdate(new ForceUpdateCallback());
    }

    @Override
    public void requestUserPoints() {
        model.getUserPoints3(new UserPointsCallback());
    }

    @Override
    public void requestUndoneTaskList() {
        model.getUndoneTaskList3(new UndoneTaskCallback());
    }

    @Override
    public void reportBannerClick(String event) {
        // The EmptyCallback ignores success, failure and exceptions alike, so nothing from this
        // request ever reaches the view.
        model.reportEvent(event, new EmptyCallback());
    }

    @Override
    public void checkIn() {
        model.checkIn2(new CheckInCallback());
    }

    @Override
    public void requestBannerList() {
        model.getBannerList2(new BannerListCallback());
    }

    @Override
    public void requestCheckInInfo() {
        model.getCheckInInfo2(new CheckInInfoCallback());
    }

    @Override
    public void requestTaskClickable(String taskId, String taskType, String txtForAndroid) {
        // Only taskId goes to the model. taskType and txtForAndroid travel inside the callback, so
        // the answer can be matched to the same task even when several checks are in flight.
        model.checkTaskClickable(taskId, new TaskClickableCallback(taskId, taskType, txtForAndroid));
    }

    @Override
    public void requestActivityBanner(int location) {
        // The location is passed to the model as given; ActivityBannerCallback does not keep it.
        model.getActivityBanner2(location, new ActivityBannerCallback());
    }

    @Override
    public void requestMissionList() {
        model.getMissionList2(new MissionListCallback());
    }

    private class ForceUpdateCallback implements ResultCallback {

        @Override
        public void onSuccess(int resultCode, Object data) {
            try {
                // Gson delivers untyped objects as LinkedTreeMap with numbers as Double. intValue
                // truncates, and a missing key becomes a NullPointerException during unboxing,
                // which the catch below handles.
                LinkedTreeMap tree = (LinkedTreeMap) data;
                int forceUpdate = ((Double) tree.get("force_update")).intValue();
                // Same rule as the invite screen: the five detail fields are read only when
                // force_update truncates to 1, as 1.0 does. Otherwise the view gets zeros and
                // empty strings.
                if (forceUpdate == 1) {
                    int updateType = ((Double) tree.get("update_type")).intValue();
                    String image = (String) tree.get("image");
                    String description = (String) tree.get("description");
                    int interval = ((Double) tree.get("interval")).intValue();
                    String downloadUrl = (String) tree.get("download_url");
                    view.forceUpdateNewVersion(forceUpdate, updateType, image, description, interval, downloadUrl);
                } else {
                    view.forceUpdateNewVersion(forceUpdate, 0, "", "", 0, "");
                }
            } catch (Exception e) {
                view.forceUpdateNewVersionException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errorCode, Object msg) {
            view.forceUpdateNewVersionErr(errorCode);
        }

        @Override
        public void onException(String key, Throwable error) {
            view.forceUpdateNewVersionException(key, error);
        }
    }

    private class UserPointsCallback implements ResultCallback {

        @Override
        public void onSuccess(int resultCode, Object data) {
            try {
                // Like the invite points callback, but with a fourth required key, earn_today. A
                // response with total 80.0, earn 100.0 and consume 20.0 but no earn_today produces
                // no getUserPoints call, only getUserPointsException.
                LinkedTreeMap tree = (LinkedTreeMap) data;
                int allPoints = ((Double) tree.get("total")).intValue();
                int incomePoints = ((Double) tree.get("earn")).intValue();
                int outcomePoints = ((Double) tree.get("consume")).intValue();
                int todayPoints = ((Double) tree.get("earn_today")).intValue();
                view.getUserPoints(allPoints, incomePoints, outcomePoints, todayPoints);
            } catch (Exception e) {
                view.getUserPointsException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errorCode, Object msg) {
            view.getUserPointsErr(errorCode);
        }

        @Override
        public void onException(String key, Throwable error) {
            view.getUserPointsException(key, error);
        }
    }

    private class UndoneTaskCallback implements ResultCallback {

        @Override
        public void onSuccess(int resultCode, Object data) {
            try {
                // A null value passes the cast and reaches the view unchanged. An object of
                // another class becomes a ClassCastException, reported under the fixed key.
                UnfinishedTaskEntity unfinishedTaskEntity = (UnfinishedTaskEntity) data;
                view.getUndoneTaskList(unfinishedTaskEntity);
            } catch (Exception e) {
                view.getUndoneTaskException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errorCode, Object msg) {
            view.getUndoneTaskListErr(errorCode);
        }

        @Override
        public void onException(String key, Throwable error) {
            view.getUndoneTaskException(key, error);
        }
    }

    private class CheckInCallback implements ResultCallback {

        @Override
        public void onSuccess(int resultCode, Object data) {
            try {
                // Check-in and check-in info both expect a SignInfoEntity but report to different
                // view methods. This lets the view tell the result of checkIn apart from that of
                // requestCheckInInfo.
                SignInfoEntity checkInEntity = (SignInfoEntity) data;
                view.checkIn(checkInEntity);
            } catch (Exception e) {
                view.checkInException("Data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errorCode, Object msg) {
            view.checkInErr(errorCode);
        }

        @Override
        public void onException(String key, Throwable error) {
            view.checkInException(key, error);
        }
    }

    private class BannerListCallback implements ResultCallback {

        @Override
        public void onSuccess(int resultCode, Object data) {
            try {
                // The banner list arrives as an ActivityEntity. On failure, only the error code is
                // passed on and the message is dropped.
                ActivityEntity activityEntity = (ActivityEntity) data;
                view.getBannerList(activityEntity);
            } catch (Exception e) {
                view.getBannerListException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errorCode, Object msg) {
            view.getBannerListErr(errorCode);
        }

        @Override
        public void onException(String key, Throwable error) {
            view.getBannerListException(key, error);
        }
    }

    private class CheckInInfoCallback implements ResultCallback {

        @Override
        public void onSuccess(int resultCode, Object data) {
            try {
                SignInfoEntity checkInEntity = (SignInfoEntity) data;
                view.getCheckInInfo(checkInEntity);
            } catch (Exception e) {
                view.getCheckInInfoException("Data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errorCode, Object msg) {
            view.getCheckInInfoErr(errorCode);
        }

        @Override
        public void onException(String key, Throwable error) {
            view.getCheckInInfoException(key, error);
        }
    }

    private class TaskClickableCallback implements ResultCallback {

        /**
         * These values stay fixed for the request's lifetime. Only the success path hands them to
         * the view; the error and exception paths pass none of them.
         */
        private String taskId;

        private String taskType;

        private String txtForAndroid;

        public TaskClickableCallback(String taskId, String taskType, String txtForAndroid) {
            this.taskId = taskId;
            this.taskType = taskType;
            this.txtForAndroid = txtForAndroid;
        }

        @Override
        public void onSuccess(int resultCode, Object data) {
            try {
                LinkedTreeMap tree = (LinkedTreeMap) data;
                // enable_enter is truncated to an int and passed on without further checks.
                // notice_word is cast without a null check, so a missing notice reaches the view
                // as null, while a missing enable_enter raises the caught exception.
                int enable = ((Double) tree.get("enable_enter")).intValue();
                String noticeWord = (String) tree.get("notice_word");
                view.taskClickable(enable, noticeWord, taskId, taskType, txtForAndroid);
            } catch (Exception e) {
                view.taskClickableException("data convert exception", e);
            }
        }

        @Override
        public void onFailure2(int errorCode, Object msg) {
            view.taskClickableErr(errorCode);
        }

        @Override
        public void onException(String key, Throwable error) {
            view.taskClickableException(key, error);
        }
    }

    private class ActivityBannerCallback implements ResultCallback {

        @Override
        public void onSuccess(int resultCode, Object data) {
            try {
                // This is the same LocationEntity type the invite banner uses. Exceptions from
                // both the conversion and the model share getActivityException.
                LocationEntity activityEntity = (LocationEntity) data;
                view.getActivityBanner(activityEntity);
            } catch (Exception e) {
                view.getActivityException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errorCode, Object msg) {
            view.getActivityBannerErr(errorCode);
        }

        @Override
        public void onException(String key, Throwable error) {
            view.getActivityException(key, error);
        }
    }

    private class MissionListCallback implements ResultCallback {

        @Override
        public void onSuccess(int resultCode, Object data) {
            try {
                // The mission list comes prebuilt as MissionTaskModels, so this presenter does no
                // field-level parsing for it.
                MissionTaskModels missionTaskModels = (MissionTaskModels) data;
                view.getMissionList(missionTaskModels);
            } catch (Exception e) {
                view.getMissionListException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errorCode, Object msg) {
            view.getMissionListErr(errorCode);
        }

        @Override
        public void onException(String key, Throwable error) {
            view.getMissionListException(key, error);
        }
    }

    /**
     * Accepts every outcome and does nothing, which is what keeps reportBannerClick silent. It
     * suits only calls whose result may be ignored.
     */
    private class EmptyCallback implements ResultCallback {

        @Override
        public void onSuccess(int resultCode, Object data) {
        }

        @Override
        public void onFailure2(int errorCode, Object msg) {
        }

        @Override
        public void onException(String key, Throwable error) {
        }
    }
}
