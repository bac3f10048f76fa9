/*
 * Asks the task-category API for categories and sends the outcome to a view callback. A success is
 * cast to TaskCategories and passed on. If the cast fails, the view gets the same exception
 * callback as a transport exception. An API error passes only its response code.
 */
package app.task.presenter;

import app.net.ResultCallback;
import app.task.model.TaskCategories;
import com.android.gift.ui.task.mtab.TaskCategoryCallback;
import api.TaskCategoryApi;
import api.TaskCategoryApiImpl;

public class TaskCategoryPresenterImpl implements TaskCategoryPresenter {

    private TaskCategoryApi api;
    private TaskCategoryCallback view;

    public TaskCategoryPresenterImpl(TaskCategoryCallback view) {
        this.view = view;
        // The API object receives this presenter when it is created, so it exists before
        // loadTaskCategory can run.
        api = new TaskCategoryApiImpl(this);
    }

    @Override
    public void loadTaskCategory() {
        // Each load uses a fresh callback instance.
        api.loadCategories(new CategoryCallback());
    }

    private class CategoryCallback implements ResultCallback {

        @Override
        public void onSuccess(int responseCode, Object responseContent) {
            try {
                // A payload of another type throws ClassCastException here, which the catch below
                // turns into the exception path.
                TaskCategories response = (TaskCategories) responseContent;
                view.getTaskCategory(response);
            } catch (Exception e) {
                view.getTaskCategoryxception("data convert exception.", e);
            }
        }

        @Override
        public void onError(int responseCode, Object responseContent) {
            // The response content is dropped here; the view sees only the code.
            view.getTaskCategoryErr(responseCode);
        }

        @Override
        public void onException(String description, Throwable exception) {
            view.getTaskCategoryxception(description, exception);
        }
    }
}
