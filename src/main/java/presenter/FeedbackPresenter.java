package presenter;

import java.io.File;
import java.util.ArrayList;

/**
 * Requests of the feedback editor; results go to its FeedbackEditView.
 */
public interface FeedbackPresenter {

    void requestFeedbackCategory();

    void submitFeedback(int categoryId, String description, ArrayList<File> images);
}
