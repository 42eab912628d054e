/* Stand-in for the ad SDK (not served by any registry): just what this app calls. */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.PlaceholderAd;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        PlaceholderAd.load(placementId, listener::onRewardedVideoAdLoaded, listener::onRewardedVideoAdFailed);
    }

    /** Rewards when the placeholder closes. */
    public void show(Activity activity, String scenario) {
        Log.i("ATRewardVideoAd", "show " + placementId + " scenario=" + scenario);
        // Only onReward is called, when the placeholder closes; the real SDK also reports play
        // start and close.
        PlaceholderAd.showFullScreen(activity, "激励视频", 0xff6a1b9a, () -> listener.onReward(new ATAdInfo()));
    }
}
