package com.android.gift.ui.feedback.list;

import feedbacklist.FeedbackListResult;

/**
 * Results of the feedback list screen's requests (app.feedback.unread.UnreadMarkPresenter).
 */
public interface FeedbackListView {

    void getFeedbackList(FeedbackListResult result);

    /**
     * The failed request's page, size and type come back with the code.
     */
    void getFeedbackListErr(int currentPage, int pageSize, int type, int errCode);

    void getFeedbackListException(int currentPage, int pageSize, int type, String msg, Throwable e);

    void cleanUnreadMark();

    void cleanUnreadMarkErr(int errCode);

    void cleanUnreadMarkException(String msg, Throwable e);
}
