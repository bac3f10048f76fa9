package mission

import com.google.gson.annotations.SerializedName

/**
 * Payload of /v1/activity/mission/detail: one mission, its task and invite conditions.
 */
class MissionEntity {
    @SerializedName("mission_id")
    var missionId: Long = 0

    /**
     * 1 once every condition is met and the reward can be withdrawn.
     */
    @SerializedName("is_finished")
    var isFinished = 0

    @SerializedName("title")
    var title: String? = null

    @SerializedName("outline")
    var outline: String? = null

    @SerializedName("reward_button_words")
    var rewardButtonWords: String? = null

    @SerializedName("condition_task")
    var conditionTask: TaskCondition? = null

    @SerializedName("condition_invite")
    var conditionInvite: InviteCondition? = null

    class TaskCondition {
        @SerializedName("title")
        var title: String? = null

        /**
         * 1 when all tasks are done.
         */
        @SerializedName("complete_status")
        var completeStatus = 0

        /**
         * The button text of a task still to do.
         */
        @SerializedName("adapter_key")
        var adapterKey: String? = null

        @SerializedName("tasks")
        var tasks: List<TaskItem> = emptyList()

        /**
         * One task of the mission. The list adapter compares rows by toString, which a data
         * class builds from every field.
         */
        data class TaskItem(
            @SerializedName("task_id")
            var taskId: Long = 0,

            @SerializedName("task_icon")
            var taskIcon: String? = null,

            @SerializedName("task_title")
            var taskTitle: String? = null,

            /**
             * 0 while the task is still to do.
             */
            @SerializedName("is_finished")
            var isFinished: Int = 0
        )
    }

    class InviteCondition {
        @SerializedName("title")
        var title: String? = null

        @SerializedName("is_completed")
        var isCompleted = 0

        @SerializedName("invite_data")
        var inviteData: InviteData? = null
    }

    class InviteData {
        /**
         * The share text, with the placeholders $InviteURL and $InviteCode.
         */
        @SerializedName("share_words")
        var shareWords: String = ""

        @SerializedName("invite_url")
        var inviteUrl: String = ""

        @SerializedName("invite_code")
        var inviteCode: String = ""
    }
}
