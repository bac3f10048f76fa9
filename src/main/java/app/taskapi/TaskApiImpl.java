/*
 * Implements TaskApi by turning each call's arguments into a string parameter map and passing it,
 * with the caller's callback, to the matching ApiClient singleton method; results arrive only
 * through that callback.
 */
package app.taskapi;

import java.util.HashMap;
import java.util.Map;

import entity.InterstitialDetail;

import app.net.ApiClient;
import app.net.ResultCallback;
import exchange.presenter.ExchangeGoodsPresenter;

public class TaskApiImpl implements TaskApi {
    /**
     * The presenter argument is not kept, so instances hold no state.
     */
    public TaskApiImpl(ExchangeGoodsPresenter ignored) {}

    @Override
    public void fetchInterstitial(String interstitialRuleId, ResultCallback cb) {
        HashMap<String, String> p = new HashMap<>();
        p.put("interstitial_rule_id", interstitialRuleId);
        ApiClient.getInstance().getDeviceConfig(p, cb);
    }

    @Override
    public void submitTaskResult(InterstitialDetail d, ResultCallback cb) {
        HashMap<String, String> p = new HashMap<>();
        // Both ids are read from the detail's task and rule and sent as decimal strings.
        p.put("task_id", String.valueOf(d.getTask().getId()));
        p.put("interstitial_rule_id", String.valueOf(d.getRule().getId()));
        ApiClient.getInstance().getNotifications(p, cb);
    }

    @Override
    public void fetchTaskList(ResultCallback cb) {
        // Sent with no parameter map.
        ApiClient.getInstance().getConfig(null, cb);
    }

    @Override
    public void fetchExchangeRecords(int limit, int offset, int priority, int exchangeType, int tag, ResultCallback cb) {
        // Example: limit 20, offset 40, priority -666, exchangeType 1 and tag 0 send only limit,
        // offset and exchange_type.
        HashMap<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        params.put("exchange_type", String.valueOf(exchangeType));
        // -666 means: do not filter by priority
        if (priority != -666) params.put("priority", String.valueOf(priority));
        // tag is the country version (app_type); 0 means it is not known yet.
        if (tag != 0) params.put("app_type", String.valueOf(tag));
        ApiClient.getInstance().getExchangeGoodsList(params, cb);
    }
}
