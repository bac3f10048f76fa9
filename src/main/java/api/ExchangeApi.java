package api;

import app.net.ResultCallback;

/**
 * Requests of the exchange tab. Each result arrives later through the given callback.
 */
public interface ExchangeApi {

    /** Forced-update check (/check_update); the result is the force_update map. */
    void checkNewVersion(ResultCallback callback);

    /** The user's points (/v1/user/points); the result is the total/earn/consume/earn_today map. */
    void loadUserPoints(ResultCallback callback);

    /** The country versions of the catalogue (/v1/exchange/app_type). */
    void loadCountryConfig(ResultCallback callback);

    /**
     * The goods categories (/v1/exchange/category). A priority of -666 and a country type of 0
     * are left out of the request.
     */
    void loadGoodsCategory(int limit, int offset, int priority, int countryType, ResultCallback callback);

    /** The latest paid orders (/v1/exchange/paid_orders) for the notice ticker. */
    void loadPaidOrders(ResultCallback callback);

    /**
     * One page of goods of one category (/v1/exchange/list). isRefresh is not sent; it only
     * travels with the caller's callback. A priority of -666 and a country type of 0 are left out
     * of the request.
     */
    void loadGoodsList(boolean isRefresh, int limit, int offset, int priority, int exchangeType,
                       int countryType, ResultCallback callback);
}
