package task

import e5.c_2

class UnfinishedTaskEntity {
    @c_2("title")
    var title: String? = null

    @c_2("unfinished_task_list")
    var unfinishTaskList: List<UnfinishedTaskItem>? = null

    /**
     * The printed label is UnDoneTaskEntity, not the class name.
     */
    override fun toString(): String {
        return "UnDoneTaskEntity(title=$title, unFinishTaskList=$unfinishTaskList)"
    }

    companion object

    class UnfinishedTaskItem {
        @c_2("name")
        var name: String? = null

        @c_2("icon")
        var icon: String? = null

        @c_2("outline")
        var outline: String? = null

        @c_2("unfinished_step_offset")
        var unfinishedStepOffset: Int = 0

        @c_2("total_steps")
        var totalSteps = 0

        @c_2("rest_points")
        var restPoints = 0

        @c_2("task_id")
        var taskId: String? = null

        @c_2("show_url")
        var showUrl: String? = null

        @c_2("click_url")
        var clickUrl: String? = null

        /**
         * The only field without a key annotation; it starts false.
         */
        var clicked: Boolean = false

        /**
         * Some printed labels differ from property names: unfinishedStepOffset appears as
         * unfinishTaskNumber, restPoints as points, name as taskName.
         */
        override fun toString(): String {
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
