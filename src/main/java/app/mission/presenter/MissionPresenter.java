/*
 * Lists the requests a mission tab can start. Every method returns void, so results have to come
 * back another way, which in the implementation is through the view. requestTaskClickable takes
 * three strings, while the others take at most one value.
 */
package app.mission.presenter;

public interface MissionPresenter {

    /** 检测强制更新 **/
    void checkForceUpdate();

    /** 获取用户积分 **/
    void requestUserPoints();

    /** 获取用户有待完成的任务 **/
    void requestUndoneTaskList();

    /** 上报事件 **/
    void reportBannerClick(String event);

    /** 签到 **/
    void checkIn();

    /** 获取banner列表 **/
    void requestBannerList();

    /** 获取签到状态数据 **/
    void requestCheckInInfo();

    /** 检测任务是否可以点击 **/
    void requestTaskClickable(String taskId, String taskType, String txtForAndroid);

    /** 获取banner数据 **/
    void requestActivityBanner(int location);

    /** 获取任务列表 **/
    void requestMissionList();
}
