/*
 * Declares the requests MainPresenter implements, each by handing its own result callback to its
 * TaskEventListener model.
 */
package main;

import entity.InterstitialDetail;

public interface MainView {
    void checkForceUpdate();

    void getUserPoints2();

    void closeInterstitial(String pid);

    void clickInterstitial(InterstitialDetail detail);

    void getNoticeList2();

    void getUndoneTaskList2();

    void checkNewVersion();

    void readNotice(int id);

    void getInterstitialDetail();

    void getFenreVelReward2();

    void getUserInfos2();

}
