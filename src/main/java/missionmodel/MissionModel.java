package missionmodel;

import app.net.ResultCallback;

/**
 * The activity tab's requests; each answers through its callback.
 */
public interface MissionModel {

    void checkForceUpdate(ResultCallback callback);

    void getUserPoints3(ResultCallback callback);

    void getUndoneTaskList3(ResultCallback callback);

    /** Reports a click on the activity banner with this id. */
    void reportEvent(String id, ResultCallback callback);

    void checkIn2(ResultCallback callback);

    void getBannerList2(ResultCallback callback);

    void getCheckInInfo2(ResultCallback callback);

    /** Asks whether the unfinished task with this id can be entered now. */
    void checkTaskClickable(String taskId, ResultCallback callback);

    /** The ad banner of one location (3 = activity tab). */
    void getActivityBanner2(int location, ResultCallback callback);

    void getMissionList2(ResultCallback callback);
}
