package model

import com.google.gson.annotations.SerializedName

/**
 * The rewarded video offered after today's check-in.
 */
class CheckInRewardVideo {
    @SerializedName("reward_points")
    var rewardPoints = 0

    /**
     * 0: not watched yet today.
     */
    @SerializedName("video_status")
    var videoStatus = 0

    @SerializedName("first_placement_id")
    var firstPlacementId: String? = null
}
