package presenter;

import com.android.gift.ui.feedback.edit.FeedbackEditView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.net.ApiClient;
import app.net.ResultCallback;
import feedbackcategory.FeedbackCategory;

/**
 * The categories are requested as soon as the presenter is made (the editor itself only asks
 * again after a failure). Each request gets a fresh callback that sends success, failure or
 * exception to the matching view method.
 */
public class FeedbackPresenterImpl implements FeedbackPresenter {

    private FeedbackEditView view;

    public FeedbackPresenterImpl(FeedbackEditView view) {
        this.view = view;
        requestFeedbackCategory();
    }

    @Override
    public void requestFeedbackCategory() {
        ApiClient.getInstance().getFeedbackCategory(null, new FeedbackCategoryCallback());
    }

    /**
     * POST /v1/feedback/reply with the keys category_id and description, and the pictures as
     * file parts.
     */
    @Override
    public void submitFeedback(int categoryId, String description, ArrayList<File> images) {
        HashMap<String, String> params = new HashMap<>();
        params.put("category_id", String.valueOf(categoryId));
        params.put("description", description);
        ApiClient.getInstance().submitFeedback(params, images, new SubmitFeedbackCallback());
    }

    private class FeedbackCategoryCallback implements ResultCallback {

        @Override
        public void onSuccess(int result, Object data) {
            try {
                ArrayList<FeedbackCategory> categoryList = (ArrayList<FeedbackCategory>) data;
                view.getFeedbackCategory(categoryList);
            } catch (Exception e) {
                view.getFeedbackCategoryException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errCode, Object data) {
            view.getFeedbackCategoryErr(errCode);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.getFeedbackCategoryException(msg, tr);
        }
    }

    private class SubmitFeedbackCallback implements ResultCallback {

        @Override
        public void onSuccess(int result, Object data) {
            view.submitFeedback();
        }

        @Override
        public void onFailure2(int errCode, Object data) {
            view.submitFeedbackErr(errCode);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.submitFeedbackException(msg, tr);
        }
    }
}
