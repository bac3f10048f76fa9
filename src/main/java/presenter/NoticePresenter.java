package presenter;

/**
 * Requests of the notice list screen; results go to its NoticeView.
 */
public interface NoticePresenter {

    void requestNoticeList();

    /**
     * Marks the notice with this id as read on the server.
     */
    void readNotice(int id);
}
