package presenter;

/**
 * Requests of the Q&A screen; results go to its FeedbackQaView.
 */
public interface FeedbackQaPresenter {

    void requestFeedbackQaList();
}
