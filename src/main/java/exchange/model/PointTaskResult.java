package exchange.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Payload of /v1/user/points/detail: the points earned from tasks, one page of task rows and the
 * offset of the next page.
 */
public class PointTaskResult {

    @SerializedName("total_points")
    private int totalPoints;

    @SerializedName("list")
    private ArrayList<PointTask> taskList;

    @SerializedName("paging")
    private Paging paging;

    public int getTotalPoints() {
        return totalPoints;
    }

    public ArrayList<PointTask> getTaskList() {
        return taskList;
    }

    public Paging getPaging() {
        return paging;
    }

    public static class Paging {

        @SerializedName("next_offset")
        private int nextOffset;

        public int getNextOffset() {
            return nextOffset;
        }
    }
}
