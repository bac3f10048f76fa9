package presenter;

import java.util.Map;

/**
 * Requests of the points screens (task points, invite points, exchange records) and of the goods
 * exchange detail screens. Each result goes back to the view given to ExchangePresenterImpl.
 */
public interface ExchangePresenter {

    /** One page of the task points history (/v1/user/points/detail). */
    void requestPointTaskList(int limit, int offset);

    /** One page of the invite points history (/v1/user/points/invitation). */
    void requestInviteList(int limit, int offset);

    /** One page of the exchange records (/v1/exchange/record). */
    void loadExchangeList(int limit, int offset);

    /** The user's point totals (/v1/user/points). */
    void requestUserPoints();

    /** Reports that the exchange record was shared (/v1/exchange/share). */
    void onShareSuccess(int recordId);

    /** The goods detail (/v1/exchange/detail); voucherId -1 sends no voucher. */
    void getExchangeGoodsDetail(long goodsId, int voucherId, int fromCashPrize);

    /** Submits the exchange order (/v1/exchange/apply) with the screen's request parameters. */
    void submitExchangeGoods(Map<String, String> params);
}
