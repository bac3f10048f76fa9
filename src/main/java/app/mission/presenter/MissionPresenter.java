package app.mission.presenter;

/**
 * Every method returns void. Results reach the view later through callbacks, never as return
 * values.
 */
public interface MissionPresenter {

    /** 检测强制更新 **/
    void checkForceUpdate();

    /** 获取用户积分 **/
    void getUserPoints3();

    /** 获取用户有待完成的任务 **/
    void getUndoneTaskList3();

    /** 上报事件 **/
    void reportEvent(String event);

    /** 签到 **/
    void checkIn2();

    /** 获取banner列表 **/
    void getBannerList2();

    /** 获取签到状态数据 **/
    void getCheckInInfo2();

    /** 检测任务是否可以点击 **/
    void checkTaskClickable(String taskId, String taskType, String txtForAndroid);

    /** 获取banner数据 **/
    void getActivityBanner2(int location);

    /** 获取任务列表 **/
    void getMissionList2();
}
