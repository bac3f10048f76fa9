/*
 * Declares the five requests an invite screen's presenter accepts; none returns a value.
 */
package app.invite.presenter;

public interface InvitePresenter {

    void checkForceUpdate();

    void getUserPoints4();

    void getInviteContent2();

    void getInviteBanner2(int location);

    void getInviteStatistic2();
}
