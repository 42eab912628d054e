/*
 * Hosts the game. onCreate registers itself with JSBridge, shows the loading dialog and starts the
 * real-name module; the ad methods below are what the bridge calls. Each rewarded or interstitial
 * call builds a new ad object that shows itself as soon as it loads. A banner is a view added over
 * the game's FrameLayout and kept in bannerView, so only one exists at a time.
 */
package demo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.ccjbkmmy.meta.R;
import com.example.realnamesdk.RealNameMoulde;

import obtavia.AdsConfig;
import obtavia.SimAnti;
import obtavia.SplashUtil;

/**
 * The game screen. The LayaAir engine that draws the game into it is not part of this build; the
 * game's script reaches this activity through JSBridge.
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    /**
     * Static so JSBridge can reach the loading dialog; each onCreate replaces it with a new one.
     */
    public static SplashDialog mSplashDialog;
    /** The scene of the next rewarded video, set by JSBridge.videoClick. */
    public String adScene = "";
    private ATBannerView bannerView;

    /**
     * Tells how a rewarded video ended: OnSuccess on the reward, OnFail with the ad SDK's error
     * text when the ad could not load.
     */
    public interface AdResultListener {
        void OnFail(String msg);

        void OnSuccess();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so bridge calls made from here on reach this activity.
        JSBridge.mMainActivity = this;
        setContentView(new FrameLayout(this));
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.show();
        SimAnti.init(this);
        RealNameMoulde realName = RealNameMoulde.getInstance();
        realName.mHead = getString(R.string.real_name_head);
        realName.mwarmUrl = getString(R.string.real_name_warm_url);
        realName.init(this, getString(R.string.real_name_game_id), getString(R.string.real_name_text_url), getString(R.string.real_name_switch_url));
        // When the real-name step decides to end the game, SplashUtil ends the process.
        realName.setExitLinstener(() -> SplashUtil.exitGameProcess(this));
    }

    public void showRewardVideo(final AdResultListener listener) {
        final ATRewardVideoAd ad = new ATRewardVideoAd(this, AdsConfig.rewardId);
        ad.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // Shown only once loaded, with the scene JSBridge last stored; nothing tells the
                // listener of a close without a reward.
                ad.show(MainActivity.this, adScene);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError error) {
                listener.OnFail(error.getFullErrorInfo());
            }

            @Override
            public void onReward(ATAdInfo entity) {
                listener.OnSuccess();
            }
        });
        ad.load();
    }

    /** Shows a banner at the bottom of the game, aligned "left", "center" or "right". */
    public void showBanner(String alignX, String scene) {
        // Removes the previous banner first, so repeated calls never stack banners.
        closeBanner(scene);
        // Any value but right or center, null included, gives left; "center" yields BOTTOM |
        // CENTER_HORIZONTAL.
        int gravity = "right".equals(alignX) ? Gravity.RIGHT : "center".equals(alignX) ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT;
        bannerView = new ATBannerView(this);
        bannerView.setPlacementId(AdsConfig.bannerId);
        addContentView(bannerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | gravity));
        bannerView.loadAd();
    }

    public void closeBanner(String scene) {
        if (bannerView != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            // Cleared so the next showBanner builds a fresh view.
            bannerView = null;
        }
    }

    public void showInterAds() {
        final ATInterstitial ad = new ATInterstitial(this, AdsConfig.interId);
        ad.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                ad.show(MainActivity.this);
            }

            @Override
            public void onInterstitialAdLoadFail(AdError error) {
                // A failed load is only logged; the caller is not told.
                Log.e(TAG, "showInterAds: " + error.getFullErrorInfo());
            }
        });
        ad.load();
    }
}
