package presenter;

/**
 * Requests of the account screen; results go to its AccountView.
 */
public interface AccountPresenter {

    /**
     * Loads the Q&A list, which decides whether feedback opens the Q&A or the feedback list.
     */
    void requestFeedbackQaList();

    void loadFenreVelDetail();

    void logout();

    void checkNewVersion();
}
