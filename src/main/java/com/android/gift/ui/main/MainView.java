/*
 * Callback contract through which main-screen requests report back to their view. Each request has
 * one success method and two failure methods: an Err method with an int error code and an
 * Exception method with the method name and the Throwable. The version check alone has two success
 * outcomes: a newer version found, or none. Most success methods carry the parsed result. The
 * close-interstitial and read-notice successes carry nothing.
 */
package com.android.gift.ui.main;

import com.android.gift.ui.account.entity.AppVerInfoEntity;

import entity.InterstitialDetail;
import entity.InterstitialResult;
import entity.NoticeListResponse;
import entity.UserInfoEntity;
import reward.RewardRecord;
import task.UnfinishedTaskEntity;

public interface MainView {

    void getUserPoints(int userPoints, int finishTaskCount, int todayUserSettle, int verificationCodeType);

    void getUserPointsErr(int errorCode);

    void getUserPointsException(String method, Throwable throwable);

    void getNoticeList(NoticeListResponse response);

    void getNoticeListErr(int errorCode);

    void getNoticeListException(String method, Throwable throwable);

    /**
     * Success for the version check when a newer version exists; noNewVersion is the other success
     * outcome of the same check.
     */
    void findNewVersion(AppVerInfoEntity appNewVersion);

    void noNewVersion();

    void checkNewVersionErr(int errorCode);

    void checkNewVersionException(String method, Throwable throwable);

    void getFenreVelReward(RewardRecord record);

    void getFenreVelRewardCodeErr(int errorCode);

    void getFenreVelRewardException(String method, Throwable throwable);

    void getUndoneTaskList(UnfinishedTaskEntity unfinishedTaskEntity);

    void getUndoneTaskListErr(int errorCode);

    void getUndoneTaskException(String method, Throwable throwable);

    void getUserInfos(UserInfoEntity changeExchangeEntity);

    void getUserInfosErr(int errorCode);

    void getUserInfosException(String method, Throwable throwable);

    /**
     * The forced-update result arrives as separate values rather than an entity: version code and
     * name, force flag, download URL, file size and checksum.
     */
    void forceUpdateNewVersion(int versionCode, int forceFlag, String apkUrl, String versionName, int fileSize, String md5);

    void forceUpdateNewVersionErr(int errorCode);

    void forceUpdateNewVersionException(String method, Throwable throwable);

    void getInterstitialDetailSuccess(InterstitialDetail detail);

    void getInterstitialDetailErr(int errorCode);

    void getInterstitialDetailException(String method, Throwable throwable);

    /**
     * Receives both the interstitial that was clicked and the result of the click request, so the
     * view can act on the item without keeping it.
     */
    void clickInterstitialSuccess(InterstitialDetail item, InterstitialResult clickBannerEntity);

    void clickInterstitialErr(int errorCode);

    void clickInterstitialException(String method, Throwable throwable);

    void closeInterstitialSuccess();

    void closeInterstitialErr(int errorCode);

    void closeInterstitialException(String method, Throwable throwable);

    void readNoticeSuccess();

    void readNoticeErr(int errorCode);

    void readNoticeException(String method, Throwable throwable);
}
