package exchange2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import app.task.model.TaskPage;

/**
 * Payload of /v1/exchange/list: one page of goods and the cursor (offset, priority) of the next
 * page.
 */
public class GoodsListResponse {

    @SerializedName("data")
    private ArrayList<GoodsEntity> data;

    @SerializedName("meta")
    private TaskPage meta;

    /**
     * The exchange tab reads the goods as getData(), the category screen as getList().
     */
    public ArrayList<GoodsEntity> getData() {
        return data;
    }

    public ArrayList<GoodsEntity> getList() {
        return data;
    }

    public TaskPage getMeta() {
        return meta;
    }
}
