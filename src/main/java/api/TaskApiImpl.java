/*
 * Maps the task list page's requests onto ApiClient and passes each callback through unchanged, so
 * the result reaches the caller. The banner, list and action requests each build a new parameter
 * map with every number as a decimal string.
 */
package api;

import java.util.HashMap;

import app.net.ApiClient;
import app.net.ResultCallback;
import app.task.presenter.TaskPresenter;

public class TaskApiImpl implements TaskApi {

    public TaskApiImpl(TaskPresenter presenter) {
    }

    @Override
    public void checkUpdate(ResultCallback callback) {
        // /check_update takes only the common parameters.
        ApiClient.getInstance().getRecentTasks(null, callback);
    }

    @Override
    public void loadBanner(int location, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // location is sent whatever its value, since no placeholder drops it.
        params.put("location", String.valueOf(location));
        ApiClient.getInstance().getBannerAd(params, callback);
    }

    @Override
    public void loadList(int limit, int offset, int priority, int categoryId, ResultCallback callback) {
        // limit and cate_id are always sent, and only offset and priority can be dropped. Example:
        // limit 10, offset -666, priority -666, categoryId 5 sends limit=10 and cate_id=5.
        HashMap<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(limit));
        // -666 means leave the key out, as on the first page.
        if (offset != -666) {
            params.put("offset", String.valueOf(offset));
        }
        if (priority != -666) {
            params.put("priority", String.valueOf(priority));
        }
        params.put("cate_id", String.valueOf(categoryId));
        ApiClient.getInstance().getTaskList(params, callback);
    }

    @Override
    public void doAction(long taskId, ResultCallback callback) {
        // /v1/tasks/action names the task "adid", as the task step requests do.
        HashMap<String, String> params = new HashMap<>();
        params.put("adid", String.valueOf(taskId));
        ApiClient.getInstance().doTaskAction(params, callback);
    }
}
