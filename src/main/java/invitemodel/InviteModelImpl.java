package invitemodel;

import java.util.HashMap;

import app.invite.presenter.InvitePresenter;
import app.net.ApiClient;
import app.net.ResultCallback;

public class InviteModelImpl implements InviteModel {

    public InviteModelImpl(InvitePresenter presenter) {
    }

    /**
     * GET /check_update (ApiClient.getRecentTasks) with no keys.
     */
    @Override
    public void checkForceUpdate(ResultCallback callback) {
        ApiClient.getInstance().getRecentTasks(null, callback);
    }

    /**
     * GET /v1/user/points with no keys.
     */
    @Override
    public void getUserPoints4(ResultCallback callback) {
        ApiClient.getInstance().getUserPoints(null, callback);
    }

    /**
     * GET /v1/invitation/get_share_info with no keys.
     */
    @Override
    public void getInviteContent2(ResultCallback callback) {
        ApiClient.getInstance().getInviteContent(null, callback);
    }

    /**
     * GET /v1/ad_banner/detail with the key location (the invite tab passes 2).
     */
    @Override
    public void getInviteBanner2(int location, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("location", String.valueOf(location));
        ApiClient.getInstance().getBannerAd(params, callback);
    }

    /**
     * GET /v1/invitation/statistics (ApiClient.getAdConfig) with no keys.
     */
    @Override
    public void getInviteStatistic2(ResultCallback callback) {
        ApiClient.getInstance().getAdConfig(null, callback);
    }
}
