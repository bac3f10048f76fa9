/*
 * Gson maps one feedback category with its id and name, and neither field has a setter after
 * parsing.
 */
package feedbackcategory;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of /v1/feedback/category.
 */
public class FeedbackCategory {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
