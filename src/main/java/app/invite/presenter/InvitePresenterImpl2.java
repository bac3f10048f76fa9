package app.invite.presenter;

import com.android.gift.ui.invite.mtab.InvitedUserPointsView;
import com.android.gift.ui.invite.mtab.entity.InviteUserPointsEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.net.ApiClient;
import app.net.ResultCallback;

/**
 * Each request gets a fresh callback that sends success, failure or exception to the matching view
 * method.
 */
public class InvitePresenterImpl2 implements InvitePresenter2 {

    private InvitedUserPointsView view;

    public InvitePresenterImpl2(InvitedUserPointsView view) {
        this.view = view;
    }

    /**
     * GET /v1/invitation/user_points_list (ApiClient.getHomeData) with the keys page, size and type.
     */
    @Override
    public void loadInvitedUserPoints(int page, int size, int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        params.put("type", String.valueOf(type));
        ApiClient.getInstance().getHomeData(params, new InvitedUserPointsCallback());
    }

    private class InvitedUserPointsCallback implements ResultCallback {

        @Override
        public void onSuccess(int resultCode, Object data) {
            try {
                // A reply without data counts as an empty page.
                List<InviteUserPointsEntity> list = (List<InviteUserPointsEntity>) data;
                view.getInvitedUserPoints(list == null ? new ArrayList<InviteUserPointsEntity>() : list);
            } catch (Exception e) {
                view.getInvitedUserPointsException("data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int errorCode, Object msg) {
            view.getInvitedUserPointsErr(errorCode);
        }

        @Override
        public void onException(String key, Throwable error) {
            view.getInvitedUserPointsException(key, error);
        }
    }
}
