package app.invite.presenter;

/**
 * Pages of the users and devices the current user has invited; results go to its
 * InvitedUserPointsView.
 */
public interface InvitePresenter2 {

    /**
     * page starts at 1; type 1 asks for invited users with the points they brought, type 2 for
     * new devices with their reward.
     */
    void loadInvitedUserPoints(int page, int size, int type);
}
