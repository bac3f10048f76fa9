package task

import com.google.gson.annotations.SerializedName

/**
 * Payload of /v1/activity/mission/list: the missions shown on the activity tab.
 */
class MissionTaskModels {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("item_list")
    var itemList: List<MissionTask> = emptyList()

    /**
     * One mission row. The list adapter compares rows by toString, which a data class builds from
     * every field.
     */
    data class MissionTask(
        @SerializedName("id")
        var id: Long = 0,

        @SerializedName("title")
        var title: String? = null,

        @SerializedName("content")
        var content: String? = null,

        /**
         * The text of the row's button.
         */
        @SerializedName("status")
        var status: String? = null
    )
}
