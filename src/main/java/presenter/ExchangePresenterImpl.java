/*
 * Builds request parameters for the points and goods exchange screens, sends the list, points and
 * share requests through ApiClient and the detail and submit requests through a GoodsExchanger,
 * then routes each answer to the view through an inner callback. Which constructor is used decides
 * which methods work: the PointUserView one leaves detailView and exchanger null, the
 * ExchangeGoodsDetailCallback one leaves pointView null. List callbacks keep the limit and offset
 * they were made with, so a failure still names the page it belongs to.
 */
package presenter;

import com.android.gift.ui.exchange.detail.ExchangeGoodsDetailCallback;
import com.android.gift.ui.point.ExchangeView;
import com.android.gift.ui.point.PointInviteView;
import com.android.gift.ui.point.PointTaskView;
import com.android.gift.ui.point.PointUserView;
import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;
import java.util.Map;

import app.exchange.ExchangeDetailEntity;
import app.net.ApiClient;
import app.net.ResultCallback;
import exchange.GoodsExchanger;
import exchange.model.ExchangeListResult;
import exchange.model.InvitePointListResult;
import exchange.model.PointTaskResult;

/**
 * Each request gets a fresh callback that sends success, failure or exception to the matching view
 * method. The points screens pass a PointUserView (the list requests need the screen's own
 * subtype: PointTaskView, PointInviteView or ExchangeView); the detail screens pass an
 * ExchangeGoodsDetailCallback. List failures report the requested limit and offset first and the
 * response code last.
 */
public class ExchangePresenterImpl implements ExchangePresenter {

    /**
     * Set only by the first constructor; the list and share requests cast it to the screen's
     * subtype.
     */
    private PointUserView pointView;
    /**
     * Set only by the second constructor and read by the detail and submit callbacks.
     */
    private ExchangeGoodsDetailCallback detailView;
    private GoodsExchanger exchanger;

    public ExchangePresenterImpl(PointUserView view) {
        this.pointView = view;
    }

    public ExchangePresenterImpl(ExchangeGoodsDetailCallback view) {
        this.detailView = view;
        // The exchanger is handed this presenter; getExchangeGoodsDetail and submitExchangeGoods
        // go through it, so both need a presenter made with this constructor.
        this.exchanger = new GoodsExchanger(this);
    }

    @Override
    public void requestPointTaskList(int limit, int offset) {
        // The cast runs when this method is called, so a pointView that is not a PointTaskView
        // throws ClassCastException before the request is sent; the same holds for the invite,
        // exchange list and share requests below.
        ApiClient.getInstance().getPointTaskList(pageParams(limit, offset),
                new PointTaskListCallback((PointTaskView) pointView, limit, offset));
    }

    @Override
    public void requestInviteList(int limit, int offset) {
        ApiClient.getInstance().getPointInviteList(pageParams(limit, offset),
                new InviteListCallback((PointInviteView) pointView, limit, offset));
    }

    @Override
    public void loadExchangeList(int limit, int offset) {
        ApiClient.getInstance().getPointExchangeList(pageParams(limit, offset),
                new ExchangeListCallback((ExchangeView) pointView, limit, offset));
    }

    @Override
    public void requestUserPoints() {
        // Unlike the list requests, this callback uses pointView as a plain PointUserView, so any
        // points screen can ask for the totals.
        ApiClient.getInstance().getUserPoints(null, new UserPointsCallback());
    }

    @Override
    public void onShareSuccess(int recordId) {
        HashMap<String, String> params = new HashMap<>();
        // The record id travels as its decimal text, e.g. 57 becomes "57".
        params.put("id", String.valueOf(recordId));
        ApiClient.getInstance().reportShareSuccess(params, new ShareCallback((ExchangeView) pointView));
    }

    @Override
    public void getExchangeGoodsDetail(long goodsId, int voucherId, int fromCashPrize) {
        // Only goodsId is kept in the callback, so detail failures report which goods failed;
        // voucherId and fromCashPrize go to the exchanger alone.
        exchanger.exchangeGoods(goodsId, voucherId, fromCashPrize, new GoodsDetailCallback(goodsId));
    }

    @Override
    public void submitExchangeGoods(Map<String, String> params) {
        // The copy is taken now, so later changes to the caller's map do not change what is
        // submitted, and the exchanger gets a HashMap whatever Map type the screen used.
        exchanger.submitExchange(new HashMap<>(params), new SubmitCallback());
    }

    /**
     * Both values go as decimal strings: limit 20 and offset 40 give {limit=20, offset=40}.
     */
    private static HashMap<String, String> pageParams(int limit, int offset) {
        HashMap<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        return params;
    }

    private class PointTaskListCallback implements ResultCallback {
        private final PointTaskView view;
        /**
         * Kept only so failure and exception reports can say which page was asked for.
         */
        private final int limit;
        private final int offset;

        PointTaskListCallback(PointTaskView view, int limit, int offset) {
            this.view = view;
            this.limit = limit;
            this.offset = offset;
        }

        @Override
        public void onSuccess(int code, Object data) {
            try {
                // The cast is inside the try, so a response of another type, or an exception
                // thrown by the view while showing the list, is reported through
                // getPointTaskListException with this page's limit and offset.
                view.getPointTaskList((PointTaskResult) data);
            } catch (Exception e) {
                view.getPointTaskListException(limit, offset, "data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int code, Object data) {
            view.getPointTaskListErr(limit, offset, code);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.getPointTaskListException(limit, offset, msg, tr);
        }
    }

    private class InviteListCallback implements ResultCallback {
        private final PointInviteView view;
        private final int limit;
        private final int offset;

        InviteListCallback(PointInviteView view, int limit, int offset) {
            this.view = view;
            this.limit = limit;
            this.offset = offset;
        }

        @Override
        public void onSuccess(int code, Object data) {
            try {
                view.getPointInviteList((InvitePointListResult) data);
            } catch (Exception e) {
                // Same path as the task list: a failed cast or a view error becomes an exception
                // report for this page.
                view.getPointInviteListException(limit, offset, "data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int code, Object data) {
            view.getPointInviteListErr(limit, offset, code);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.getPointInviteListException(limit, offset, msg, tr);
        }
    }

    private class ExchangeListCallback implements ResultCallback {
        private final ExchangeView view;
        private final int limit;
        private final int offset;

        ExchangeListCallback(ExchangeView view, int limit, int offset) {
            this.view = view;
            this.limit = limit;
            this.offset = offset;
        }

        @Override
        public void onSuccess(int code, Object data) {
            try {
                view.getPointExchangeList((ExchangeListResult) data);
            } catch (Exception e) {
                view.getPointExchangeListException(limit, offset, "data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int code, Object data) {
            // The response data is ignored on failure; only the code and the page reach the view.
            view.getPointExchangeListErr(limit, offset, code);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.getPointExchangeListException(limit, offset, msg, tr);
        }
    }

    /**
     * /v1/user/points answers a map of numbers (total, earn, consume, earn_today), which Gson reads
     * as Double; the points screens show the first three.
     */
    private class UserPointsCallback implements ResultCallback {

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(int code, Object data) {
            try {
                LinkedTreeMap<String, Object> points = (LinkedTreeMap<String, Object>) data;
                // intValue truncates, so 12.0 becomes 12 and 12.9 would also become 12; a missing
                // key yields null, and calling intValue on it throws into the catch as a
                // conversion exception.
                int total = ((Double) points.get("total")).intValue();
                int earn = ((Double) points.get("earn")).intValue();
                int consume = ((Double) points.get("consume")).intValue();
                // All three must convert before the view is called, so the view gets either all
                // three values or an exception report.
                pointView.getUserPoints(total, earn, consume);
            } catch (Exception e) {
                pointView.getUserPointsException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int code, Object data) {
            pointView.getUserPointsErr(code);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            pointView.getUserPointsException(msg, tr);
        }
    }

    private class ShareCallback implements ResultCallback {
        private final ExchangeView view;

        ShareCallback(ExchangeView view) {
            this.view = view;
        }

        @Override
        public void onSuccess(int code, Object data) {
            // Success passes nothing back, not even the record id.
            view.shareSuccess();
        }

        @Override
        public void onFailure2(int code, Object data) {
            view.shareSuccessErr(code);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.shareSuceessException(msg, tr);
        }
    }

    private class GoodsDetailCallback implements ResultCallback {
        /**
         * Kept for failure reports; the success path passes only the entity.
         */
        private final long goodsId;

        GoodsDetailCallback(long goodsId) {
            this.goodsId = goodsId;
        }

        @Override
        public void onSuccess(int code, Object data) {
            try {
                detailView.getExchangeGoodsDetail((ExchangeDetailEntity) data);
            } catch (Exception e) {
                detailView.getExchangeGoodsDetailException(goodsId, "data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int code, Object data) {
            detailView.getExchangeGoodsDetailErr(goodsId, code);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            detailView.getExchangeGoodsDetailException(goodsId, msg, tr);
        }
    }

    /**
     * On failure the response data is the server's message (shown by the recharge screen for
     * -3038).
     */
    private class SubmitCallback implements ResultCallback {

        @Override
        public void onSuccess(int code, Object data) {
            detailView.submitExchangeGoods();
        }

        @Override
        public void onFailure2(int code, Object data) {
            // Null data gives a null message rather than the text "null".
            detailView.submitExchangeGoodsErr(code, data == null ? null : data.toString());
        }

        @Override
        public void onException(String msg, Throwable tr) {
            detailView.submitExchangeGoodsException(msg, tr);
        }
    }
}
