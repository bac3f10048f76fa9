package exchange.model

import e5.c_2

/**
 * Constructor defaults cover any value that is not supplied: 0 for numbers and null for text.
 */
data class ExchangeEntity(
    /** 兑换记录id  */
    @c_2("id")
    var exchangeRecordId: Int = 0,

    /** 名称  */
    @c_2("title")
    var title: String? = null,

    /** 图标  */
    @c_2("icon")
    var icon: String? = null,

    /** 兑换状态  */
    @c_2("status")
    var stateId: Int = 0,

    /** 兑换状态名  */
    @c_2("status_text")
    var stateName: String? = null,

    /** 积分  */
    @c_2("points")
    var point: Int = 0,

    /** 商品id  */
    @c_2("ex_product_id")
    var exProductId: Int = 0,

    /** 原因  */
    @c_2("reason")
    var reason: String? = null,

    /** 时间  */
    @c_2("created_at")
    var time: String? = null,

    @c_2("arrival_description")
    var arrivalDescription: String? = null,

    /** 分享状态 */
    @c_2("share_status")
    var shareStaus: Int = 0,

    /** 分享配置 */
    @c_2("share")
    var shareConfig: ShareConfig? = null
){
    companion object {

    }
}
