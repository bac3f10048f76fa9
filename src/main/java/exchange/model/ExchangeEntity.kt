/*
 * Gson model of one exchange record. It holds the title, icon, status id and text, points, product
 * id, reason, creation time, arrival text and share status. The sharing texts and link arrive as a
 * nested ShareConfig under "share".
 */
package exchange.model

import com.google.gson.annotations.SerializedName

data class ExchangeEntity(
    /** 兑换记录id  */
    @SerializedName("id")
    var exchangeRecordId: Int = 0,

    /** 名称  */
    @SerializedName("title")
    var title: String? = null,

    /** 图标  */
    @SerializedName("icon")
    var icon: String? = null,

    /** 兑换状态  */
    @SerializedName("status")
    var stateId: Int = 0,

    /** 兑换状态名  */
    @SerializedName("status_text")
    var stateName: String? = null,

    /** 积分  */
    @SerializedName("points")
    var point: Int = 0,

    /** 商品id  */
    @SerializedName("ex_product_id")
    var exProductId: Int = 0,

    /** 原因  */
    @SerializedName("reason")
    var reason: String? = null,

    /** 时间  */
    @SerializedName("created_at")
    var time: String? = null,

    @SerializedName("arrival_description")
    var arrivalDescription: String? = null,

    /** 分享状态 */
    @SerializedName("share_status")
    var shareStatus: Int = 0,

    /** 分享配置 */
    @SerializedName("share")
    var shareConfig: ShareConfig? = null
){
    companion object {

    }
}
