package com.android.gift.ui.exchange.detail;

import app.exchange.ExchangeDetailEntity;

/**
 * Each request has three outcomes: success, a server error code, or an exception with its message
 * and cause.
 */
public interface ExchangeGoodsDetailCallback {

    /**
     * get goods detail info success
     *
     * @param exchangeDetailEntity ExchangeDetailEntity
     */
    void getExchangeGoodsDetail(ExchangeDetailEntity exchangeDetailEntity);

    /**
     * get goods detail info failed
     */
    void getExchangeGoodsDetailErr(long id, int errCode);

    /**
     * get goods detail info failed due to exception
     *
     * @param msg       error msg
     * @param throwable exception
     */
    void getExchangeGoodsDetailException(long categoryId, String msg, Throwable throwable);

    /**
     * submit exchange order success
     */
    void submitExchangeGoods();

    /**
     * submit exchange order failed
     */
    void submitExchangeGoodsErr(int code, String message);

    /**
     * submit exchange order failed due to exception
     *
     * @param msg       error msg
     * @param throwable exception
     */
    void submitExchangeGoodsException(String msg, Throwable throwable);
}
