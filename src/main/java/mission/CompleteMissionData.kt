package mission

import com.google.gson.annotations.SerializedName

/**
 * Payload of /v1/activity/mission/finish: the goods the mission's reward is exchanged for. A
 * goodsId of 0 means there is nothing to exchange.
 */
class CompleteMissionData {
    @SerializedName("goods_id")
    var goodsId: Long? = null

    /**
     * The exchange kind: 1 cash, 2 traffic, 3 recharge, 4 game coins, 5 gift card.
     */
    @SerializedName("type")
    var type = 0

    /**
     * For cash, the region: 1 Indonesia, 2 India, 4 Philippines.
     */
    @SerializedName("account_type")
    var accountType = 0

    /**
     * The goods' account type, which the exchange screens read as "account_type"; 6 is PayPal.
     */
    @SerializedName("sub_type")
    var subType = 0
}
