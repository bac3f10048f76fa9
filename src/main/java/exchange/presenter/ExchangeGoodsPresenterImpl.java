/*
 * Turns the category screen's requests into TaskApi calls and routes every outcome back to the one
 * ExchangeGoodsView given at construction. The api is created once, in the constructor, with this
 * presenter passed in. The inner callbacks are non-static, so they read the presenter's view field
 * when a result arrives. Success casts the untyped payload to the expected model, failure passes
 * only the response code on, and exceptions pass their message and throwable through.
 */
package exchange.presenter;

import com.android.gift.ui.exchange.category.details.ExchangeGoodsView;

import app.net.ResultCallback;
import app.taskapi.TaskApi;
import app.taskapi.TaskApiImpl;
import entity.InterstitialDetail;
import entity.InterstitialResult;
import exchange2.GoodsListResponse;

/**
 * Each request gets a fresh callback that sends success, failure or exception to the matching view
 * method. Goods list failures report the exchange type, limit and offset of the request, and the
 * response code last.
 */
public class ExchangeGoodsPresenterImpl implements ExchangeGoodsPresenter {

    private ExchangeGoodsView view;
    private TaskApi api;

    public ExchangeGoodsPresenterImpl(ExchangeGoodsView view) {
        this.view = view;
        this.api = new TaskApiImpl(this);
    }

    @Override
    public void requestExchangeGoodsList(int limit, int offset, int priority, int exchangeType, int countryType) {
        // The goods list goes through fetchExchangeRecords, and priority is passed on unchanged,
        // so handling the -666 no-cursor value is left to the api. The callback keeps
        // exchangeType, limit and offset so a failure names the page that failed, for example type
        // 2, limit 20, offset 40.
        api.fetchExchangeRecords(limit, offset, priority, exchangeType, countryType,
                new GoodsListCallback(exchangeType, limit, offset));
    }

    @Override
    public void requestInterstitialDetail() {
        api.fetchTaskList(new InterstitialDetailCallback());
    }

    @Override
    public void clickInterstitial(InterstitialDetail detail) {
        // The callback keeps the same detail object and hands it back with the click result, so
        // the view gets both together.
        api.submitTaskResult(detail, new InterstitialClickCallback(detail));
    }

    @Override
    public void closeInterstitial(String id) {
        api.fetchInterstitial(id, new CloseInterstitialCallback());
    }

    private class GoodsListCallback implements ResultCallback {
        private final int exchangeType;
        private final int limit;
        private final int offset;

        GoodsListCallback(int exchangeType, int limit, int offset) {
            this.exchangeType = exchangeType;
            this.limit = limit;
            this.offset = offset;
        }

        @Override
        public void onSuccess(int code, Object data) {
            // The try also covers the view call, so an exception thrown inside
            // getExchangeGoodsList is reported as a data convert exception, along with the
            // request's type, limit and offset.
            try {
                view.getExchangeGoodsList((GoodsListResponse) data);
            } catch (Exception e) {
                view.getExchangeGoodsListException(exchangeType, limit, offset, "data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int code, Object data) {
            // The failure payload is dropped; only the code reaches the view.
            view.getExchangeGoodsListErr(exchangeType, limit, offset, code);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.getExchangeGoodsListException(exchangeType, limit, offset, msg, tr);
        }
    }

    private class InterstitialDetailCallback implements ResultCallback {

        @Override
        public void onSuccess(int code, Object data) {
            try {
                view.getInterstitialDetailSuccess((InterstitialDetail) data);
            } catch (Exception e) {
                view.getInterstitialDetailException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int code, Object data) {
            view.getInterstitialDetailErr(code);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.getInterstitialDetailException(msg, tr);
        }
    }

    private class InterstitialClickCallback implements ResultCallback {
        private final InterstitialDetail detail;

        InterstitialClickCallback(InterstitialDetail detail) {
            this.detail = detail;
        }

        @Override
        public void onSuccess(int code, Object data) {
            try {
                view.clickInterstitialSuccess(detail, (InterstitialResult) data);
            } catch (Exception e) {
                view.clickInterstitialException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int code, Object data) {
            view.clickInterstitialErr(code);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.clickInterstitialException(msg, tr);
        }
    }

    private class CloseInterstitialCallback implements ResultCallback {

        @Override
        public void onSuccess(int code, Object data) {
            // No cast is made here, so whatever data the close request returns is ignored and
            // success never turns into an exception report.
            view.closeInterstitialSuccess();
        }

        @Override
        public void onFailure2(int code, Object data) {
            view.closeInterstitialErr(code);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.closeInterstitialException(msg, tr);
        }
    }
}
