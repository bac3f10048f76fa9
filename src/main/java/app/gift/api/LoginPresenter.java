/*
 * Runs login and inviter-info requests through the app.api login API and reports results to the
 * LoginView it was built with. Login success data is a Gson map: the token, user id, SMS limits
 * and the first reward popup entry are pulled out, with numeric fields read as Double and cut to
 * int. The -3020 result code is routed to the error view method even though it arrives as a
 * success. Inviter lookups require the same view to also implement InviterInfoView.
 */
package app.gift.api;

import app.api.LoginApiImpl;
import app.net.ResultCallback;
import com.android.gift.data.RewardEntity;
import com.android.gift.ui.login.InviterInfoView;
import com.android.gift.ui.login.LoginView;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

import app.telephony.SimInfo;

public class LoginPresenter implements LoginApi {
    private LoginView view;
    /**
     * Fully qualified because this class implements app.gift.api.LoginApi, whose simple name
     * clashes with this API type.
     */
    private app.api.LoginApi loginApi;

    public LoginPresenter(LoginView view) {
        this.view = view;
        loginApi = new LoginApiImpl();
    }

    @Override
    public void requestInviterInfo(String userName) {
        // The callback casts the view to InviterInfoView in its constructor, so a view lacking
        // that interface throws ClassCastException here, before any request is sent.
        loginApi.submitInvitationCode(userName, new InviterInfoCallback(userName));
    }

    @Override
    public void login2(int type, String userName, String code, SimInfo simInfo, int uploadPop, String observerId) {
        // uploadPop and observerId only go into the request; the callback keeps just the four
        // values it echoes back to the view.
        loginApi.login(type, userName, code, simInfo, uploadPop, observerId, new LoginCallback(type, userName, code, simInfo));
    }

    private class LoginCallback implements ResultCallback {
        private String userName;
        private SimInfo simInfo;
        private String code;
        private int type;

        public LoginCallback(int type, String userName, String code, SimInfo simInfo) {
            this.type = type;
            this.userName = userName;
            this.code = code;
            this.simInfo = simInfo;
        }

        @Override
        public void onSuccess(int code, Object result) {
            try {
                // -3020 is reported as a login error carrying a recommended user name
                if (code == -3020) {
                    LinkedTreeMap<String, Object> rawData = (LinkedTreeMap<String, Object>) result;
                    // A missing key yields null, which is passed on to the view as the recommended
                    // name.
                    String inviteCode = (String) rawData.get("recommend_username");
                    view.loginErr(type, userName, this.code, simInfo, code, inviteCode);
                    return;
                }

                LinkedTreeMap<String, Object> rawData = (LinkedTreeMap<String, Object>) result;
                String token;
                String userId;
                int sms_max_count;
                int sms_interval;
                token = (String) rawData.get("token");
                userId = (String) rawData.get("uid");
                // A missing SMS field unboxes null and throws, and the catch below reports that as
                // a data convert error.
                sms_max_count = ((Double) rawData.get("sms_max_count")).intValue();
                sms_interval = ((Double) rawData.get("sms_interval")).intValue();
                ArrayList<LinkedTreeMap<String, Object>> rewardMap = (ArrayList<LinkedTreeMap<String, Object>>) rawData.get("reward_pop_up_list");
                RewardEntity rewardPop = null;
                // Only the first popup entry is used; a missing or empty list leaves rewardPop
                // null for the view.
                if (rewardMap != null && !rewardMap.isEmpty()) {
                    rewardPop = new RewardEntity();
                    LinkedTreeMap<String, Object> rawRewardPopup = rewardMap.get(0);
                    rewardPop.setTips((String) rawRewardPopup.get("tips"));
                    rewardPop.setTitle((String) rawRewardPopup.get("title"));
                    rewardPop.setRewardType(((Double) rawRewardPopup.get("reward_type")).intValue());
                    rewardPop.setVoucherId(((Double) rawRewardPopup.get("voucher_id")).intValue());
                }

                view.login(token, userId, type, userName, simInfo, sms_max_count, sms_interval, rewardPop);
            } catch (Exception e) {
                view.loginException(type, userName, this.code, simInfo, "Data convert exception.", e);
            }

        }

        @Override
        public void onFailure2(int code2, Object o) {
            // Plain failures pass an empty recommended name, unlike the -3020 path, which reads
            // one from the data.
            view.loginErr(type, userName, code, simInfo, code2, "");
        }

        @Override
        public void onException(String errMsg, Throwable ex) {
            view.loginException(type, userName, code, simInfo, errMsg, ex);
        }
    }

    private class InviterInfoCallback implements ResultCallback {
        private InviterInfoView view;
        private String userName;

        public InviterInfoCallback(String userName) {
            this.userName = userName;
            // Reuses the outer presenter's view; this field hides the outer field inside the
            // callback.
            this.view = (InviterInfoView) LoginPresenter.this.view;
        }

        @Override
        public void onSuccess(int code, Object data) {
            try {
                LinkedTreeMap<String, String> infoMap = (LinkedTreeMap<String, String>) data;
                // The map's generic type is not checked at runtime, so a non-String value fails at
                // this call and lands in the catch.
                view.getInviterInfo(infoMap.get("user_name"), infoMap.get("phone"));
            } catch (Exception e) {
                view.getInviterInfoException(userName, "Data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int code2, Object o) {
            view.getInviterInfoErr(userName, code2);
        }

        @Override
        public void onException(String errMsg, Throwable ex) {
            view.getInviterInfoException(userName, errMsg, ex);
        }
    }
}
