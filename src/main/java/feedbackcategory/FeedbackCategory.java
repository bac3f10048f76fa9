package feedbackcategory;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of /v1/feedback/category.
 */
public class FeedbackCategory {
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
