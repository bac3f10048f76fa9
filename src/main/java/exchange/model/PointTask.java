package exchange.model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of /v1/user/points/detail: a task, how many of its steps are done, when and how many
 * points it gave, and the reason when the task was rejected.
 */
public class PointTask {

    @SerializedName("name")
    private String name;

    @SerializedName("total_step")
    private int totalStep;

    @SerializedName("cur_step")
    private int curStep;

    @SerializedName("time")
    private String time;

    @SerializedName("points")
    private int point;

    @SerializedName("reject_reason")
    private String rejectReason;

    public String getName() {
        return name;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public int getCurStep() {
        return curStep;
    }

    public String getTime() {
        return time;
    }

    public int getPoint() {
        return point;
    }

    public String getRejectReason() {
        return rejectReason;
    }
}
