/*
 * Turns each activity-tab request into one ApiClient call and passes the caller's callback through
 * unchanged. The class keeps no state. Calls with no keys pass a null parameter map, and the three
 * calls that send a key build a new HashMap each time.
 */
package missionmodel;

import java.util.HashMap;

import app.net.ApiClient;
import app.net.ResultCallback;

/**
 * Sends the activity tab's requests through ApiClient. The ApiClient wrapper names do not match
 * their endpoints; each call notes the path it reaches.
 */
public class MissionModelImpl implements MissionModel {

    @Override
    public void checkForceUpdate(ResultCallback callback) {
        // /check_update
        ApiClient.getInstance().getRecentTasks(null, callback);
    }

    @Override
    public void getUserPoints3(ResultCallback callback) {
        // /v1/user/points
        ApiClient.getInstance().getUserPoints(null, callback);
    }

    @Override
    public void getUndoneTaskList3(ResultCallback callback) {
        // /v1/activity/unfinished_task_list
        ApiClient.getInstance().getGameInfo(null, callback);
    }

    @Override
    public void reportEvent(String id, ResultCallback callback) {
        // /v1/activity/banner/click
        HashMap<String, String> params = new HashMap<>();
        // The id goes in as given; a null id puts a null value into the map, which HashMap
        // accepts.
        params.put("id", id);
        ApiClient.getInstance().getLoginState(params, callback);
    }

    @Override
    public void checkIn2(ResultCallback callback) {
        // /v1/sign/check
        ApiClient.getInstance().checkIn(null, callback);
    }

    @Override
    public void getBannerList2(ResultCallback callback) {
        // /v1/activity/banner_list
        ApiClient.getInstance().getGameRankInfo(null, callback);
    }

    @Override
    public void getCheckInInfo2(ResultCallback callback) {
        // /v1/sign/info
        ApiClient.getInstance().getCheckInInfo(null, callback);
    }

    @Override
    public void checkTaskClickable(String taskId, ResultCallback callback) {
        // /v1/activity/unfinished_task_click
        HashMap<String, String> params = new HashMap<>();
        // The task id is sent as the caller's string and is not checked here.
        params.put("task_id", taskId);
        ApiClient.getInstance().getGameOptions(params, callback);
    }

    @Override
    public void getActivityBanner2(int location, ResultCallback callback) {
        // /v1/ad_banner/detail
        HashMap<String, String> params = new HashMap<>();
        // The location is sent as its decimal string, for example 3 becomes "3".
        params.put("location", String.valueOf(location));
        ApiClient.getInstance().getBannerAd(params, callback);
    }

    @Override
    public void getMissionList2(ResultCallback callback) {
        // /v1/activity/mission/list
        ApiClient.getInstance().getMissionDetailList(null, callback);
    }
}
