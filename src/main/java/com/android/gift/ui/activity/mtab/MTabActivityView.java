/*
 * Callback interface for the activity tab screen. Each request covers user points, task
 * clickability, check-in, the check-in info page, the mission list, unfinished tasks, the banner,
 * the banner list or the forced-update check. Each has a success method with the parsed result, an
 * Err method with an int error code and an Exception method with a message and the Throwable. An
 * implementer must handle all three outcomes for every request it triggers.
 */
package com.android.gift.ui.activity.mtab;

import entity.LocationEntity;
import task.ActivityEntity;
import task.SignInfoEntity;
import task.MissionTaskModels;
import task.UnfinishedTaskEntity;

/**
 * 活动页面接口
 */
public interface MTabActivityView {

    //用户积分
    void getUserPoints(int points, int amount, int status ,int type);
    void getUserPointsErr(int errorCode);
    void getUserPointsException(String exceptionMessage, Throwable e);

    //查询用户是否完成任务
    void taskClickable( int taskType, String linkUrl,String linkEvent,String linkExtra,String extraData);
    void taskClickableErr(int errorCode);
    void taskClickableException(String exceptionMessage, Throwable e);

    //签到
    void checkIn(SignInfoEntity checkInInfo);
    void checkInErr(int errorCode);
    void checkInException(String exceptionMessage, Throwable e);
    //我的签到页面
    void getCheckInInfo(SignInfoEntity checkInInfo);
    void getCheckInInfoErr(int errorCode);
    void getCheckInInfoException(String exceptionMessage, Throwable e);


    //任务领金币页面
    void getMissionList(MissionTaskModels missionTaskModels);
    void getMissionListErr(int errorCode);
    void getMissionListException(String exceptionMessage, Throwable e);
    /**
     * Its thrown-error callback is named getUndoneTaskException, not getUndoneTaskListException.
     */
    void getUndoneTaskList(UnfinishedTaskEntity result);
    void getUndoneTaskListErr(int errorCode);
    void getUndoneTaskException(String exceptionMessage, Throwable e);

    //banner
    void getActivityBanner(LocationEntity locationEntity);
    void getActivityBannerErr(int errorCode);
    /**
     * Thrown-error callback that pairs with getActivityBanner and getActivityBannerErr.
     */
    void getActivityException(String exceptionMessage, Throwable e);

    //获取banner列表
    void getBannerList(ActivityEntity adEntity);
    void getBannerListErr(int errorCode);
    void getBannerListException(String exceptionMessage, Throwable e);

    // 强制更新新版本
    void forceUpdateNewVersion(int code, int ver, String target_url, String target_url2, int target_type2, String notice);
    void forceUpdateNewVersionErr(int errorCode);
    void forceUpdateNewVersionException(String exceptionMessage, Throwable e);


}
