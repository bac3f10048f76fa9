package com.android.gift.ui.login;

import com.android.gift.ui.login.entity.PhoneImsiEntity;

import config.AppGlobalConfigEntity;

import java.util.ArrayList;

/**
 * App configuration interface
 */

public interface AppConfigView {

    /**
     * Failed to request configuration
     *
     * @param errorCode error code
     */
    void getAppGlobalConfigError(int errorCode);

    /**
     * Request configuration failed with an exception
     *
     * @param msg abnormal information
     */
    void getAppGlobalConfigException(String msg, Throwable t);

    /**
     * Successfully requested configuration
     *
     * @param entity configuration
     */
    void getAppGlobalConfigSuccess(AppGlobalConfigEntity entity);

    /**
     * Force to push new version requests
     *
     * @param versionName version name
     * @param apkUrl Android updates the download link
     * @param desc update content
     */
    void forceUpdateNewVersion(int isForce, int code, String versionName, String apkUrl, int isWifiDown, String desc);

    /**
     * Force the push of new version requests failed
     *
     * @param errorCode error code
     */
    void forceUpdateNewVersionErr(int errorCode);


    /**
     * Force to push new version requests failed with an exception
     *
     * @param msg       abnormal information
     */
    void forceUpdateNewVersionException(String msg, Throwable t);

    /**
     * Receives the phone and imsi bindings as PhoneImsiEntity items. It may be empty; the error
     * and exception variants below instead carry the token and uid of the request.
     */
    void getPhones(ArrayList<PhoneImsiEntity> phoneImsiList);

    void getPhonesErr(String token, String uid, int errorCode);

    /**
     * msg and t describe the failure; token and uid identify the request that raised it.
     */
    void getPhonesException(String token, String uid, String msg, Throwable t);

}
