package invitemodel;

import app.net.ResultCallback;

/**
 * Requests of the invite tab; results arrive only through the callback.
 */
public interface InviteModel {

    void checkForceUpdate(ResultCallback callback);

    void getUserPoints4(ResultCallback callback);

    void getInviteContent2(ResultCallback callback);

    void getInviteBanner2(int location, ResultCallback callback);

    void getInviteStatistic2(ResultCallback callback);
}
