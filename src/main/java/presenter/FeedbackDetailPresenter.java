package presenter;

/**
 * Requests of the feedback detail screen; results go to its FeedbackDetailView.
 */
public interface FeedbackDetailPresenter {

    void getFeedbackDetail(long fid);

    void cleanUnreadMark(long fid);
}
