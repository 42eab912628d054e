/*
 * Robolectric tests of the age badge, the privacy and real-name dialogs and the ID-number check.
 * Each game test launches a fresh MainActivity through startGame and clicks through its dialogs.
 * It compares titles, messages, toasts and saved preferences with the app's resources.
 * AdsConfig.isRealName is static and must be set before startGame. The registration test runs in
 * real time: it sleeps 88 s before it waits for the health alert.
 */
package obtavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ccjbkmmy.meta.R;

import demo.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SimAntiTest {
    /**
     * Reads string resources and preferences, so the checks follow the resource text rather than
     * copied literals.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Resets the harness first. setup() then runs create, start and resume, so the activity's
     * views exist on return.
     */
    private static MainActivity startGame() throws Exception {
        Harness.reset();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void theAgeBadgeShowsTheAgeNoticeAndHides() throws Exception {
        MainActivity game = startGame();
        View badge = game.findViewById(R.id.adult_img);
        assertTrue(badge.isShown());
        badge.performClick();
        // The click itself must show the notice, since nothing is idled in between.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.bd_age_title), shadowOf(notice).getTitle().toString());
        assertEquals(app.getString(R.string.bd_age_desc), shadowOf(notice).getMessage().toString());
        SimAnti.hideSign();
        assertFalse(badge.isShown());
    }

    @Test
    public void withTheRealNameSdkSimAntiAsksNothing() throws Exception {
        startGame();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(ShadowDialog.getLatestDialog() instanceof RealName);
    }

    @Test
    public void withoutTheRealNameSdkSimAntiAsksForPrivacyThenTheRealName() throws Exception {
        AdsConfig.isRealName = false;
        startGame();
        // The privacy dialog is expected only after idling, not straight from launch.
        Harness.idle(0);
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        // Its custom view must be a TextView holding the policy text, or the cast fails.
        assertEquals(app.getString(R.string.bd_privacy_policy), ((TextView) shadowOf(privacy).getView()).getText().toString());
        // The back key closes neither dialog: a choice must be made.
        privacy.onBackPressed();
        assertTrue(privacy.isShowing());
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idle(0);

        RealName realName = Harness.dialog(RealName.class);
        realName.onBackPressed();
        assertTrue(realName.isShowing());
        realName.findViewById(R.id.regist).performClick();
        assertEquals("请填入有效身份信息", ShadowToast.getTextOfLatestToast());
        ((EditText) realName.findViewById(R.id.text_name)).setText("张三");
        ((EditText) realName.findViewById(R.id.text_code)).setText("110105194912310021");
        // Clears the first toast, so the next assertion proves that a second one appeared.
        ShadowToast.reset();
        // These digits fail the check character, so the number is rejected and the dialog stays
        // open.
        realName.findViewById(R.id.regist).performClick();
        assertEquals("请填入有效身份信息", ShadowToast.getTextOfLatestToast());
        assertTrue(realName.isShowing());
        ((EditText) realName.findViewById(R.id.text_code)).setText("11010519491231002X");
        // With X as the check character the number passes, so the dialog closes and isRegist is
        // stored.
        realName.findViewById(R.id.regist).performClick();
        assertFalse(realName.isShowing());
        SharedPreferences settings = app.getSharedPreferences("bd_sim_ani", 0);
        assertTrue(settings.getBoolean("isRegist", false));

        // The health alert comes once, 90 s after the real name is given.
        Thread.sleep(88_000);
        // Two seconds short of 90 s, the latest AlertDialog must still be the privacy one, so the
        // alert has not come early.
        Harness.idle(0);
        assertSame(privacy, ShadowAlertDialog.getLatestAlertDialog());
        Harness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != privacy);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.bd_health_alert), shadowOf(alert).getMessage().toString());
        // isAlert must be stored once the alert has shown.
        Harness.await(() -> settings.getBoolean("isAlert", false));

        // The next launch asks for neither.
        int shown = ShadowDialog.getShownDialogs().size();
        // Dialogs of the first launch stay in ShadowDialog's list, so only those from index shown
        // onward are compared.
        startGame();
        Harness.idle(0);
        List<?> dialogs = ShadowDialog.getShownDialogs();
        assertEquals(shown + 1, dialogs.size());
        assertSame(MainActivity.mSplashDialog, dialogs.get(shown));
        assertSame(alert, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refusingSimAntisPrivacyExits() throws Exception {
        AdsConfig.isRealName = false;
        MainActivity game = startGame();
        Harness.idle(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Harness.idle(0);
        // One exit with status 0 must be recorded by the harness, and the activity must be
        // finishing.
        assertEquals(List.of(0), Harness.exits);
        assertTrue(game.isFinishing());
        // No real-name dialog may follow a refusal.
        assertNotSame(RealName.class, ShadowDialog.getLatestDialog().getClass());
    }

    @Test
    public void idCardUtilChecksLengthDigitsBirthDateAndCheckCharacter() {
        // The first 17 digits weighted 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 sum to
        // 167, and 167 mod 11 = 2 maps to X, the only valid last character, in either case.
        assertTrue(IdCardUtil.validate18Idcard("11010519491231002X"));
        assertTrue(IdCardUtil.validate18Idcard("11010519491231002x"));
        assertFalse(IdCardUtil.validate18Idcard("110105194912310021"));
        assertFalse(IdCardUtil.validate18Idcard("11010519491231002"));
        assertFalse(IdCardUtil.validate18Idcard("1101051949123100AX"));
        // This number and the next both pass the check character, so only their birth dates fail
        // them: 19490231 is no real date, and 20990101 is after today.
        assertFalse(IdCardUtil.validate18Idcard("110105194902310026"));
        assertFalse(IdCardUtil.validate18Idcard("110105209901010012"));
        // Null gives false, not an exception.
        assertFalse(IdCardUtil.validate18Idcard(null));
    }
}
