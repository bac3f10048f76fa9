package com.android.gift.ui.login;

/**
 * Because this extends LoginView, implementers must also handle all three login callbacks.
 */
public interface InviterInfoView extends LoginView {

    /**
     * obtain inviter information
     */
    void getInviterInfo(String inviteCode, String androidId);

    /**
     * obtain inviter information failed
     */
    void getInviterInfoErr(String inviteCode, int elapsedTime);

    /**
     * Obtaining inviter information failed with an exception
     */
    void getInviterInfoException(String inviteCode, String androidId, Throwable throwable);
}
