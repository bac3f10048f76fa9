/*
 * Sends phone-check and phone-bind requests through a PhoneBindApi and turns each asynchronous
 * result into a call on a BindPhoneView2. Each request gets its own callback object that keeps the
 * request arguments, so every success, failure or exception reported to the view carries the
 * values that started it. Check results arrive as a Gson map whose numbers are Double and are cut
 * to int here, while a bind success ignores the response data entirely.
 */
package app.gift.api;

import app.api.PhoneBindApi;
import app.api.PhoneBindApiImpl;
import app.net.ResultCallback;
import com.android.gift.ui.login.BindPhoneView2;
import com.google.gson.internal.LinkedTreeMap;

public class BindPhonePresenter implements PhoneApi {
    private BindPhoneView2 view;
    private PhoneBindApi phoneApi;

    public BindPhonePresenter(BindPhoneView2 view) {
        this.view = view;
        phoneApi = new PhoneBindApiImpl();
    }

    @Override
    public void checkPhone(String phone, String sign, String from, String token, String area) {
        // CheckPhoneCallback takes its arguments by position, so sign lands in its code field and
        // from lands in its userName field, and those are the values the view receives back.
        phoneApi.queryPhoneBinding(phone, sign, from, token, area, new CheckPhoneCallback(phone, sign, from, token, area));
    }

    @Override
    public void bindPhone(int type, String phone, String userTime, String userName, String userId, String area, String sign) {
        // Arguments are kept by position: the callback's code field holds userTime, its userId
        // field holds userName, and its token field holds userId.
        phoneApi.bindPhone(type, phone, userTime, userName, userId, area, sign,
                new BindPhoneCallback(type, phone, userTime, userName, userId, area, sign));
    }

    private class BindPhoneCallback implements ResultCallback {
        private String phone;
        private String code;
        private String userName;
        private String token;
        private String sign;
        private int type;
        private String area;
        private String userId;

        public BindPhoneCallback(int type, String phone, String code, String userId, String token, String area, String sign) {
            this.type = type;
            this.phone = phone;
            this.code = code;
            this.userId = userId;
            this.token = token;
            this.area = area;
            this.sign = sign;
        }

        @Override
        public void onSuccess(int code, Object data) {
            // this.code is the stored request value; the int result code and the response data
            // passed to this method are not used.
            view.bindPhone(type, phone, this.code, userId, token, area, sign);
        }

        @Override
        public void onFailure2(int code2, Object o) {
            view.bindPhoneErr(type, userName, phone, code, userId, token, area, sign, code2);
        }

        @Override
        public void onException(String errMsg, Throwable ex) {
            view.bindPhoneException(type, userName, phone, code, userId, token, area, sign, errMsg, ex);
        }
    }

    private class CheckPhoneCallback implements ResultCallback {
        private String phone;
        private String code;
        private String userName;
        private String token;
        private String area;

        public CheckPhoneCallback(String phone, String code, String userName, String token, String area) {
            this.phone = phone;
            this.code = code;
            this.userName = userName;
            this.token = token;
            this.area = area;
        }

        @Override
        public void onSuccess(int code, Object data) {
            try {
                // Gson stores JSON numbers as Double, so is_used 1.0 becomes 1; a non-map result,
                // a missing key (null unboxed) or a number of another type throws and is caught
                // below.
                LinkedTreeMap<String, Object> dataMap = (LinkedTreeMap<String, Object>) data;
                view.checkPhoneUsed(phone, this.code, ((Double) dataMap.get("is_used")).intValue(), (String) dataMap.get("user_name"),
                        ((Double) dataMap.get("points")).intValue(), (String) dataMap.get("facebook"),
                        (String) dataMap.get("instagram"), (String) dataMap.get("whatsapp"));
            } catch (Exception e) {
                // Any exception in the try, including one thrown by the view's own checkPhoneUsed,
                // is reported as a data convert error with the request values.
                view.checkPhoneUsedException(phone, this.code, userName, token, area, "Data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int code2, Object o) {
            view.checkPhoneUsedErr(phone, code, userName, token, area, code2);
        }

        @Override
        public void onException(String errMsg, Throwable ex) {
            view.checkPhoneUsedException(phone, code, userName, token, area, errMsg, ex);
        }
    }
}
