package entity;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of /v1/interstitial/detail: the unfinished task an interstitial dialog offers.
 */
public class InterstitialDetail {

    @SerializedName("task_info")
    private TaskInfo taskInfo;
    @SerializedName("prompt_info")
    private PromptInfo promptInfo;
    @SerializedName("step_info")
    private TaskStepInfo stepInfo;

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    public PromptInfo getPromptInfo() {
        return promptInfo;
    }

    public TaskStepInfo getStepInfo() {
        return stepInfo;
    }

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
