package model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One step of a task in the /v1/tasks/detail payload. Flags arrive as ints, 1 meaning yes.
 */
public class TaskStep {

    @SerializedName("id")
    private long id;

    /**
     * 1-based position of the step in its task.
     */
    @SerializedName("step")
    private int step;

    @SerializedName("description")
    private String description;

    @SerializedName("pictures")
    private List<String> pictures;

    @SerializedName("desc_html")
    private String descHtml;

    @SerializedName("keyword")
    private String keyword;

    /**
     * 1 marks a completed step; 6 marks a step finished by uploading a picture.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("is_current")
    private int current;

    @SerializedName("is_active")
    private int active;

    @SerializedName("can_do")
    private int canDo;

    @SerializedName("is_finished")
    private int finished;

    @SerializedName("example_image")
    private String exampleImage;

    @SerializedName("countdown_seconds")
    private int countdownSeconds;

    @SerializedName("action_text")
    private String actionText;

    @SerializedName("points")
    private int points;

    @SerializedName("auto_open")
    private int autoOpen;

    @SerializedName("wait_tip")
    private String waitTip;

    @SerializedName("wait_seconds")
    private long waitSeconds;

    @SerializedName("extra_wait_seconds")
    private long extraWaitSeconds;

    /**
     * The page, store or app link the step's action opens; empty when the action needs no link.
     */
    @SerializedName("link")
    private String link;

    /**
     * How the link is opened and recorded: 1 open or install, 2 run the app, 3 only open.
     */
    @SerializedName("action_type")
    private int actionType;

    @SerializedName("package_name")
    private String packageName;

    /**
     * Seconds the opened app has to run for the step to count.
     */
    @SerializedName("app_target_time")
    private int appTargetTime;

    public long getId() {
        return id;
    }

    public int getStep() {
        return step;
    }

    /**
     * Same value as getStep.
     */
    public int getStepNo() {
        return step;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public String getDescHtml() {
        return descHtml;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getStatus() {
        return status;
    }

    public boolean isCurrent() {
        return current == 1;
    }

    public boolean isActive() {
        return active == 1;
    }

    public boolean isCanDo() {
        return canDo == 1;
    }

    public boolean isFinished() {
        return finished == 1;
    }

    public String getExampleImage() {
        return exampleImage;
    }

    public int getCountdownSeconds() {
        return countdownSeconds;
    }

    public String getActionText() {
        return actionText;
    }

    public int getPoints() {
        return points;
    }

    /**
     * Same value as getPoints.
     */
    public int getPoint() {
        return points;
    }

    public int getAutoOpen() {
        return autoOpen;
    }

    public String getWaitTip() {
        return waitTip;
    }

    public long getWaitSeconds() {
        return waitSeconds;
    }

    public long getExtraWaitSeconds() {
        return extraWaitSeconds;
    }

    public String getLink() {
        return link;
    }

    public int getActionType() {
        return actionType;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getAppTargetTime() {
        return appTargetTime;
    }
}
