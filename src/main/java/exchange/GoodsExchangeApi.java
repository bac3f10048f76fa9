/*
 * Declares two request methods that each report their outcome through a ResultCallback.
 */
package exchange;

import app.net.ResultCallback;

import java.util.HashMap;

public interface GoodsExchangeApi {

    void submitExchange(HashMap<String, String> params, ResultCallback callback);

    void exchangeGoods(long goodsId, int useVoucer, int exChangePoints, ResultCallback callback);
}
