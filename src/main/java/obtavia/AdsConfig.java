/*
 * Holds ad-network ids and compliance switches in static fields that other classes read, such as
 * the splash unit id and the real-name and privacy flags. init overwrites most of them from the
 * app's manifest meta-data. The two enable checks report whether an optional id is set.
 */
package obtavia;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AdsConfig {
	public static String appId = "YOUR_APP_ID";
	public static String rewardId = "YOUR_REWARD_ID";
	public static String bannerId = "YOUR_BANNER_ID";
	public static String splashId = "YOUR_SPLASH_ID";
	public static String interId = "";
	public static String fullscreenId = "YOUR_FULLSCREEN_ID";
	public static String appKey = "YOUR_APP_KEY";
	public static String um = "";
	public static String appLogId = "";
	public static String REYUN_ID = "";
	public static boolean isRealName = false;
	public static boolean isPrivacy = false;
	public static void init(Context context){
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getString yields null for a missing key, so a missing entry replaces the
			// placeholder with null. fullscreenId and appKey are never read here and keep their
			// defaults.
			appId = appInfo.metaData.getString("APP_ID");
			rewardId = appInfo.metaData.getString("REWARD_ID");
			bannerId = appInfo.metaData.getString("BANNER_ID");
			splashId = appInfo.metaData.getString("SPLASH_ID");
			interId = appInfo.metaData.getString("INTER_ID");
			isRealName = appInfo.metaData.getBoolean("IS_REAL_NAME");
			isPrivacy = appInfo.metaData.getBoolean("IS_PRIVACY");
			um = appInfo.metaData.getString("UM");
			// Read through get and String.valueOf so that a value stored as a number still becomes
			// a string. When the key is absent, appLogId keeps its prior value (empty by default),
			// so isAppLogEnable stays false.
			if(appInfo.metaData.get("APPLOG_ID") != null){
				appLogId = String.valueOf(appInfo.metaData.get("APPLOG_ID"));
			}
			REYUN_ID = appInfo.metaData.getString("REYUN_ID");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	public static boolean reyunEnable(){
		// Treats both null (key missing at init) and empty as disabled.
		return REYUN_ID!=null&&!REYUN_ID.equals("");
	}
	public static boolean isAppLogEnable(){
		return AdsConfig.appLogId != null && !AdsConfig.appLogId.equals("");
	}
}
