package model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One feedback the user sent, with the reply if there is one (/v1/feedback/list).
 */
public class FeedbackEntity {
    @SerializedName("reference_id")
    private long referenceId;
    @SerializedName("time")
    private String time;
    @SerializedName("description")
    private String description;
    @SerializedName("response")
    private String response;
    @SerializedName("images")
    private List<String> images;
    /** 1 when the reply has been read, 0 while it is unread (FeedbackDetailActivity.KEY_READ). */
    @SerializedName("read")
    private int read;

    public long getReferenceId() {
        return referenceId;
    }

    public String getTime() {
        return time;
    }

    public String getDescription() {
        return description;
    }

    public String getResponse() {
        return response;
    }

    public List<String> getImages() {
        return images;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
