/*
 * Holds one Q&A entry as decoded by Gson. Fields have getters only, so their values come solely
 * from the decoded JSON.
 */
package qa;

import com.google.gson.annotations.SerializedName;

/**
 * One question and its answer in the Q&A list (/v1/qa/list).
 */
public class FeedbackQaItem {
    /**
     * Keys absent from the JSON leave the defaults, 0 for id and null for each string.
     */
    @SerializedName("id")
    private long id;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("question")
    private String question;
    @SerializedName("answer")
    private String answer;

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
