/*
 * Callback interface for the account screen. Each request (logout, the withdrawal explanation, the
 * Q&A list and the version check) reports success through its own method, a server-side failure
 * through an Err method with a numeric code, and a thrown error through an Exception method with a
 * message and the Throwable. The version check has two success outcomes: findNewVersion, which
 * carries the entity, and noNewVersion.
 */
package com.android.gift.ui.account;

import com.android.gift.ui.account.entity.AppVerInfoEntity;

import java.util.ArrayList;

import qa.FeedbackQaItem;
import reward.RewardTask;

public interface AccountView {
    //退出登录
    void logout();
    void logoutErr(int code);
    void logoutException(String exceptionMessage, Throwable e);


    //获取提现说明数据
    void getFenreVelDetail(RewardTask rewardTask);
    void getFenreVelDetailErr(int code);
    void getFenreVelDetailException(String exceptionMessage, Throwable e);

    //获取问答数据
    void getFeedbackQaList(ArrayList<FeedbackQaItem> feedbackQaItem);
    void getFeedbackQaListErr(int code);
    void getFeedbackQaListException(String exceptionMessage, Throwable e);

    //检测新版本
    void checkNewVersionErr(int code);
    void checkNewVersionException(String exceptionMessage, Throwable e);

    void findNewVersion(AppVerInfoEntity entity);
    void noNewVersion();


}
