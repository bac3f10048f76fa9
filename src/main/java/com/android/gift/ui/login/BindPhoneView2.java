package com.android.gift.ui.login;

/**
 * Callbacks for binding a phone and checking whether a number is in use. checkPhoneUsed takes
 * token before uid, but checkPhoneUsedErr takes uid before token, so callers must follow each
 * signature exactly.
 */
public interface BindPhoneView2 {

    /**
     * Bind phone
     */
    void bindPhone(int errorCode, String token, String uid, String mobile ,String smsCode,String password,String response);

    /**
     * Bind phone err
     */
    void bindPhoneErr(int errorCode, String token, String uid, String mobile ,String smsCode,String password,String response,String msg,int elapsedTime);

    /**
     * Bind phone exception
     */
    void bindPhoneException(int errorCode, String token, String uid, String mobile ,String smsCode,String password,String response,String throwableName,String msg,Throwable throwable);

    /**
     * Check Phone Used
     */
    void checkPhoneUsed(String token, String uid, int errorCode, String mobile,int state,String smsCode,String password,String response);

    /**
     * Check if the mobile number has been used for err
     */
    void checkPhoneUsedErr(String uid, String token, String mobile, String password,String response, int elapsedTime);

    /**
     * Check whether the mobile phone number has been used by exception
     */
    void checkPhoneUsedException(String token, String uid, String mobile ,String password,String response, String msg,Throwable throwable);
}
