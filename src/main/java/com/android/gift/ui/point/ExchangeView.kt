/*
 * Callback contract for the exchange screen. It extends PointUserView with the outcomes of sharing
 * and of loading the exchange history list, and each outcome is split into success, error-code and
 * exception cases.
 */
package com.android.gift.ui.point

import exchange.model.ExchangeListResult

interface ExchangeView : PointUserView {

    /**
     * 分享成功
     */
    fun shareSuccess()

    /**
     * 分享失败
     */
    fun shareSuccessErr(code: Int)

    /**
     * 分享异常
     */
    fun shareSuceessException(errormsg: String?, throwable: Throwable?)

    /**
     * 得到兑换流水列表
     */
    fun getPointExchangeList(result: ExchangeListResult?)

    /**
     * 得到兑换流水列表失败
     */
    fun getPointExchangeListErr(code: Int, page: Int, pageSize: Int)

    /**
     * 得到兑换流水列表异常
     */
    fun getPointExchangeListException(code : Int, page : Int, errormsg : String?, throwable : Throwable?)

}
