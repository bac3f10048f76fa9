/*
 * Gson-mapped model of an activity list: a title plus items, each of which may carry nested
 * rewarded-video or placement data read from the named JSON keys.
 */
package task

import com.google.gson.annotations.SerializedName

class ActivityEntity {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("item_list")
    var itemList: List<ActivityItem>? = null

    companion object

    class ActivityItem {
        @SerializedName("banner_image")
        var bannerImage: String? = null

        @SerializedName("entrance")
        var entrance: String? = null

        @SerializedName("id")
        var itemId: String? = null

        @SerializedName("fb_id")
        var fbId: String? = null

        @SerializedName("open_third_party_browser")
        var openThirdPartyBrowser = 0

        @SerializedName("rewarded_video_data")
        var rewardedVideoData: RewardedVideoData? = null

        @SerializedName("okspin_data")
        var okspinData: OkSpinData? = null

        @SerializedName("link_type")
        var linkType: Int? = 0
    }

    class RewardedVideoData {
        @SerializedName("click_id")
        var clickId: String? = null

        @SerializedName("app_key")
        var appKey: String? = null

        @SerializedName("reach_daily_limit")
        var reachDailyLimit = 0
    }

    class OkSpinData {
        @SerializedName("click_id")
        var clickId: String? = null

        @SerializedName("placement_id")
        var placementId: String? = null
    }
}
