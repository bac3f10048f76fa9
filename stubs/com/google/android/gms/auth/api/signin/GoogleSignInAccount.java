// Stand-in for Google Sign-In's GoogleSignInAccount (play-services-auth, a sign-in service not used here):
// the account the stand-in sign-in screen hands back; no network.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * A signed-in Google account: its id, ID token, e-mail, display name and photo URL.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String email;
    private final String displayName;
    private final Uri photoUrl;

    GoogleSignInAccount(String id, String idToken, String email, String displayName, Uri photoUrl) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
