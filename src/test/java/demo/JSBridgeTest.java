/*
 * Calls JSBridge's static entry points the way the game script does and checks what each one
 * changes: the loading dialog, the game's views, the ad SDK logs and the answers the bridge writes
 * under the ExportJavaFunction tag. Each test starts a fresh MainActivity after Harness.reset.
 * Most tests idle the main looper before asserting, so the work the bridge posted there has run.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.banner.api.ATBannerView;
import com.ccjbkmmy.meta.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import obtavia.AdsConfig;
import obtavia.Harness;
import obtavia.MyApplication;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JSBridgeTest.ShadowMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
public class JSBridgeTest {
    /**
     * The answer the game gets when a rewarded video counts as watched.
     */
    private static final String REWARDED = "demo.JSBridge.showAdVideo {\"success\":1}";
    private MainActivity game;

    /** Records the events that reach the analytics SDK. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        static final List<String> events = new ArrayList<>();

        @Implementation
        public static void onEvent(Context context, String id) {
            events.add(id);
        }

        @Implementation
        public static void onEvent(Context context, String id, Map<String, String> query) {
            // Records the id with the query map's toString, such as lv {n=3}.
            events.add(id + " " + query);
        }
    }

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static List<String> answers() {
        return Harness.logs("ExportJavaFunction");
    }

    private ATBannerView banner() {
        // Searches the activity's content frame, where showBanner adds its view; null once none is
        // left.
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ATBannerView) {
                return (ATBannerView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theLoadingScreenShowsWhatTheGameSets() throws Exception {
        Dialog splash = MainActivity.mSplashDialog;
        ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        TextView tips = (TextView) layout.getChildAt(0), percent = (TextView) layout.getChildAt(1);
        JSBridge.loading(57.9);
        JSBridge.setTips(new JSONArray("[\"a\",\"b\"]"));
        JSBridge.setFontColor("#ff0000");
        JSBridge.bgColor("#00ff00");
        JSBridge.showTextInfo(false);
        Harness.idle(0);
        // 57.9 shows as 57%: the fraction is dropped, not rounded.
        assertEquals("57%", percent.getText().toString());
        assertEquals("a\nb", tips.getText().toString());
        assertEquals(Color.RED, percent.getCurrentTextColor());
        assertEquals(Color.RED, tips.getCurrentTextColor());
        // bgColor colours the layout, not the dialog window.
        assertEquals(Color.GREEN, ((ColorDrawable) layout.getBackground()).getColor());
        assertEquals(View.GONE, percent.getVisibility());
        JSBridge.showTextInfo(true);
        JSBridge.hideSplash();
        Harness.idle(0);
        assertEquals(View.VISIBLE, percent.getVisibility());
        assertFalse(splash.isShowing());
    }

    @Test
    public void savedDataGoesBackToTheGameAndHidesTheBadge() {
        // With real-name off, getSaveData answers at once instead of going through the real-name
        // flow.
        AdsConfig.isRealName = false;
        JSBridge.getSaveData();
        JSBridge.saveData("{\"level\":3}");
        JSBridge.getSaveData();
        Harness.idle(0);
        // The first answer carries no data, the second the JSON saved between them.
        assertEquals(List.of("demo.JSBridge.getSaveData ", "demo.JSBridge.getSaveData {\"level\":3}"), answers());
        assertFalse(game.findViewById(R.id.adult_img).isShown());
    }

    @Test
    public void aRewardedVideoPlaysForItsSceneThenAnswers() {
        JSBridge.videoClick("shop");
        JSBridge.showAdVideo();
        Harness.idle(0);
        // The rewarded ad shows its own dialog, so the latest dialog is no longer the loading
        // screen.
        assertNotSame(MainActivity.mSplashDialog, ShadowDialog.getLatestDialog());
        assertEquals(List.of("show reward_placeholder scenario=shop"), Harness.logs("ATRewardVideoAd"));
        // No answer yet: the reward is answered only once the 3 s play ends.
        assertEquals(List.of(), answers());
        Harness.idle(3);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // An empty reward ID makes the next video fail and answer success 0.
        AdsConfig.rewardId = "";
        JSBridge.showAdVideo();
        Harness.idle(0);
        // With ads off, the reward is answered at once, with no idle.
        JSBridge.isAds = false;
        JSBridge.showAdVideo();
        // First the shop video's reward, then the failure, then the ads-off grant.
        assertEquals(List.of(REWARDED, "demo.JSBridge.showAdVideo {\"success\":0}", REWARDED), answers());
    }

    @Test
    public void aBannerShowsAlignedOnTheGameUntilClosed() {
        // The alignment is read from bannerAlign.alignX: right gives BOTTOM | RIGHT.
        JSBridge.showBanner("{\"bannerAlign\":{\"alignX\":\"right\"},\"extra\":{\"scene\":\"s\"}}");
        Harness.idle(0);
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
        assertEquals(1, banner().getChildCount());
        // Empty JSON falls back to left, and the old banner is replaced rather than stacked.
        JSBridge.showBanner("{}");
        Harness.idle(0);
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
        JSBridge.closeBanner("{}");
        Harness.idle(0);
        assertNull(banner());
    }

    @Test
    public void interstitialsShowAndAnswer() {
        JSBridge.showInterAds();
        // The interstitial is answered as a success before its ad even shows.
        assertEquals(List.of("demo.JSBridge.showInterAds {\"success\":1}"), answers());
        Harness.idle(0);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotSame(MainActivity.mSplashDialog, ad);
        assertTrue(ad.isShowing());
        Harness.idle(3);
        // The ad's dialog closes itself after 3 s.
        assertFalse(ad.isShowing());
        // showNative233 puts up a dialog of its own, distinct from the interstitial's.
        JSBridge.showNative233();
        Harness.idle(0);
        assertNotSame(ad, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void statSendsTheEventWithItsQueryAsStrings() {
        ShadowMobclickAgent.events.clear();
        // The event id goes out with its query; a call without an id sends nothing at all.
        JSBridge.stat("{\"id\":\"lv\",\"query\":{\"n\":3}}");
        JSBridge.stat("{\"id\":\"start\"}");
        JSBridge.stat("{\"query\":{}}");
        assertEquals(List.of("lv {n=3}", "start"), ShadowMobclickAgent.events);
    }

    @Test
    public void loginOutUpReportsTheSessionAndResetsItWhenTheUserHasCoin() {
        long start = System.currentTimeMillis() - 5000;
        MyApplication.onlineTime = start;
        // A user without coin leaves the session start as it was.
        JSBridge.loginOut("{\"name\":\"a\"}");
        JSBridge.loginOutUp();
        assertEquals(start, MyApplication.onlineTime);
        // With coin present, the start is reset to now.
        JSBridge.loginOut("{\"coin\":7}");
        JSBridge.loginOutUp();
        assertTrue(MyApplication.onlineTime >= start + 5000);
        // An empty REYUN_ID stops the duration report, so only the first two calls log to
        // Tracking.
        AdsConfig.REYUN_ID = "";
        JSBridge.loginOutUp();
        List<String> durations = Harness.logs("Tracking");
        assertEquals(2, durations.size());
        for (String duration : durations) {
            long millis = Long.parseLong(duration.substring("setAppDuration ".length()));
            // Each duration is about the 5 s put into onlineTime, with room for a slow run.
            assertTrue(duration, millis >= 5000 && millis < 60_000);
        }
    }
}
