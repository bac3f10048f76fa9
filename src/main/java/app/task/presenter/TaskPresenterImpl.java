/*
 * Forwards each task request to a TaskApi and routes its result to a TaskCallback view through one
 * inner callback class per request kind. Each callback has success, error and exception branches.
 * The list and action callbacks copy their request arguments so the view can tell which request
 * failed. A success payload that cannot be cast or read is reported through the same exception
 * method as a transport exception. The API object is built in the constructor and receives this
 * presenter.
 */
package app.task.presenter;

import app.net.ResultCallback;
import app.task.model.TaskResponse;
import com.android.gift.ui.task.mtab.TaskCallback;
import com.google.gson.internal.LinkedTreeMap;
import entity.LocationEntity;
import api.TaskApi;
import api.TaskApiImpl;

public class TaskPresenterImpl implements TaskPresenter {

    private TaskApi api;
    private TaskCallback view;

    public TaskPresenterImpl(TaskCallback view) {
        this.view = view;
        api = new TaskApiImpl(this);
    }

    @Override
    public void checkForceUpdate() {
        api.checkUpdate(new ForceUpdateCallback());
    }

    @Override
    public void loadTaskBanner(int type) {
        api.loadBanner(type, new BannerCallback());
    }

    @Override
    public void loadTaskList(int task_type, int cate_id, int page, int pagesize) {
        // pagesize goes only to the API; the callback keeps type, category and page for error
        // reporting.
        api.loadList(task_type, cate_id, page, pagesize, new TaskListCallback(task_type, cate_id, page));
    }

    @Override
    public void doTaskAction(long task_id, String type) {
        // The type string is not sent to the API. It is held in the callback and handed back to
        // the view with the result.
        api.doAction(task_id, new TaskActionCallback(task_id, type));
    }

    /**
     * Sends a LocationEntity banner to the view, or reports an error code or exception.
     */
    private class BannerCallback implements ResultCallback {

        @Override
        public void onSuccess(int responseCode, Object responseContent) {
            try {
                LocationEntity response = (LocationEntity) responseContent;
                view.getTaskBanner(response);
            } catch (Exception e) {
                view.getTaskBannernException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int responseCode, Object responseContent) {
            view.getTaskBannerErr(responseCode);
        }

        @Override
        public void onException(String description, Throwable exception) {
            view.getTaskBannernException(description, exception);
        }
    }

    /**
     * Keeps the request's type, category and page. Failure reports then identify the page that did
     * not load, for example page 3 of category 5.
     */
    private class TaskListCallback implements ResultCallback {
        private int task_type, cate_id, page;

        public TaskListCallback(int task_type, int cate_id, int page) {
            this.task_type = task_type;
            this.cate_id = cate_id;
            this.page = page;
        }

        @Override
        public void onSuccess(int responseCode, Object responseContent) {
            try {
                TaskResponse response = (TaskResponse) responseContent;
                view.getTaskList(response);
            } catch (Exception e) {
                // Cast failures are reported with the request parameters, just like transport
                // exceptions.
                view.getTaskListException(task_type, cate_id, page, "data convert exception.", e);
            }
        }

        @Override
        public void onError(int responseCode, Object responseContent) {
            view.getTaskListErr(task_type, cate_id, page, responseCode);
        }

        @Override
        public void onException(String description, Throwable exception) {
            view.getTaskListException(task_type, cate_id, page, description, exception);
        }
    }

    /**
     * Reads the update fields from an untyped map. Gson stores JSON numbers there as Double.
     */
    private class ForceUpdateCallback implements ResultCallback {

        @Override
        public void onSuccess(int responseCode, Object responseContent) {
            try {
                LinkedTreeMap response = (LinkedTreeMap) responseContent;
                // A JSON value of 1 arrives as 1.0 and becomes 1. A missing key gives null and a
                // NullPointerException, and a non-numeric value fails the cast. Both land in the
                // catch and the exception callback.
                int forceUpdate = ((Double) response.get("force_update")).intValue();
                // The other fields are read only when forceUpdate is exactly 1. Any other value
                // skips them, so they may be absent.
                if (forceUpdate == 1) {
                    int updateType = ((Double) response.get("update_type")).intValue();
                    String image = (String) response.get("image");
                    String desc = (String) response.get("description");
                    int interval = ((Double) response.get("interval")).intValue();
                    String downloadUrl = (String) response.get("download_url");
                    view.forceUpdateNewVersion(forceUpdate, updateType, image, desc, interval, downloadUrl);
                } else {
                    // Reports the flag with zero and null placeholders for the update details.
                    view.forceUpdateNewVersion(forceUpdate, 0, null, null, 0, null);
                }
            } catch (Exception e) {
                view.forceUpdateNewVersionException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int responseCode, Object responseContent) {
            view.forceUpdateNewVersionErr(responseCode);
        }

        @Override
        public void onException(String description, Throwable exception) {
            view.forceUpdateNewVersionException(description, exception);
        }
    }

    /**
     * Ignores the response content. On success the view gets only the task id and the action
     * string kept from the request.
     */
    private class TaskActionCallback implements ResultCallback {

        private long taskId;
        private String action;

        public TaskActionCallback(long taskId, String action) {
            this.taskId = taskId;
            this.action = action;
        }

        @Override
        public void onSuccess(int responseCode, Object responseContent) {
            view.doTaskAction(taskId, action);
        }

        @Override
        public void onError(int responseCode, Object responseContent) {
            // Errors and exceptions carry the task id but not the action string.
            view.doTaskActionErr(taskId, responseCode);
        }

        @Override
        public void onException(String description, Throwable exception) {
            view.doTaskActionException(taskId, description, exception);
        }
    }
}
