// Stand-in for Google Sign-In's sign-in screen (play-services-auth, a sign-in service not used here): shows
// nothing and uses no network; it finishes at once with RESULT_OK and the account set by the system
// properties google.stub.id, google.stub.name, google.stub.email, google.stub.idToken and
// google.stub.photoUrl (fixed defaults when unset).
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_REQUEST_EMAIL = "signin.requestEmail";
    public static final String EXTRA_SERVER_CLIENT_ID = "signin.serverClientId";
    public static final String EXTRA_ACCOUNT_ID = "signin.account.id";
    public static final String EXTRA_ACCOUNT_ID_TOKEN = "signin.account.idToken";
    public static final String EXTRA_ACCOUNT_EMAIL = "signin.account.email";
    public static final String EXTRA_ACCOUNT_DISPLAY_NAME = "signin.account.displayName";
    public static final String EXTRA_ACCOUNT_PHOTO_URL = "signin.account.photoUrl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent result = new Intent();
        result.putExtra(EXTRA_ACCOUNT_ID, System.getProperty("google.stub.id", "100000000000000000001"));
        result.putExtra(EXTRA_ACCOUNT_DISPLAY_NAME, System.getProperty("google.stub.name", "Stub User"));
        if (request.getBooleanExtra(EXTRA_REQUEST_EMAIL, false)) {
            result.putExtra(EXTRA_ACCOUNT_EMAIL, System.getProperty("google.stub.email", "stub.user@example.com"));
        }
        if (request.getStringExtra(EXTRA_SERVER_CLIENT_ID) != null) {
            result.putExtra(EXTRA_ACCOUNT_ID_TOKEN, System.getProperty("google.stub.idToken", "stub-google-id-token"));
        }
        result.putExtra(EXTRA_ACCOUNT_PHOTO_URL, System.getProperty("google.stub.photoUrl", ""));
        setResult(RESULT_OK, result);
        finish();
    }
}
