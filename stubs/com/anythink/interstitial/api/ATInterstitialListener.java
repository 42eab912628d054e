/* Stand-in for the ad SDK (not served by any registry): just what this app calls. */
package com.anythink.interstitial.api;

import com.anythink.core.api.AdError;

/**
 * Only load callbacks exist here; the real listener also has show, click and close callbacks.
 */
public interface ATInterstitialListener {
    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFail(AdError error);
}
