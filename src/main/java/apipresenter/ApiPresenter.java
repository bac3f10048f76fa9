package apipresenter;

import java.io.File;
import java.util.ArrayList;

/**
 * Requests of the task detail screen (app.feedback.api.FeedbackApi sends them). Each result goes
 * to the screen's com.android.gift.ui.task.detail.TaskDetailCallback.
 */
public interface ApiPresenter {

    /**
     * redirectUrl may be empty; it is then left out of the request.
     */
    void requestTaskDetail(long taskId, String redirectUrl);

    /**
     * Asks whether a waiting step can be started now.
     */
    void requestTaskStepOpenTime(long taskId, long stepId);

    void submitTaskImage(long taskId, long stepId, int step, ArrayList<File> files);

    void doTaskAction(long taskId, long stepId);
}
