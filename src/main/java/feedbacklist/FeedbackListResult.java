/*
 * Wraps the feedback entries that Gson reads from the payload's list key.
 */
package feedbacklist;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import model.FeedbackEntity;

/**
 * Payload of /v1/feedback/list.
 */
public class FeedbackListResult {
    @SerializedName("list")
    private ArrayList<FeedbackEntity> list;

    public ArrayList<FeedbackEntity> getList() {
        return list;
    }
}
