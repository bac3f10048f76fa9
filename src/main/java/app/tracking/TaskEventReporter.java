/*
 * Implements TaskEventListener by forwarding each method to a single ApiClient request, passing
 * the caller's ResultCallback on unchanged. Which request a method sends is fixed by its body
 * alone; e.g. reportTaskStart calls getRecentTasks and reportTaskReward calls getNoticeList. The
 * eight callback-only methods send a null parameter map, and the other three build a small map of
 * string ids.
 */
package app.tracking;

import java.util.HashMap;

import entity.InterstitialDetail;

import app.net.ApiClient;
import app.net.ResultCallback;
import main.MainView;

public class TaskEventReporter implements TaskEventListener {
    private MainView analytics;

    public TaskEventReporter(MainView analytics) {
        this.analytics = analytics;
    }

    @Override
    public void reportTaskStart(final ResultCallback resultCallback) {

        ApiClient.getInstance().getRecentTasks(null, resultCallback);

    }

    @Override
    public void reportTaskFinish(final ResultCallback resultCallback) {

        ApiClient.getInstance().getUserPoints(null, resultCallback);

    }

    @Override
    public void reportTaskClick(final ResultCallback resultCallback) {

        ApiClient.getInstance().checkNewVersion(null, resultCallback);

    }

    @Override
    public void reportTaskExpose(final ResultCallback resultCallback) {

        ApiClient.getInstance().getCoinRules(null, resultCallback);

    }

    @Override
    public void reportTaskFail(final ResultCallback resultCallback) {

        ApiClient.getInstance().getGameInfo(null, resultCallback);

    }

    @Override
    public void reportTaskSkip(final ResultCallback resultCallback) {

        ApiClient.getInstance().getConfig(null, resultCallback);

    }

    @Override
    public void reportTaskRetry(final ResultCallback resultCallback) {

        ApiClient.getInstance().getUserInfos(null, resultCallback);

    }

    @Override
    public void reportTaskReward(final ResultCallback resultCallback) {
        ApiClient.getInstance().getNoticeList(null, resultCallback);

    }

    /**
     * interstitialDetail, its task and its rule are all dereferenced, so a null in any of them
     * throws NullPointerException before the request is sent; both ids go out as decimal strings.
     */
    @Override
    public void reportTaskClaim(final InterstitialDetail interstitialDetail, final ResultCallback resultCallback) {

        HashMap<String, String> pairs = new HashMap<String, String>();
        pairs.put("task_id", String.valueOf(interstitialDetail.getTask().getId()));
        pairs.put("interstitial_rule_id", String.valueOf(interstitialDetail.getRule().getId()));
        ApiClient.getInstance().getNotifications(pairs, resultCallback);
    }

    @Override
    public void reportNoticeClick(final int id, final ResultCallback resultCallback) {
        // The int id is sent as its decimal string, e.g. 12 as "12".
        HashMap<String, String> pairs = new HashMap<String, String>();
        pairs.put("notice_id", String.valueOf(id));
        ApiClient.getInstance().readNotice(pairs, resultCallback);

    }

    @Override
    public void reportInterstitialShow( String ad_id, final ResultCallback resultCallback) {
        // ad_id goes in unchanged under interstitial_rule_id, null included, since HashMap accepts
        // null values.
        HashMap<String, String> pairs = new HashMap<String, String>();
        pairs.put("interstitial_rule_id", ad_id);
        ApiClient.getInstance().getDeviceConfig(pairs, resultCallback);

    }

}
