/*
 * Holds one feedback's detail, filled by Gson from the JSON key named in each annotation. The
 * class has getters but no setters or constructor logic, so its values come only from
 * deserialisation.
 */
package feedbackdetail;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Payload of /v1/feedback/detail.
 */
public class FeedbackDetail {

    @SerializedName("reply")
    private String reply;
    @SerializedName("phone")
    private String phone;
    @SerializedName("title")
    private String title;
    @SerializedName("time")
    private String time;
    @SerializedName("category")
    private String category;
    @SerializedName("description")
    private String description;
    /**
     * Stays null when the payload has no screenshots key.
     */
    @SerializedName("screenshots")
    private ArrayList<String> screenshots;

    public String getReply() {
        return reply;
    }

    public String getPhone() {
        return phone;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the field itself, so a caller that changes the list changes this object's list too.
     */
    public ArrayList<String> getScreenshots() {
        return screenshots;
    }
}
