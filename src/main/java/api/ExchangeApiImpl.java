/*
 * Turns the exchange tab's requests into ApiClient calls and hands each caller's callback straight
 * through, so the result arrives there. Only the two paged requests build parameters, both through
 * pageParams; the goods list adds exchange_type on top of them. The other three send no parameters
 * of their own.
 */
package api;

import java.util.HashMap;

import app.net.ApiClient;
import app.net.ResultCallback;
import exchange.presenter.ExchangePresenter;

public class ExchangeApiImpl implements ExchangeApi {

    public ExchangeApiImpl(ExchangePresenter presenter) {
    }

    @Override
    public void checkNewVersion(ResultCallback callback) {
        ApiClient.getInstance().getRecentTasks(null, callback);
    }

    @Override
    public void loadUserPoints(ResultCallback callback) {
        ApiClient.getInstance().getUserPoints(null, callback);
    }

    @Override
    public void loadCountryConfig(ResultCallback callback) {
        ApiClient.getInstance().getExchangeCategoryList(null, callback);
    }

    @Override
    public void loadGoodsCategory(int limit, int offset, int priority, int countryType, ResultCallback callback) {
        HashMap<String, String> params = pageParams(limit, offset, priority, countryType);
        ApiClient.getInstance().getExchangeCategories(params, callback);
    }

    @Override
    public void loadPaidOrders(ResultCallback callback) {
        ApiClient.getInstance().getExchangeCategoryInfo(null, callback);
    }

    @Override
    public void loadGoodsList(boolean isRefresh, int limit, int offset, int priority, int exchangeType,
                              int countryType, ResultCallback callback) {
        // Example: limit 20, offset 40, priority -666, exchangeType 3, countryType 0 sends
        // limit=20, offset=40 and exchange_type=3, with no priority or app_type key.
        HashMap<String, String> params = pageParams(limit, offset, priority, countryType);
        params.put("exchange_type", String.valueOf(exchangeType));
        ApiClient.getInstance().getExchangeGoodsList(params, callback);
    }

    /**
     * Builds a fresh map on every call and writes each number as a decimal string. limit and
     * offset are always sent, even when they are zero or negative.
     */
    private HashMap<String, String> pageParams(int limit, int offset, int priority, int countryType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        // -666 means no priority cursor yet.
        if (priority != -666) {
            params.put("priority", String.valueOf(priority));
        }
        // 0 means the country version is not known yet.
        if (countryType != 0) {
            params.put("app_type", String.valueOf(countryType));
        }
        return params;
    }
}
