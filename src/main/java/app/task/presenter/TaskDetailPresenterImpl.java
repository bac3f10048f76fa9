/*
 * Turns four view requests into FeedbackApi calls and routes each reply back to
 * TaskDetailCallback. Every request builds its own callback object that captures the ids it was
 * made with, so replies can be matched to their task and step even when several are in flight; all
 * of them share the single view field. Success passes the parsed result, or nothing, to the view,
 * while errors and exceptions always carry those captured ids.
 */
package app.task.presenter;

import java.io.File;
import java.util.ArrayList;

import apipresenter.ApiPresenter;
import app.feedback.api.FeedbackApi;
import app.feedback.api.FeedbackApiImpl;
import app.net.ResultCallback;
import com.android.gift.ui.task.detail.TaskDetailCallback;
import taskdetail.TaskDetailResult;

/**
 * Task detail presenter. The server calls the task "adid", so the task id is sent under that key.
 */
public class TaskDetailPresenterImpl implements ApiPresenter {

    private FeedbackApi api;
    private TaskDetailCallback view;

    public TaskDetailPresenterImpl(TaskDetailCallback view) {
        this.view = view;
        api = new FeedbackApiImpl(this);
    }

    @Override
    public void requestTaskDetail(long taskId, String redirectUrl) {
        // taskId is kept in the callback because on success the result is handed to the view
        // without the id.
        api.queryByRedirectUrl(taskId, redirectUrl, new TaskDetailResultCallback(taskId));
    }

    @Override
    public void requestTaskStepOpenTime(long taskId, long stepId) {
        api.queryStepResult(taskId, stepId, new StepOpenTimeCallback(taskId, stepId));
    }

    @Override
    public void submitTaskImage(long taskId, long stepId, int step, ArrayList<File> files) {
        // stepId is not sent to uploadFiles; only the callback keeps it, for the error reports.
        api.uploadFiles(taskId, step, files, new SubmitImageCallback(taskId, stepId, step));
    }

    @Override
    public void doTaskAction(long taskId, long stepId) {
        api.queryStep(taskId, stepId, new TaskActionCallback(taskId, stepId));
    }

    private class TaskDetailResultCallback implements ResultCallback {
        private long taskId;

        public TaskDetailResultCallback(long taskId) {
            this.taskId = taskId;
        }

        @Override
        public void onSuccess(int responseCode, Object responseContent) {
            TaskDetailResult response;
            try {
                // A response of another type throws ClassCastException here and is reported as a
                // conversion exception instead of reaching getTaskDetail; a null response passes
                // the cast and is handed on as null.
                response = (TaskDetailResult) responseContent;
            } catch (Exception e) {
                view.getTaskDetailException(taskId, "data convert exception.", e);
                return;
            }
            // This call sits outside the try, so an exception thrown by the view is not mistaken
            // for a conversion failure.
            view.getTaskDetail(response);
        }

        @Override
        public void onError(int responseCode, Object responseContent) {
            view.getTaskDetailErr(taskId, responseCode);
        }

        @Override
        public void onException(String description, Throwable exception) {
            view.getTaskDetailException(taskId, description, exception);
        }
    }

    /**
     * A success answer means the step can be started now.
     */
    private class StepOpenTimeCallback implements ResultCallback {
        private long taskId, stepId;

        public StepOpenTimeCallback(long taskId, long stepId) {
            this.taskId = taskId;
            this.stepId = stepId;
        }

        @Override
        public void onSuccess(int responseCode, Object responseContent) {
            // The reply content is not read: the flag is always true and the last argument always
            // null.
            view.getTaskStepOpenTime(true, taskId, stepId, null);
        }

        @Override
        public void onError(int responseCode, Object responseContent) {
            view.getTaskStepOpenTimeErr(taskId, stepId, responseCode);
        }

        @Override
        public void onException(String description, Throwable exception) {
            view.getTaskStepOpenTimeException(taskId, stepId, description, exception);
        }
    }

    /**
     * The error callbacks get the task id twice: as the task and as the adid the upload was sent
     * with.
     */
    private class SubmitImageCallback implements ResultCallback {
        private long taskId, stepId;
        private int step;

        public SubmitImageCallback(long taskId, long stepId, int step) {
            this.taskId = taskId;
            this.stepId = stepId;
            this.step = step;
        }

        @Override
        public void onSuccess(int responseCode, Object responseContent) {
            // The view is told only that the upload succeeded, without ids or content.
            view.submitTaskImage();
        }

        @Override
        public void onError(int responseCode, Object responseContent) {
            // Unlike the other error callbacks in this presenter, this one also forwards the raw
            // responseContent.
            view.submitTaskImageErr(taskId, taskId, stepId, step, responseCode, responseContent);
        }

        @Override
        public void onException(String description, Throwable exception) {
            view.submitTaskImageException(taskId, taskId, stepId, step, description, exception);
        }
    }

    private class TaskActionCallback implements ResultCallback {
        private long taskId, stepId;

        public TaskActionCallback(long taskId, long stepId) {
            this.taskId = taskId;
            this.stepId = stepId;
        }

        @Override
        public void onSuccess(int responseCode, Object responseContent) {
            // Success carries no ids, so the view is not told which task or step the action was
            // for.
            view.doTaskAction();
        }

        @Override
        public void onError(int responseCode, Object responseContent) {
            view.doTaskActionErr(taskId, stepId, responseCode);
        }

        @Override
        public void onException(String description, Throwable exception) {
            view.doTaskActionException(taskId, stepId, description, exception);
        }
    }
}
