/*
 * Sends exchange requests through the shared ApiClient instance: submitExchange forwards the
 * caller's parameter map unchanged, while exchangeGoods builds the map itself from its arguments.
 */
package exchange;

import app.net.ApiClient;
import app.net.ResultCallback;
import presenter.ExchangePresenter;

import java.util.HashMap;

public class GoodsExchanger implements GoodsExchangeApi {
    public GoodsExchanger(ExchangePresenter exchangePresenter) {
    }

    @Override
    public void submitExchange(HashMap<String, String> params, ResultCallback callback) {
        ApiClient.getInstance().submitExchangeGoods(params, callback);
    }

    @Override
    public void exchangeGoods(long id, int couponId, int exChangePoints, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();

        params.put("good_id", String.valueOf(id));
        // A couponId of -1 leaves the voucher_id key out entirely; any other value, including 0,
        // is sent as a voucher.
        if (couponId != -1) {
            params.put("voucher_id", String.valueOf(couponId));
        }
        params.put("from_cash_prize", String.valueOf(exChangePoints));
        ApiClient.getInstance().getExchangeGoodsDetail(params, callback);
    }

}
