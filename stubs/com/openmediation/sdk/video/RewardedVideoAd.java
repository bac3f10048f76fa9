// Stand-in for the OpenMediation ad SDK's RewardedVideoAd (not served here): no video ever becomes available, so showing one always fails.
package com.openmediation.sdk.video;

import com.openmediation.sdk.utils.error.Error;
import com.openmediation.sdk.utils.model.Scene;

public class RewardedVideoAd {
    private static RewardedVideoListener listener;
    private static String placementId;

    public static void setAdListener(RewardedVideoListener adListener) {
        listener = adListener;
    }

    /**
     * The placement the next rewarded video is shown in.
     */
    public static void setPlacementId(String id) {
        placementId = id;
    }

    /**
     * Always false: the stand-in serves no ads.
     */
    public static boolean isReady() {
        return false;
    }

    /**
     * With no ad ready this reports a show failure for the current placement.
     */
    public static void showAd() {
        if (listener != null) {
            listener.onRewardedVideoAdShowFailed(new Scene(placementId), new Error(0, "No ad available"));
        }
    }
}
