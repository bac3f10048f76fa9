/*
 * Declares eleven request methods that each report their outcome through the supplied
 * ResultCallback. reportNoticeClick takes a notice id, reportInterstitialShow an ad id string and
 * reportTaskClaim an InterstitialDetail; the rest take only the callback.
 */
package app.tracking;

import entity.InterstitialDetail;

import app.net.ResultCallback;

public interface TaskEventListener {

    void reportTaskStart(ResultCallback resultCallback);

    void reportTaskFinish(ResultCallback resultCallback);

    void reportTaskClick(ResultCallback resultCallback);

    void reportInterstitialShow( String ad_id, ResultCallback resultCallback);

    void reportTaskReward(ResultCallback resultCallback);

    void reportNoticeClick(int noticeID, ResultCallback resultCallback);

    void reportTaskClaim(InterstitialDetail interstitialDetail, ResultCallback resultCallback);

    void reportTaskFail(ResultCallback resultCallback);

    void reportTaskSkip(ResultCallback resultCallback);

    void reportTaskRetry(ResultCallback resultCallback);

    void reportTaskExpose(ResultCallback resultCallback);
}
