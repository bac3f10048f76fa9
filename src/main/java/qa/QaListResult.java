/*
 * Wraps the decoded list of Q&A entries.
 */
package qa;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Payload of /v1/qa/list.
 */
public class QaListResult {

    /**
     * This is null when the key is absent, and the presenter hands that null to the view.
     */
    @SerializedName("list")
    private ArrayList<FeedbackQaItem> list;

    public ArrayList<FeedbackQaItem> getList() {
        return list;
    }
}
