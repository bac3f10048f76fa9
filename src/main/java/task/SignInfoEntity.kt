package task

import com.google.gson.annotations.SerializedName
import model.CheckInRewardVideo

/**
 * Payload of /v1/sign/check and /v1/sign/info: the user's daily check-in state. Times are epoch
 * seconds.
 */
class SignInfoEntity {
    @SerializedName("keep_days")
    var keepDays = 0

    @SerializedName("total_task_count")
    var totalTaskCount = 0

    @SerializedName("completed_task_count")
    var completedTaskCount = 0

    @SerializedName("push_status")
    var pushStatus = 0

    @SerializedName("notification_type")
    var notificationType = 0

    /**
     * 0: check-in only; 1: check-in plus tasks.
     */
    @SerializedName("rule_type")
    var ruleType = 0

    @SerializedName("reward_message")
    var rewardMessage: String? = null

    @SerializedName("server_time")
    var serverTime: Long = 0

    @SerializedName("today_time")
    var todayTime: Long = 0

    /**
     * The last day checked in; 0 when never.
     */
    @SerializedName("checked_time")
    var checkedTime: Long = 0

    @SerializedName("rule")
    var rule: String? = null

    @SerializedName("push_time")
    var pushTime: String? = null

    @SerializedName("reward_image")
    var rewardImage: String? = null

    @SerializedName("reward_content")
    var rewardContent: String? = null

    @SerializedName("rewarded_video")
    var rewardedVideo: CheckInRewardVideo? = null

    @SerializedName("reward")
    var reward: Reward? = null

    /**
     * A reward granted by this check-in, shown in a dialog.
     */
    class Reward {
        @SerializedName("withdrawal_button")
        var WithdrawalButton: String? = null

        @SerializedName("content")
        var content: String? = null

        @SerializedName("button_type")
        var buttonType = 0

        @SerializedName("page_info")
        var pageInfo: String? = null
    }
}
