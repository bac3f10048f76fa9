/*
 * Builds query parameters for task requests and hands them to the shared ApiClient.
 */
package app.task.api;

import java.util.HashMap;

import app.net.ApiClient;
import app.net.ResultCallback;

public class TaskApiImpl implements TaskApi {

    @Override
    public void fetchTasks(int count, int offset, int priority, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(count));
        // -666 marks an omitted value. For example, fetchTasks(20, -666, 3, cb) sends limit=20 and
        // priority=3 but no offset. Limit is always sent.
        if (offset != -666) {
            params.put("offset", String.valueOf(offset));
        }
        if (priority != -666) {
            params.put("priority", String.valueOf(priority));
        }
        ApiClient.getInstance().getFeedbackList(params, callback);
    }

    @Override
    public void loadDefault(ResultCallback callback) {
        ApiClient.getInstance().getFeedbackQaList(null, callback);
    }
}
