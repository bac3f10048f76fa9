package com.android.gift.ui.exchange.category.details;

import exchange2.GoodsListResponse;

import entity.InterstitialDetail;
import entity.InterstitialResult;

/**
 * 商品兑换列表分类视图
 */
public interface ExchangeGoodsView {
    /**
     * 获取商品列表成功
     *
     * @param response 响应
     */
    void getExchangeGoodsList(GoodsListResponse response);

    /**
     * 获取商品列表错误
     */
    void getExchangeGoodsListErr(int errorCode, int goodsTypeId, int numberOfPerPage, int lastLoadedPageNum);

    /**
     * 获取商品列表遇上异常
     */
    void getExchangeGoodsListException(int goodsTypeId, int numberOfPerPage, int lastLoadedPageNum, String action, Throwable throwable);

    /**
     * 拉取插屏广告详情成功
     */
    void getInterstitialDetailSuccess(InterstitialDetail detail);

    /**
     * 拉取插屏广告详情失败
     */
    void getInterstitialDetailErr(int errorCode);

    /**
     * 拉取插屏广告详情遇上异常
     */
    void getInterstitialDetailException(String message, Throwable e);

    /**
     * 插屏广告点击上报成功
     */
    void clickInterstitialSuccess(InterstitialDetail detail, InterstitialResult result);

    /**
     * 插屏广告点击上报错误
     */
    void clickInterstitialErr(int errorCode);

    /**
     * 插屏广告点击上报遇上异常
     */
    void clickInterstitialException(String message, Throwable e);

    /**
     * 插屏广告关闭上报成功
     */
    void closeInterstitialSuccess();

    /**
     * 插屏广告关闭上报失败
     *
     * @param errorCode 错误码
     */
    void closeInterstitialErr(int errorCode);

    /**
     * 插屏广告关闭上报遇上异常
     *
     * @param message   提示信息
     * @param throwable 异常
     */
    void closeInterstitialException(String message, Throwable throwable);
}
