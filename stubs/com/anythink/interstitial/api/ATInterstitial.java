/* Stand-in for the ad SDK (not served by any registry): just what this app calls. */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.PlaceholderAd;

public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        PlaceholderAd.load(placementId, listener::onInterstitialAdLoaded, listener::onInterstitialAdLoadFail);
    }

    public void show(Activity activity) {
        // Nothing is reported when the placeholder shows or closes, while the real ad tells its
        // listener of both.
        PlaceholderAd.showFullScreen(activity, "插屏广告", 0xffc62828, () -> { });
    }
}
