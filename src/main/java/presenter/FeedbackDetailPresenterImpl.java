/*
 * Sends the feedback detail and mark-as-read requests, each with the feedback id under the key
 * fid, and routes the outcome to the view through anonymous callbacks. Both callbacks capture the
 * fid parameter, which is why it is final, so every failure, every exception and the read
 * confirmation name the feedback they belong to.
 */
package presenter;

import com.android.gift.ui.feedback.detail.FeedbackDetailView;

import java.util.HashMap;

import app.net.ApiClient;
import app.net.ResultCallback;
import feedbackdetail.FeedbackDetail;

/**
 * Each request gets a fresh callback that sends success, failure or exception, together with the
 * feedback id, to the matching view method.
 */
public class FeedbackDetailPresenterImpl implements FeedbackDetailPresenter {

    private FeedbackDetailView view;

    public FeedbackDetailPresenterImpl(FeedbackDetailView view) {
        this.view = view;
    }

    /**
     * GET /v1/feedback/detail with the key fid.
     */
    @Override
    public void getFeedbackDetail(final long fid) {
        HashMap<String, String> params = new HashMap<>();
        // The long id travels as decimal text, e.g. 1024 becomes "1024".
        params.put("fid", String.valueOf(fid));
        ApiClient.getInstance().getFeedbackDetail(params, new ResultCallback() {

            @Override
            public void onSuccess(int result, Object data) {
                FeedbackDetail detail;
                try {
                    // Only the cast sits in the try; an exception thrown by view.getFeedbackDetail
                    // below is not caught here and is not reported as a conversion exception.
                    detail = (FeedbackDetail) data;
                } catch (Exception e) {
                    view.getFeedbackDetailException(fid, "data convert exception.", e);
                    // Returning here means the view gets either the exception report or the
                    // detail, never both; it also leaves detail definitely assigned on the path
                    // below.
                    return;
                }
                view.getFeedbackDetail(detail);
            }

            @Override
            public void onFailure2(int errCode, Object data) {
                view.getFeedbackDetailErr(fid, errCode);
            }

            @Override
            public void onException(String msg, Throwable tr) {
                view.getFeedbackDetailException(fid, msg, tr);
            }
        });
    }

    /**
     * GET /v1/feedback/read with the key fid: marks this feedback's reply as read.
     */
    @Override
    public void cleanUnreadMark(final long fid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fid", String.valueOf(fid));
        ApiClient.getInstance().cleanUnreadMark(params, new ResultCallback() {

            @Override
            public void onSuccess(int result, Object data) {
                // The response data is ignored; success hands back only the fid.
                view.cleanUnreadMark(fid);
            }

            @Override
            public void onFailure2(int errCode, Object data) {
                view.cleanUnreadMarkErr(fid, errCode);
            }

            @Override
            public void onException(String msg, Throwable tr) {
                view.cleanUnreadMarkException(fid, msg, tr);
            }
        });
    }
}
