/*
 * Declares the results the exchange main screen receives from its data requests. There are six
 * groups: user points, country config, category list, goods list, new-version check and paid
 * orders. Each group has a success method, an Err method that gets a code, and an Exception method
 * that gets a message and a Throwable. Some Err and Exception methods also carry the paging values
 * of the failed request.
 */
package com.android.gift.ui.exchange.mtab;

import androidx.recyclerview.widget.RecyclerView;

import exchange2.CategoryListResponse;
import exchange2.GoodsListResponse;
import exchange2.ScheduleEntity;
import exchange2.VersionEntity;

import java.util.ArrayList;
import java.util.List;

public interface ExchangeMainCallback {
    /**
     * Points arrive as three separate sums next to the total.
     */
    void getUserPoints(int userId, int pointSum, int schedulePointSum, int availablePointSum);
    void getUserPointsErr(int code);
    void getUserPointsException(String msg, Throwable throwable);

    void getExchangeCountryConfig(ArrayList<VersionEntity> list);
    void getExchangeCountryConfigErr(int code);
    void getExchangeCountryConfigException(String msg, Throwable throwable);

    void getExchangeGoodsCategoryList(CategoryListResponse categoryListResponse);
    /**
     * Along with the code, the failure reports itemCount, nextPage and showAll, so the receiver
     * knows which category page failed.
     */
    void getExchangeGoodsCategoryListErr(int code, int itemCount, int nextPage, int showAll);
    void getExchangeGoodsCategoryListException(int code, int itemCount, int nextPage, String msg, Throwable throwable);

    /**
     * The success call carries a target RecyclerView, and the failure calls carry priority, offset
     * and limit, the same three values ExchangeItemListAdapter stores through updateOrder.
     */
    void getExchangeGoodsList(boolean isNextPage, GoodsListResponse goodsListResponse, RecyclerView recyclerView);
    void getExchangeGoodsListErr(boolean isNextPage, int code, int priority, int offset, int limit);
    void getExchangeGoodsListException(boolean isNextPage, int code, int priority, int offset, String msg, Throwable throwable);

    /**
     * Every field of the version check arrives as a separate argument, with renew and
     * isForceUpdate as ints.
     */
    void forceUpdateNewVersion(int renew, int newVersionCode, String newVersionTitle, String newVersionDesc, int isForceUpdate, String downUrl);
    void forceUpdateNewVersionErr(int code);
    void forceUpdateNewVersionException(String msg, Throwable throwable);

    void getExchangePaidOrders(List<ScheduleEntity> orderEntityList);
    void getExchangePaidOrdersErr(int code);
    void getExchangePaidOrdersException(String msg, Throwable throwable);
}
