/*
 * Declares the login request and the inviter-info lookup by user name.
 */
package app.gift.api;

import app.telephony.SimInfo;

public interface LoginApi {
    void requestInviterInfo(String value);

    void login2(int n, String string2, String string3, SimInfo simInfo, int n2, String string4);
}
