/*
 * Runs before any activity, so the session start and the AdsConfig values from the manifest are
 * set before the launch screen or the game reads them.
 */
package obtavia;

import android.app.Application;

/**
 * The application: fills AdsConfig from the manifest and marks when this session went online.
 */
public class MyApplication extends Application {
	/** Start of the current play session in ms; JSBridge.loginOutUp reads and resets it. */
	public static long onlineTime;

	@Override
	public void onCreate() {
		super.onCreate();
		onlineTime = System.currentTimeMillis();
		AdsConfig.init(this);
	}
}
