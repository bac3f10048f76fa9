package task

import e5.c_2

/**
 * Every field is mutable with a default, so an empty instance can be filled in field by field.
 */
class ActivityEntity {
    @c_2("title")
    var title: String? = null

    @c_2("item_list")
    var itemList: List<ActivityItem>? = null

    companion object

    class ActivityItem {
        @c_2("banner_image")
        var bannerImage: String? = null

        @c_2("entrance")
        var entrance: String? = null

        @c_2("id")
        var itemId: String? = null

        @c_2("fb_id")
        var fbId: String? = null

        @c_2("open_third_party_browser")
        var openThirdPartyBrowser = 0

        @c_2("rewarded_video_data")
        var rewardedVideoData: RewardedVideoData? = null

        @c_2("okspin_data")
        var okspinData: OkSpinData? = null

        /**
         * Unlike the other Int fields this one is nullable, so it can hold null even though it
         * starts at 0.
         */
        @c_2("link_type")
        var linkType: Int? = 0
    }

    class RewardedVideoData {
        @c_2("click_id")
        var clickId: String? = null

        @c_2("app_key")
        var appKey: String? = null

        @c_2("reach_daily_limit")
        var reachDailyLimit = 0
    }

    class OkSpinData {
        @c_2("click_id")
        var clickId: String? = null

        @c_2("placement_id")
        var placementId: String? = null
    }
}
