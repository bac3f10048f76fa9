// Stand-in for the OpenMediation ad SDK's RewardedVideoAd (not served here): a video is always ready; showing it plays no content and reports it shown, rewarded and closed at once.
package com.openmediation.sdk.video;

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
     * Always true: the stand-in's video has no content to load.
     */
    public static boolean isReady() {
        return true;
    }

    /**
     * Reports the video shown, rewarded and closed in the current placement, one after another.
     */
    public static void showAd() {
        if (listener != null) {
            Scene scene = new Scene(placementId);
            listener.onRewardedVideoAdShowed(scene);
            listener.onRewardedVideoAdRewarded(scene);
            listener.onRewardedVideoAdClosed(scene);
        }
    }
}
