/*
 * Runs a launch screen that sizes a container to the full display and can first run SplashUtil's
 * privacy and permission flow. It then shows or loads a splash ad and moves to MainActivity when
 * the ad ends, fails or times out. jumpToMainActivity works with onPause and onResume through two
 * flags. The switch happens only while the screen is in the foreground, and at most once.
 */
package obtavia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.china.api.ATChinaSDKHandler;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.gdt.GDTDownloadFirmInfo;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.ccjbkmmy.meta.R;

import demo.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class SplashAdShowActivity extends Activity implements ATSplashAdListener {

    private static final String TAG = "SplashAdShowActivity";
    FrameLayout container;
    ATSplashAd splashAd;

    /**
     * False while paused. A jump attempt made then only sets it true, and onResume finishes the
     * jump.
     */
    boolean canJump;
    /**
     * Set once the switch to MainActivity has started, so repeated callbacks such as a timeout
     * followed by a dismiss start MainActivity only once.
     */
    boolean hasHandleJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_ad_show);
        container = findViewById(R.id.splash_ad_container);
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        
        // Locks the current orientation with the sensor variant, so the device can still flip
        // within it. Any value other than landscape is handled as portrait. Every branch sets the
        // container to the full display size in pixels.
        int orientation = getResources().getConfiguration().orientation; 
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        	lp.width = getResources().getDisplayMetrics().widthPixels;
			lp.height = getResources().getDisplayMetrics().heightPixels;
        }else if(orientation == Configuration.ORIENTATION_PORTRAIT){
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        	lp.width = getResources().getDisplayMetrics().widthPixels;
   			lp.height = getResources().getDisplayMetrics().heightPixels;
        }else{
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        	lp.width = getResources().getDisplayMetrics().widthPixels;
   			lp.height = getResources().getDisplayMetrics().heightPixels;
        }
        // Created before the privacy flow, so showAds and the callbacks below all use this one
        // instance with this activity as listener.
        splashAd = new ATSplashAd(this, AdsConfig.splashId, null, this, 5000);
        //Set the width and height for the splash ad.
		Map<String, Object> localMap = new HashMap<>();
		// Passes the container's pixel size to the ad SDK so that the ad is sized to match.
		localMap.put("key_width", lp.width);
		localMap.put("key_height", lp.height);
		localMap.put("ad_click_confirm_status", true);
		splashAd.setLocalExtra(localMap);

		ATSplashAd.checkSplashDefaultConfigList(this, AdsConfig.splashId, null);

		// When isPrivacy is set, ads start only after SplashUtil finishes. Rejecting privacy exits
		// the process. OnPermissionReject returns true, so refused permissions still let the flow
		// finish.
		if(AdsConfig.isPrivacy){
			SplashUtil.show(this, true, new SplashUtil.Listener(){
				@Override
				public boolean OnPrivacyReject() {
					SplashUtil.exitGameProcess(SplashAdShowActivity.this);
					return false;
				}

				@Override
				public void OnFinish() {
					// showAds is called right after this call returns, without waiting for any
					// permission answer.
					ATChinaSDKHandler.requestPermissionIfNecessary(SplashAdShowActivity.this);
					showAds();
				}

				@Override
				public boolean OnPermissionReject() {
					return true;
				}
			});
		}else{
			ATChinaSDKHandler.requestPermissionIfNecessary(this);
			showAds();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwards every result to SplashUtil, which acts only on its own request code.
		SplashUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
    private void showAds(){
        
        // If the ad is already loaded it is shown now. Otherwise loading starts, and onAdLoaded
        // shows the ad when it arrives.
        if(splashAd.isAdReady()){
            // In the case that the splash loading is relatively fast, you can display the Splash ad directly
            //闪屏加载速度较快的情况下，可以直接展示闪屏广告
            Log.i(TAG, "SplashAd is ready to show.");
            splashAd.show(SplashAdShowActivity.this, container);
        }else{
            // Alternatively, you can load the AD in this activity directly
            //或者在当前页面直接加载广告
            Log.i(TAG, "SplashAd isn't ready to show, start to request.");
            splashAd.loadAd();
        }
    }

	@Override
	public void onAdLoaded(boolean isTimeOut) {
        // A load that reports isTimeOut is not shown. The app moves on to MainActivity instead.
        if(!isTimeOut){
        	splashAd.show(SplashAdShowActivity.this, container);
        }else{
            Log.i(TAG, "onAdLoaded isTimeout");
            jumpToMainActivity();
        }
	}

	@Override
	public void onAdLoadTimeout() {
        Log.i(TAG, "SplashAd load timeout");
        jumpToMainActivity();
	}

	@Override
	public void onAdShow(ATAdInfo entity) {
		
	}

	@Override
	public void onAdClick(ATAdInfo entity) {

	}

	@Override
	public void onAdDismiss(ATAdInfo entity, IATSplashEyeAd eye) {
        jumpToMainActivity();
	}

	@Override
	public void onNoAdError(AdError error) {
		Log.e(TAG, "onNoAdError:" + error.getFullErrorInfo());
        jumpToMainActivity();
	}
	/**
	 * Example: the first onResume sets canJump true, and onAdDismiss then starts MainActivity. If
	 * the ad is dismissed while paused, this call only sets canJump true. The next onResume sees
	 * true and calls again, and that call does the switch.
	 */
	public void jumpToMainActivity() {

        if(!canJump){
            canJump = true;
        }else {
            if(!hasHandleJump) {
                hasHandleJump = true;
                finish();
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                startActivity(intent); // 执行意图转向


            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Completes a jump that was requested while paused. On the first resume canJump is false
        // and nothing happens.
        if (canJump) {
            jumpToMainActivity();
        }
        canJump = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the switch from happening while another screen, such as an opened ad, is in front.
        canJump = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(splashAd != null) {
            splashAd.onDestory();
        }
    }

    /**
     * Logs only when the confirmation info is a GDTDownloadFirmInfo. No other action is taken.
     */
    public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo networkInfo) {
        if(networkInfo instanceof GDTDownloadFirmInfo) {
            Log.i(TAG, "nonDownloadConfirm open confirm dialog");
        }
    }
}
