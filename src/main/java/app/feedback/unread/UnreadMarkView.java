package app.feedback.unread;

//- Presenter contract for the feedback list and its unread mark
public interface UnreadMarkView
{
    //=================================================
    //- only pass data to P
    void loadFeedbackList( int currentPage, int pageSize, int type);

    /**
     * Clears the unread mark; the outcome reaches the view through a callback.
     */
    void cleanUnreadMark();
}
