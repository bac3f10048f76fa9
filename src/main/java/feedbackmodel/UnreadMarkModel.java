package feedbackmodel;

import app.net.ResultCallback;

/**
 * Requests of the feedback list and its unread mark; results arrive only through the callback.
 */
public interface UnreadMarkModel {

    void loadFeedbackList(int currentPage, int pageSize, int type, ResultCallback callback);

    void cleanUnreadMark(ResultCallback callback);
}
