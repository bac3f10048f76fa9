/*
 * Declares the phone check and phone bind requests that BindPhonePresenter implements.
 */
package app.gift.api;

public interface PhoneApi {
    public void checkPhone(String phone, String sign, String from, String token, String area);

    public void bindPhone(int type, String phone, String userTime, String userName, String userId, String area, String sign);
}
