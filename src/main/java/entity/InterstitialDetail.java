/*
 * Gson fills this read-only model from the interstitial detail JSON, one nested object per key,
 * and no setters exist, so values change only by parsing again. Info decides how a tap proceeds,
 * Rule supplies the id reported back, and TaskInfo together with PromptInfo or TaskStepInfo
 * supplies what the dialog shows. A key missing from the JSON leaves its object null and its
 * numeric fields 0.
 */
package entity;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of /v1/interstitial/detail: the unfinished task an interstitial dialog offers.
 */
public class InterstitialDetail {

    /**
     * Each of these seven object fields stays null when its key is missing from the JSON.
     */
    @SerializedName("rule")
    private Rule rule;
    @SerializedName("task")
    private Task task;
    @SerializedName("mission")
    private Mission mission;
    @SerializedName("info")
    private Info info;
    /**
     * Both task and task_info carry a task id, read from "id" and "task_id" respectively, and the
     * two are parsed independently of each other.
     */
    @SerializedName("task_info")
    private TaskInfo taskInfo;
    @SerializedName("prompt_info")
    private PromptInfo promptInfo;
    @SerializedName("step_info")
    private TaskStepInfo stepInfo;

    public Rule getRule() {
        return rule;
    }

    public Task getTask() {
        return task;
    }

    /**
     * Null when the interstitial leads to no mission.
     */
    public Mission getMission() {
        return mission;
    }

    public Info getInfo() {
        return info;
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    public PromptInfo getPromptInfo() {
        return promptInfo;
    }

    public TaskStepInfo getStepInfo() {
        return stepInfo;
    }

    /**
     * The interstitial rule; its id is the interstitial_rule_id of the click and close requests.
     */
    public static class Rule {
        @SerializedName("id")
        private long id;

        public long getId() {
            return id;
        }
    }

    public static class Task {
        @SerializedName("id")
        private long id;

        public long getId() {
            return id;
        }

        /**
         * The same id as getId().
         */
        public long getTaskId() {
            return id;
        }
    }

    /**
     * missionId is read from the mission_id key, unlike Rule and Task, which use id.
     */
    public static class Mission {
        @SerializedName("mission_id")
        private long missionId;

        public long getMissionId() {
            return missionId;
        }
    }

    /**
     * A missing info block makes getInfo() null. A block without these keys leaves both ints at 0,
     * so complete_status 0 shows the incomplete-task dialog first and jump_type 0 opens the task
     * rather than the mission.
     */
    public static class Info {
        /**
         * 1 sends the click request at once; other values first show the incomplete-task dialog.
         */
        @SerializedName("complete_status")
        private int completeStatus;
        /**
         * 3 opens the mission; other values open the task.
         */
        @SerializedName("jump_type")
        private int jumpType;

        public int getCompleteStatus() {
            return completeStatus;
        }

        public int getJumpType() {
            return jumpType;
        }
    }

    /**
     * A missing type key gives 0, which is not 3, so such a task shows its steps rather than the
     * prompt texts.
     */
    public static class TaskInfo {
        @SerializedName("task_id")
        private long taskId;
        /**
         * 3 shows the prompt texts; other types show the task's steps.
         */
        @SerializedName("type")
        private int type;
        @SerializedName("description")
        private String description;

        public long getTaskId() {
            return taskId;
        }

        public int getType() {
            return type;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Any of these texts is null when its key is absent.
     */
    public static class PromptInfo {
        @SerializedName("title")
        private String title;
        @SerializedName("content")
        private String content;
        @SerializedName("button_text")
        private String buttonText;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getButtonText() {
            return buttonText;
        }
    }

    /**
     * For example, stepCount 5 with currentStep 3 means steps 1 and 2 are done.
     */
    public static class TaskStepInfo {
        @SerializedName("name")
        private String name;
        @SerializedName("point")
        private int point;
        @SerializedName("logo")
        private String logo;
        @SerializedName("step_count")
        private int stepCount;
        /**
         * 1-based; the steps before it are done.
         */
        @SerializedName("current_step")
        private int currentStep;

        public String getName() {
            return name;
        }

        public int getPoint() {
            return point;
        }

        public String getLogo() {
            return logo;
        }

        public int getStepCount() {
            return stepCount;
        }

        public int getCurrentStep() {
            return currentStep;
        }
    }
}
