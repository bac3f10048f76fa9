/*
 * Serves the feedback Q&A screen. requestFeedbackQaList starts a load on a TaskApiImpl that the
 * presenter creates itself. A private callback then turns each of the three outcomes into exactly
 * one call on the view that was passed to the constructor.
 */
package presenter;

import com.android.gift.ui.feedback.qa.FeedbackQaView;

import app.net.ResultCallback;
import app.task.api.TaskApi;
import app.task.api.TaskApiImpl;
import qa.QaListResult;

/**
 * Loads the Q&A list through app.task.api.TaskApi (loadDefault is the /v1/qa/list request) and
 * sends success, failure or exception to the matching view method.
 */
public class FeedbackQaPresenterImpl implements FeedbackQaPresenter {

    private FeedbackQaView view;
    private TaskApi model;

    public FeedbackQaPresenterImpl(FeedbackQaView view) {
        this.view = view;
        // The model is always a fresh TaskApiImpl, and nothing can replace it later.
        this.model = new TaskApiImpl();
    }

    @Override
    public void requestFeedbackQaList() {
        model.loadDefault(new FeedbackQaListCallback());
    }

    private class FeedbackQaListCallback implements ResultCallback {

        @Override
        public void onSuccess(int result, Object data) {
            try {
                QaListResult response = (QaListResult) data;
                // A null payload reaches the view as a null list. Any exception thrown by the cast
                // or by the view's own handler falls into the catch below.
                view.getFeedbackQaList(response == null ? null : response.getList());
            } catch (Exception e) {
                // A payload of another type ends here as a conversion exception, not as a server
                // error.
                view.getFeedbackQaListException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errCode, Object data) {
            view.getFeedbackQaListErr(errCode);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.getFeedbackQaListException(msg, tr);
        }
    }
}
