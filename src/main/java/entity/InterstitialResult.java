package entity;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of /v1/interstitial/click.
 */
public class InterstitialResult {
    /**
     * 1 when the task can be opened; otherwise message says why not.
     */
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
