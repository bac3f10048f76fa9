package com.android.gift.ui.login;

import app.telephony.SimInfo;

import com.android.gift.data.RewardEntity;

/**
 * The callbacks a login request reports to. PhoneLoginFragment dereferences simInfo in all three
 * methods and t in loginException, so neither may be null.
 */
public interface LoginView {

    /**
     * Login successfully
     *
     * @param token              token
     * @param uid                uid
     * @param loginType          login type
     * @param username           user name
     * @param simInfo            sim card info
     * @param maxSmsRequestCount maximum number of SMS requests
     * @param requestSmsInterval SMS request interval
     * @param rewardEntity       reward data
     */
    void login(String token, String uid, int loginType, String username, SimInfo simInfo, int maxSmsRequestCount, int requestSmsInterval, RewardEntity rewardEntity);

    /**
     * log in failed
     *
     * @param loginType login type
     * @param userName  user name
     * @param password  password
     * @param simInfo   sim card info
     * @param errorCode error code
     * @param msg       error tips
     */
    void loginErr(int loginType, String userName, String password, SimInfo simInfo, int errorCode, String msg);

    /**
     * log in failed with an exception
     *
     * @param loginType login type
     * @param userName  user name
     * @param password  password
     * @param simInfo   SIM card information
     * @param msg       error tips
     * @param t         exception
     */
    void loginException(int loginType, String userName, String password, SimInfo simInfo, String msg, Throwable t);
}
