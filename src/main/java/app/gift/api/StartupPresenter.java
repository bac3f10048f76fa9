/*
 * Issues three startup requests through a SimInfoApi and forwards each result to an AppConfigView.
 * Each request has its own callback class with success, failure and exception paths. The config
 * and phone-list results are cast directly to typed objects, while the update check reads a Gson
 * map whose numbers are Double. Any exception during conversion, or inside the view's success
 * call, is reported through the matching exception method with a fixed data-convert message.
 */
package app.gift.api;

import app.api.SimInfoApi;
import app.api.SimInfoApiImpl;
import app.net.ResultCallback;
import com.android.gift.ui.login.AppConfigView;
import com.android.gift.ui.login.entity.PhoneImsiEntity;
import com.google.gson.internal.LinkedTreeMap;
import config.AppGlobalConfigEntity;

import java.util.ArrayList;

public class StartupPresenter implements StartupApi {
    private AppConfigView view;
    private SimInfoApi startupApi;

    public StartupPresenter(AppConfigView view) {
        this.view = view;
        startupApi = new SimInfoApiImpl();
    }


    @Override
    public void fetchAppConfig() {
        // The config request is sent through clearSimInfo, and its result is expected to be an
        // AppGlobalConfigEntity.
        startupApi.clearSimInfo(new AppConfigCallback());
    }

    @Override
    public void checkForceUpdate() {
        startupApi.checkSimInfo(new ForceUpdateCallback());
    }

    @Override
    public void fetchPhones(String userName, String phone, String type, String userToken) {
        // type and userToken are only sent; the callback keeps userName and phone for its error
        // reports.
        startupApi.uploadSimInfo(userName, phone, type, userToken, new PhonesCallback(userName, phone));
    }

    private class PhonesCallback implements ResultCallback {
        private String userName;
        private String phone;

        public PhonesCallback(String userName, String phone) {
            this.userName = userName;
            this.phone = phone;
        }

        @Override
        public void onSuccess(int code, Object data) {
            try {
                // The cast is unchecked, so it only verifies that data is an ArrayList; null data
                // passes through to the view as null.
                ArrayList<PhoneImsiEntity> phones = (ArrayList<PhoneImsiEntity>) data;
                view.getPhones(phones);
            } catch (Exception e) {
                view.getPhonesException(userName, phone, "Data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int code2, Object o) {
            view.getPhonesErr(userName, phone, code2);
        }

        @Override
        public void onException(String errMsg, Throwable ex) {
            view.getPhonesException(userName, phone, errMsg, ex);
        }
    }

    private class ForceUpdateCallback implements ResultCallback {
        @Override
        public void onSuccess(int code, Object data) {
            try {
                LinkedTreeMap<String, Object> versionInfoMap = (LinkedTreeMap<String, Object>) data;
                // A missing force_update key unboxes null and throws, so the view gets the
                // exception path rather than a no-update result.
                int forceUpdate = ((Double) versionInfoMap.get("force_update")).intValue();
                // Only the value 1 reads the remaining fields; any other value, e.g. 0.0 becoming
                // 0, sends zeros and nulls along with the flag that was read.
                if (forceUpdate == 1) {
                    int type = ((Double) versionInfoMap.get("update_type")).intValue();
                    String image = (String) versionInfoMap.get("image");
                    String content = (String) versionInfoMap.get("description");
                    int interval = ((Double) versionInfoMap.get("interval")).intValue();
                    String downloadUrl = (String) versionInfoMap.get("download_url");
                    view.forceUpdateNewVersion(forceUpdate, type, image, content, interval, downloadUrl);
                } else {
                    view.forceUpdateNewVersion(forceUpdate, 0, null, null, 0, null);
                }
            } catch (Exception e) {
                view.forceUpdateNewVersionException("Data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int code2, Object o) {
            view.forceUpdateNewVersionErr(code2);
        }

        @Override
        public void onException(String errMsg, Throwable ex) {
            view.forceUpdateNewVersionException(errMsg, ex);
        }
    }

    private class AppConfigCallback implements ResultCallback {

        @Override
        public void onSuccess(int code, Object data) {
            try {
                // A null result casts without error and reaches the view as a null config.
                AppGlobalConfigEntity config = (AppGlobalConfigEntity) data;
                view.getAppGlobalConfigSuccess(config);
            } catch (Exception e) {
                view.getAppGlobalConfigException("Data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int code2, Object o) {
            view.getAppGlobalConfigError(code2);
        }

        @Override
        public void onException(String errMsg, Throwable ex) {
            view.getAppGlobalConfigException(errMsg, ex);
        }
    }
}
