/*
 * Forwards the task category request to ApiClient with no parameters and hands the caller's
 * callback through unchanged.
 */
package api;

import app.net.ApiClient;
import app.net.ResultCallback;
import app.task.presenter.TaskCategoryPresenter;

public class TaskCategoryApiImpl implements TaskCategoryApi {

    public TaskCategoryApiImpl(TaskCategoryPresenter presenter) {
    }

    @Override
    public void loadCategories(ResultCallback callback) {
        // /v1/tasks/categories takes only the common parameters.
        ApiClient.getInstance().getTaskCategories(null, callback);
    }
}
