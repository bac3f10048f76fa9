// Stand-in for the Facebook SDK's ShareDialog (not served here): show() opens no screen and uses no
// network; the registered callback gets, on the main thread, the outcome named by the system property
// facebook.stub.share: "cancel" → onCancel, "error" → onError, anything else (or unset) → onSuccess
// with a fixed post id.
package com.facebook.share.widget;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Fragment fragment) {
    }

    /** Every content type can be shown by the stand-in. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            String outcome = System.getProperty("facebook.stub.share", "success");
            if ("cancel".equals(outcome)) {
                callback.onCancel();
            } else if ("error".equals(outcome)) {
                callback.onError(new FacebookException("share failed (stand-in)"));
            } else {
                callback.onSuccess(new Sharer.Result("stub-post-id"));
            }
        });
    }
}
