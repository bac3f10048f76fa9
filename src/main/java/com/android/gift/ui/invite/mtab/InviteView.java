/*
 * Declares the callbacks an invite screen receives for five requests: banner, invite content,
 * invite statistics, user points and version update. Each request has three outcomes: a success
 * method with the parsed data, an Err method with an integer error code, and an Exception method
 * with a method name and the Throwable.
 */
package com.android.gift.ui.invite.mtab;

import com.android.gift.ui.invite.mtab.entity.InviteEntity;
import com.android.gift.ui.invite.mtab.entity.InviteStatisticsEntity;
import entity.LocationEntity;

/**
 * 邀请页回调接口
 */
public interface InviteView {
    void getInviteBanner(LocationEntity location);
    void getInviteBannerErr(int errCode);
    void getInviteBannernException(String methodName, Throwable t);

    void getInviteContent(InviteEntity entity);
    void getInviteContentErr(int errCode);
    void getInviteContentException(String methodName, Throwable t);

    void getInviteStatistic(InviteStatisticsEntity entity);
    void getInviteStatisticErr(int errCode);
    void getInviteStatisticException(String methodName, Throwable t);

    /**
     * Besides the points value, carries the start and page paging values.
     */
    void getUserPoints(int points, int start, int page);
    void getUserPointsErr(int errCode);
    void getUserPointsException(String methodName, Throwable t);

    /**
     * The version data arrives as separate values rather than as an entity, and isForceUpdate is
     * an int flag, not a boolean.
     */
    void forceUpdateNewVersion(int apkVersionCode, int isForceUpdate, String newVersionUrl, String newVersionName, int size, String changeLog);
    void forceUpdateNewVersionErr(int errCode);
    void forceUpdateNewVersionException(String methodName, Throwable t);
}
