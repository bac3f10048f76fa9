package feedbackmodel;

import java.util.HashMap;

import app.feedback.unread.UnreadMarkView;
import app.net.ApiClient;
import app.net.ResultCallback;

public class UnreadMarkModelImpl implements UnreadMarkModel {

    public UnreadMarkModelImpl(UnreadMarkView presenter) {
    }

    /**
     * GET /v1/feedback/list with the keys page, size and type.
     */
    @Override
    public void loadFeedbackList(int currentPage, int pageSize, int type, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(currentPage));
        params.put("size", String.valueOf(pageSize));
        params.put("type", String.valueOf(type));
        ApiClient.getInstance().getFeedbackList(params, callback);
    }

    /**
     * GET /v1/feedback/read with no id: marks all of the user's feedback replies as read.
     */
    @Override
    public void cleanUnreadMark(ResultCallback callback) {
        ApiClient.getInstance().cleanUnreadMark(null, callback);
    }
}
