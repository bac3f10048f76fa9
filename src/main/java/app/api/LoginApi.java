package app.api;

import app.net.ResultCallback;
import app.telephony.SimInfo;

/**
 * Login requests of the SIM and user name login screens.
 */
public interface LoginApi {
    /** Asks who owns an invitation code. */
    void submitInvitationCode(String invitationCode, ResultCallback callback);

    /**
     * Logs in: type 1 with a SIM card (and the user name bound to it, if any), type 2 with a user
     * name and an optional invitation code.
     */
    void login(int loginType, String userName, String invitationCode, SimInfo simInfo, int appType, String channel,
               ResultCallback callback);
}
