// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (not served here): no network; getToken
// completes at once with the token from the system property firebase.stub.messagingToken (fixed default).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(System.getProperty("firebase.stub.messagingToken", "stub-firebase-messaging-token"));
    }
}
