package taskdetail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import model.TaskStep;

/**
 * Payload of /v1/tasks/detail: the task, its steps in order and its extra bonus stages.
 */
public class TaskDetailResult {

    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("icon")
    private String icon;

    @SerializedName("outline")
    private String outline;

    /**
     * Points of the whole task.
     */
    @SerializedName("points")
    private int points;

    /**
     * Step number of the step to do next.
     */
    @SerializedName("current_step")
    private int currentStep;

    /**
     * Sent with install and run-time reports of the apps the task opens.
     */
    @SerializedName("click_id")
    private String clickId;

    @SerializedName("is_promote")
    private int isPromote;

    @SerializedName("data_before_promote")
    private PromoteData dataBeforePromote;

    @SerializedName("steps")
    private List<TaskStep> steps;

    @SerializedName("extra_bonus")
    private List<ExtraBonusItem> extraBonus;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getOutline() {
        return outline;
    }

    public int getPoints() {
        return points;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public String getClickId() {
        return clickId;
    }

    public boolean isPromote() {
        return isPromote == 1;
    }

    public PromoteData getDataBeforePromote() {
        return dataBeforePromote;
    }

    public List<TaskStep> getSteps() {
        return steps;
    }

    public List<ExtraBonusItem> getExtraBonus() {
        return extraBonus;
    }

    /**
     * The points before the promotion, for the whole task and for each step (entry 0 is step 1),
     * and the promotion's remaining time in milliseconds.
     */
    public static class PromoteData {
        @SerializedName("points")
        private int points;

        @SerializedName("step_points")
        private int[] stepPoints;

        @SerializedName("countdown")
        private long countdown;

        public int getPoints() {
            return points;
        }

        public int[] getStepPoints() {
            return stepPoints;
        }

        public long getCountdown() {
            return countdown;
        }
    }

    /**
     * One extra bonus stage. Type 1 is a stage already reached; status 0 a stage not reached yet.
     */
    public static class ExtraBonusItem {
        @SerializedName("status")
        private int status;

        @SerializedName("type")
        private int type;

        @SerializedName("desc")
        private String desc;

        @SerializedName("point")
        private int point;

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public String getDesc() {
            return desc;
        }

        public int getPoint() {
            return point;
        }
    }
}
