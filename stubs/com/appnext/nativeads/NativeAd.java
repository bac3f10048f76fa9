// Stand-in for the Appnext ad SDK's NativeAd (not served here): no network; every load ends in onError with "No Ads", posted to the main thread.
package com.appnext.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.appnext.core.AppnextError;

/**
 * Each loadAd here posts onError with "No Ads" to the main thread, and the getters return empty
 * text, unlike the Appnext SDK, which fetches real ads.
 */
public class NativeAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeAdListener adListener;
    private NativeAdView nativeAdView;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(NativeAdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(NativeAd.this, new AppnextError(AppnextError.NO_ADS));
                }
            }
        });
    }

    public void setNativeAdView(NativeAdView nativeAdView) {
        this.nativeAdView = nativeAdView;
    }

    public NativeAdView getNativeAdView() {
        return nativeAdView;
    }

    public void setMediaView(MediaView mediaView) {
    }

    public void setPrivacyPolicyColor(int color) {
    }

    public void setPrivacyPolicyPosition(int position) {
    }

    public void registerClickableViews(View view) {
    }

    public String getIconURL() {
        return "";
    }

    public String getAdTitle() {
        return "";
    }

    public String getAdDescription() {
        return "";
    }

    public void downloadAndDisplayImage(Context context, ImageView imageView, String url) {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adListener = null;
        nativeAdView = null;
    }
}
