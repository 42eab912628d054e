/* Stand-in for the ad SDK (not served by any registry): just what this app calls. */
package com.anythink.banner.api;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.anythink.core.api.PlaceholderAd;

/** Shows its placeholder once loaded, until it is taken off the screen. */
public class ATBannerView extends FrameLayout {
    private String placementId;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        // Failures only reach the log here, while the real banner reports load results to its
        // listener.
        PlaceholderAd.load(placementId, () -> addView(PlaceholderAd.view(getContext(), "横幅广告", 0xff2e7d32)),
                error -> Log.e("ATBannerView", error.getFullErrorInfo()));
    }
}
