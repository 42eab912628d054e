/* Stand-in for the ad SDK (not served by any registry): just what this app calls. */
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.PlaceholderAd;

import java.util.Map;

public class ATSplashAd {
    private final String placementId;
    private final ATSplashAdListener listener;
    private boolean ready;

    /** The stand-in loads at once, so the time limit is never reached. */
    public ATSplashAd(Context context, String placementId, Object defaultAdSourceConfig, ATSplashAdListener listener, int fetchAdTimeout) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** The placeholder fills its container, whatever size is asked for. */
    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public static void checkSplashDefaultConfigList(Context context, String placementId, Object defaultAdSourceConfig) {
    }

    public boolean isAdReady() {
        return ready;
    }

    public void loadAd() {
        PlaceholderAd.load(placementId, () -> {
            ready = true;
            listener.onAdLoaded(false);
        }, listener::onNoAdError);
    }

    public void show(Activity activity, ViewGroup container) {
        ready = false;
        View view = PlaceholderAd.view(activity, "开屏广告", 0xff1565c0);
        container.addView(view, -1, -1);
        ATAdInfo info = new ATAdInfo();
        listener.onAdShow(info);
        // The placeholder ends by itself after SHOW_MILLIS and onAdClick never fires, while a real
        // splash can be clicked or skipped.
        PlaceholderAd.later(() -> {
            container.removeView(view);
            listener.onAdDismiss(info, null);
        });
    }

    /**
     * Releases nothing here, unlike the real splash, which frees its ad.
     */
    public void onDestory() {
    }
}
