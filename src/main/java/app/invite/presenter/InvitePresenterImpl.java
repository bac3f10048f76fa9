/*
 * Connects an invite screen to its data model. Each public method builds a new callback object and
 * passes it to the matching model call, and that callback later turns the model's answer into
 * calls on the view. Every callback has three exits (success, failure with an error code, and
 * exception), each mapped to its own view method. Success data arrives either as a Gson
 * LinkedTreeMap that is read key by key, or as a ready entity that is only cast. Conversion errors
 * are reported through the exception method under the fixed key "data convert exception.".
 */
package app.invite.presenter;

import com.android.gift.ui.invite.mtab.InviteView;
import com.android.gift.ui.invite.mtab.entity.InviteEntity;
import com.android.gift.ui.invite.mtab.entity.InviteStatisticsEntity;
import com.google.gson.internal.LinkedTreeMap;
import entity.LocationEntity;
import invitemodel.InviteModel;
import invitemodel.InviteModelImpl;
import app.net.ResultCallback;

public class InvitePresenterImpl implements InvitePresenter {

    private InviteView view;

    private InviteModel model;

    /**
     * The model gets this presenter as its constructor argument. The view is stored so the inner
     * callbacks can reach it through the enclosing instance.
     */
    public InvitePresenterImpl(InviteView view) {
        this.view = view;
        this.model = new InviteModelImpl(this);
    }

    @Override
    public void checkForceUpdate() {
        model.checkForceUpdate(new ForceUpdateCallback());
    }

    @Override
    public void getUserPoints4() {
        model.getUserPoints4(new UserPointsCallback());
    }

    @Override
    public void getInviteContent2() {
        model.getInviteContent2(new InviteContentCallback());
    }

    @Override
    public void getInviteBanner2(int location) {
        model.getInviteBanner2(location, new InviteBannerCallback());
    }

    @Override
    public void getInviteStatistic2() {
        model.getInviteStatistic2(new InviteStatisticCallback());
    }

    /**
     * Each callback is a non-static inner class, so it can use the presenter's view field. A fresh
     * instance is made per request, so no state carries over between calls.
     */
    private class ForceUpdateCallback implements ResultCallback {

        @Override
        public void onSuccess(int resultCode, Object data) {
            try {
                // Gson maps untyped JSON objects to LinkedTreeMap and JSON numbers to Double,
                // which is why each number is cast to Double and then converted with intValue.
                // That conversion truncates, so 1.0 gives 1 and 2.7 gives 2. A missing key yields
                // null, and the unboxing then throws NullPointerException; a wrong type throws
                // ClassCastException. Both are caught below.
                LinkedTreeMap tree = (LinkedTreeMap) data;
                int forceUpdate = ((Double) tree.get("force_update")).intValue();
                // The other five fields are required only when the flag is exactly 1. For any
                // other value, such as 0, the view gets the flag with zeros and empty strings, so
                // absent fields cause no error.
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
                // Any exception raised inside the try block is reported here under the fixed key,
                // including one thrown from within the view call. onException, by contrast,
                // forwards the model's own key.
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
                // All three counts are required. For example, total 120.0, earn 150.0 and consume
                // 30.0 reach the view as 120, 150 and 30, in that argument order. If any key is
                // absent, the view gets only the exception call.
                LinkedTreeMap tree = (LinkedTreeMap) data;
                int allPoints = ((Double) tree.get("total")).intValue();
                int incomePoints = ((Double) tree.get("earn")).intValue();
                int outcomePoints = ((Double) tree.get("consume")).intValue();
                view.getUserPoints(allPoints, incomePoints, outcomePoints);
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

    private class InviteContentCallback implements ResultCallback {

        @Override
        public void onSuccess(int resultCode, Object data) {
            try {
                // The model supplies a ready InviteEntity, so the cast is the only conversion. A
                // null data value passes the cast and reaches the view as null.
                InviteEntity inviteEntity = (InviteEntity) data;
                view.getInviteContent(inviteEntity);
            } catch (Exception e) {
                view.getInviteContentException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errorCode, Object msg) {
            view.getInviteContentErr(errorCode);
        }

        @Override
        public void onException(String key, Throwable error) {
            view.getInviteContentException(key, error);
        }
    }

    private class InviteBannerCallback implements ResultCallback {

        @Override
        public void onSuccess(int resultCode, Object data) {
            try {
                // Conversion failures and model exceptions both go to getInviteBannernException,
                // so the view has one exception channel for banners.
                LocationEntity inviteBannerEntity = (LocationEntity) data;
                view.getInviteBanner(inviteBannerEntity);
            } catch (Exception e) {
                view.getInviteBannernException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errorCode, Object msg) {
            view.getInviteBannerErr(errorCode);
        }

        @Override
        public void onException(String key, Throwable error) {
            view.getInviteBannernException(key, error);
        }
    }

    private class InviteStatisticCallback implements ResultCallback {

        @Override
        public void onSuccess(int resultCode, Object data) {
            try {
                // If the model returns some other type, a ClassCastException results and is
                // reported through getInviteStatisticException instead of reaching
                // getInviteStatistic.
                InviteStatisticsEntity inviteStatisticsEntity = (InviteStatisticsEntity) data;
                view.getInviteStatistic(inviteStatisticsEntity);
            } catch (Exception e) {
                view.getInviteStatisticException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errorCode, Object msg) {
            view.getInviteStatisticErr(errorCode);
        }

        @Override
        public void onException(String key, Throwable error) {
            view.getInviteStatisticException(key, error);
        }
    }
}
