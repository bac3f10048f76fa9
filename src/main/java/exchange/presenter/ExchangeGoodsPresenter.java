package exchange.presenter;

import entity.InterstitialDetail;

/**
 * Requests of the goods list of one exchange category, and of the interstitial task dialog shown
 * over it. Each result goes back to the ExchangeGoodsView given to ExchangeGoodsPresenterImpl.
 */
public interface ExchangeGoodsPresenter {

    /**
     * One page of goods (/v1/exchange/list). A priority of -666 means no cursor and is not sent.
     */
    void requestExchangeGoodsList(int limit, int offset, int priority, int exchangeType, int countryType);

    /** The interstitial task offered to the user (/v1/interstitial/detail). */
    void requestInterstitialDetail();

    /** Reports a tap on the interstitial's task (/v1/interstitial/click). */
    void clickInterstitial(InterstitialDetail detail);

    /** Reports that the interstitial was closed (/v1/interstitial/close). */
    void closeInterstitial(String id);
}
