/*
 * Gson-mapped model of unfinished tasks: a title and task items that carry step progress,
 * remaining points and show and click URLs. Every item also has a clicked state that is not
 * annotated.
 */
package task

import com.google.gson.annotations.SerializedName

class UnfinishedTaskEntity {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("unfinished_task_list")
    var unfinishTaskList: List<UnfinishedTaskItem>? = null

    override fun toString(): String {
        // The printed label differs from the class name.
        return "UnDoneTaskEntity(title=$title, unFinishTaskList=$unfinishTaskList)"
    }

    companion object

    class UnfinishedTaskItem {
        @SerializedName("name")
        var name: String? = null

        @SerializedName("icon")
        var icon: String? = null

        @SerializedName("outline")
        var outline: String? = null

        @SerializedName("unfinished_step_offset")
        var unfinishedStepOffset: Int = 0

        @SerializedName("total_steps")
        var totalSteps = 0

        @SerializedName("rest_points")
        var restPoints = 0

        @SerializedName("task_id")
        var taskId: String? = null

        @SerializedName("show_url")
        var showUrl: String? = null

        @SerializedName("click_url")
        var clickUrl: String? = null

        /**
         * Has no SerializedName, so Gson binds it by its own field name; it stays false unless
         * JSON or code sets it.
         */
        var clicked: Boolean = false

        override fun toString(): String {
            // Some labels differ from the property names: name prints as taskName, restPoints as
            // points, clicked as isClicked.
            return "TaskItemBean(taskName=$name" +
                    ",icon=$icon" +
                    ",outline=$outline" +
                    ",unfinishTaskNumber=$unfinishedStepOffset" +
                    ",totalSteps=$totalSteps" +
                    ",points=$restPoints" +
                    ",taskId=$taskId" +
                    ",showUrl=$showUrl" +
                    ",clickUrl=$clickUrl" +
                    ",isClicked=$clicked" +
                    ")"
        }
    }
}
