/*
 * Serves the notice screen with two requests, one for the list and one to mark a notice read. Each
 * request goes through the ApiClient singleton with its own inner callback, and the callback maps
 * success, failure or exception onto the matching view method. The only state is the view given to
 * the constructor.
 */
package presenter;

import com.android.gift.ui.notice.NoticeView;

import java.util.HashMap;

import app.net.ApiClient;
import app.net.ResultCallback;
import entity.NoticeListResponse;

/**
 * Each request gets a fresh callback that sends success, failure or exception to the matching view
 * method.
 */
public class NoticePresenterImpl implements NoticePresenter {

    private NoticeView view;

    public NoticePresenterImpl(NoticeView view) {
        this.view = view;
    }

    @Override
    public void requestNoticeList() {
        // No request parameters are sent, so the server picks what the list contains.
        ApiClient.getInstance().getNoticeList(null, new NoticeListCallback());
    }

    @Override
    public void readNotice(int id) {
        HashMap<String, String> pairs = new HashMap<>();
        // The id goes out as a decimal string under "notice_id", so 7 is sent as "7".
        pairs.put("notice_id", String.valueOf(id));
        ApiClient.getInstance().readNotice(pairs, new ReadNoticeCallback());
    }

    private class NoticeListCallback implements ResultCallback {

        @Override
        public void onSuccess(int result, Object data) {
            try {
                NoticeListResponse response = (NoticeListResponse) data;
                // A null response is passed on as null. An exception thrown inside
                // view.getNoticeList is also caught and reported as a conversion exception.
                view.getNoticeList(response);
            } catch (Exception e) {
                view.getNoticeListException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errCode, Object data) {
            view.getNoticeListErr(errCode);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.getNoticeListException(msg, tr);
        }
    }

    private class ReadNoticeCallback implements ResultCallback {

        @Override
        public void onSuccess(int result, Object data) {
            // The result code and payload are ignored, so the view only learns that the request
            // succeeded.
            view.readNoticeSuccess();
        }

        @Override
        public void onFailure2(int errCode, Object data) {
            view.readNoticeErr(errCode);
        }

        @Override
        public void onException(String msg, Throwable tr) {
            view.readNoticeException(msg, tr);
        }
    }
}
