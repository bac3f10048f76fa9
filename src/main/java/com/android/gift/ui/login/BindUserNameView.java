package com.android.gift.ui.login;

/**
 * Callbacks for binding a user name. Only the exception callback carries smsCode; success and
 * error get just token, uid and mobile.
 */
public interface BindUserNameView {

    /**
     * Bind user name
     *
     * @param token     token
     * @param uid       uid
     * @param mobile    Mobile phone number
     */
    void bindUserName(String token, String uid, String mobile);

    /**
     * Bind user name failure
     *
     * @param token        token
     * @param uid          uid
     * @param mobile       Mobile phone number
     * @param errorCode    error code
     */
    void bindUserNameErr(String token, String uid, String mobile, int errorCode);

    /**
     * Binding user name failed with an exception
     *
     * @param token token
     * @param uid uid
     * @param mobile mobile phone number
     * @param smsCode SMS verification code
     * @param throwable exception
     */
    void bindUserNameException(String token, String uid, String mobile, String smsCode, Throwable throwable);
}
