package mediation;

import android.app.Activity;

import com.openmediation.sdk.InitCallback;
import com.openmediation.sdk.OmAds;
import com.openmediation.sdk.video.RewardedVideoAd;

/**
 * The app's one entry to the ad mediation SDK that serves rewarded videos: initialises it and picks
 * the placement of the next rewarded video.
 */
public class MediationManager {
    private static final String APP_KEY = "YOUR_OPENMEDIATION_APP_KEY";

    private static final MediationManager INSTANCE = new MediationManager();

    public static MediationManager getInstance() {
        return INSTANCE;
    }

    /**
     * Initialises the SDK with the app's key; the result goes to the callback.
     */
    public void initMediation(Activity activity, InitCallback callback) {
        OmAds.init(activity, APP_KEY, callback);
    }

    /**
     * The placement the next RewardedVideoAd.showAd() plays in.
     */
    public void setRewardedPlacement(String placementId) {
        RewardedVideoAd.setPlacementId(placementId);
    }
}
