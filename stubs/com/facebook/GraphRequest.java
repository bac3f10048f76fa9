// Stand-in for the Facebook SDK's GraphRequest (not served here): a "me" request answers on the main
// thread, with no network, from the account of the token; name and picture url come from the system
// properties facebook.stub.name (default "Test User") and facebook.stub.pictureUrl (no picture if unset).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * executeAsync here builds the answer locally from the token and system properties and returns
 * nothing, unlike the Facebook SDK, which sends the request to the Graph API and returns a
 * GraphRequestAsyncTask; a null token gives a null object.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject obj, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = accessToken == null ? null : me();
            if (callback != null) {
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }

    private JSONObject me() {
        String fields = parameters.getString("fields", "id,name");
        String pictureUrl = System.getProperty("facebook.stub.pictureUrl");
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                switch (field.trim()) {
                    case "id":
                        me.put("id", accessToken.getUserId());
                        break;
                    case "name":
                        me.put("name", System.getProperty("facebook.stub.name", "Test User"));
                        break;
                    case "picture":
                        if (pictureUrl != null) {
                            me.put("picture", new JSONObject().put("data", new JSONObject().put("url", pictureUrl)));
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return me;
    }
}
