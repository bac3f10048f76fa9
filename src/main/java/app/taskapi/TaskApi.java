/*
 * Declares the task-related network calls; each one hands its outcome to a ResultCallback instead
 * of returning a value.
 */
package app.taskapi;

import entity.InterstitialDetail;

import app.net.ResultCallback;

public interface TaskApi {
    void fetchInterstitial(String ruleId, ResultCallback cb);
    void submitTaskResult(InterstitialDetail d, ResultCallback cb);
    void fetchTaskList(ResultCallback cb);
    void fetchExchangeRecords(int limit, int offset, int priority, int exchangeType, int tag, ResultCallback cb);
}
