/*
 * Starts the app from its launcher intent and follows the launch screen: the privacy dialog, the
 * permission request, the splash ad and the hand-off to MainActivity. Time is moved with
 * Harness.idle, and started activities are read from the application's shadow. This lets each test
 * check both when the game starts and that it starts only once.
 */
package obtavia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.ccjbkmmy.meta.R;

import demo.JSBridge;
import demo.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Harness.reset();
    }

    /** Starts the launcher's activity of the manifest, as the launcher does. */
    private ActivityController<? extends Activity> launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Builds whatever class the manifest names, so the test follows the manifest rather than a
        // fixed class.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    private Intent grantAndShowAd(SplashAdShowActivity splash) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // Nothing is shown in the ad container until the permission answer arrives.
        assertEquals(0, splash.container.getChildCount());
        // Both are denied, and the ad still comes: a refusal does not stop the launch.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        return showAd(splash);
    }

    /** The splash ad shows for its time, then the game starts. */
    private Intent showAd(SplashAdShowActivity splash) {
        Harness.idle(0);
        // The ad view sits in the container right away.
        assertEquals(1, splash.container.getChildCount());
        // No game within the first 2 s, then one within the next second, so the ad stays between 2
        // and 3 s.
        assertNull(started(2));
        Intent next = started(1);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The next activity started within the given seconds, leaving out permission requests. */
    private Intent started(long seconds) {
        Harness.idle(seconds);
        Intent next;
        do {
            // An intent with no component is skipped and the next one read; null means nothing was
            // started.
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    @Test
    public void launcherGoesThroughPrivacyPermissionsAndSplashAdToTheGame() throws Exception {
        Harness.backend();
        SplashAdShowActivity splash = (SplashAdShowActivity) launch().get();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.bd_privacy_policy), ((TextView) shadowOf(privacy).getView()).getText().toString());
        // Accepting the policy leads on to the permission request.
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idle(0);

        Intent next = grantAndShowAd(splash);
        // The splash activity finishes as it starts the game.
        assertTrue(splash.isFinishing());
        // A no-ad error after the hand-off must not start the game a second time.
        splash.onNoAdError(new com.anythink.core.api.AdError("late"));
        assertNull(started(0));
        MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertSame(game, JSBridge.mMainActivity);
        // The new game puts up its loading dialog and registers with JSBridge.
        assertTrue(MainActivity.mSplashDialog.isShowing());

        // The agreement is kept: the next launch goes straight to the permissions.
        Harness.reset();
        SplashAdShowActivity again = (SplashAdShowActivity) launch().get();
        // The latest alert dialog is still the first run's, so no privacy dialog came up again.
        assertSame(privacy, ShadowAlertDialog.getLatestAlertDialog());
        grantAndShowAd(again);
    }

    @Test
    public void refusingThePrivacyPolicyExits() throws Exception {
        SplashAdShowActivity splash = (SplashAdShowActivity) launch().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Harness.idle(0);
        // Refusing calls System.exit(0) through SplashUtil; Harness records the status and stops
        // the exit.
        assertEquals(java.util.List.of(0), Harness.exits);
        assertTrue(splash.isFinishing());
        // No permission was asked for after a refusal.
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void withoutPrivacyTheLaunchAsksForPermissionsAtOnce() throws Exception {
        // With privacy off there is no dialog, and READ_PHONE_STATE joins the permissions asked
        // for at once.
        AdsConfig.isPrivacy = false;
        SplashAdShowActivity splash = (SplashAdShowActivity) launch().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        showAd(splash);
    }

    @Test
    public void noAdOrATimeOutGoesToTheGameAndAJumpWhilePausedWaitsForResume() throws Exception {
        AdsConfig.isPrivacy = false;
        // An empty splash ID skips the ad: the game starts at once and the container stays empty.
        AdsConfig.splashId = "";
        ActivityController<? extends Activity> controller = launch();
        SplashAdShowActivity splash = (SplashAdShowActivity) controller.get();
        assertEquals(MainActivity.class.getName(), started(0).getComponent().getClassName());
        assertEquals(0, splash.container.getChildCount());

        AdsConfig.splashId = "splash_placeholder";
        controller = launch();
        splash = (SplashAdShowActivity) controller.get();
        // Paused before the timeout, so the jump the timeout asks for must wait.
        controller.pause();
        splash.onAdLoadTimeout();
        assertNull(started(0));
        controller.resume();
        // Resuming performs the postponed start, and no second start follows within 3 s.
        assertEquals(MainActivity.class.getName(), started(0).getComponent().getClassName());
        assertNull(started(3));
    }

    @Test
    public void myApplicationFillsAdsConfigFromTheManifest() throws Exception {
        assertTrue(app instanceof MyApplication);
        assertEquals("app_placeholder", AdsConfig.appId);
        assertEquals("splash_placeholder", AdsConfig.splashId);
        assertTrue(AdsConfig.isRealName && AdsConfig.isPrivacy);
        assertEquals("100001", AdsConfig.appLogId);
        assertTrue(AdsConfig.reyunEnable() && AdsConfig.isAppLogEnable());

        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.remove("REYUN_ID");
        meta.remove("APPLOG_ID");
        meta.remove("IS_PRIVACY");
        // Read again after removing keys: without REYUN_ID and IS_PRIVACY both turn off, while a
        // missing APPLOG_ID leaves appLogId at 100001.
        AdsConfig.init(app);
        assertFalse(AdsConfig.reyunEnable() || AdsConfig.isPrivacy);
        assertEquals("100001", AdsConfig.appLogId);
        meta.putString("APPLOG_ID", "");
        // An empty APPLOG_ID turns the app log off.
        AdsConfig.init(app);
        assertFalse(AdsConfig.isAppLogEnable());
    }
}
