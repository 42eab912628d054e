/*
 * Drives the real-name flow end to end under Robolectric against the local backend from Harness.
 * Each test restarts the game with startGame, asks for saved data through JSBridge the way the
 * game script does, then answers the dialogs that come up. Whether the game was let in is read
 * from the log of data handed back, and whether it was sent away from the process-kill record or
 * Harness.exits. The backend's users map shows what was saved, and its clock sets the time of day.
 */
package com.example.realnamesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Process;
import android.webkit.WebView;
import android.widget.EditText;

import backend.RealNameBackend;

import demo.JSBridge;
import demo.MainActivity;

import java.nio.file.Files;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.List;

import obtavia.Harness;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealNameMouldeTest {
    private static final String ADULT = "11010519491231002X", MINOR = "110105201503010037";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Fetched fresh for every test, so its users are empty and its switch file is back to the
     * copied one.
     */
    private RealNameBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Harness.backend();
    }

    private static MainActivity startGame() throws Exception {
        // Puts the statics back first, so the new activity builds a new RealNameMoulde as a fresh
        // process would.
        Harness.reset();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void agreed() {
        // Stores the accepted user agreement, so the flow goes straight to the real-name dialog.
        app.getSharedPreferences("userAgreementResult", 0).edit().putBoolean("userAgreementResult", true).commit();
    }

    private void at(int day, int hour, int minute) {
        ZoneId zone = ZoneId.systemDefault();
        // Fixes the backend's clock at that day and time; year and month are the same in every
        // test.
        backend.clock = Clock.fixed(LocalDateTime.of(2026, 12, day, hour, minute).atZone(zone).toInstant(), zone);
    }

    /** How often the game has been handed its saved data. */
    private static int dataHandedOn() {
        // Counts answers whose data part is empty, which is what the game gets while nothing has
        // been saved.
        return Collections.frequency(Harness.logs("ExportJavaFunction"), "demo.JSBridge.getSaveData ");
    }

    private static InputDialog giveRealName(String name, String number) throws Exception {
        JSBridge.getSaveData();
        // The dialog comes up only after the backend answers on Volley's threads, so this waits
        // until it is the newest dialog before typing.
        Harness.await(() -> ShadowDialog.getLatestDialog() instanceof InputDialog);
        InputDialog dialog = Harness.dialog(InputDialog.class);
        ((EditText) dialog.findViewById(R.id.nameText)).setText(name);
        ((EditText) dialog.findViewById(R.id.numtextView)).setText(number);
        dialog.findViewById(R.id.btn_confirm).performClick();
        return dialog;
    }

    private static void assertExitedApp() {
        // Cleared afterwards so a later check in the same test starts from no kill.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void theAgreementAndWarmTipsLeadToTheRealNameStep() throws Exception {
        MainActivity game = startGame();
        JSBridge.getSaveData();
        Harness.idle(0);
        AgreementDialog agreement = Harness.dialog(AgreementDialog.class);
        assertEquals(app.getString(com.ccjbkmmy.meta.R.string.real_name_text_url),
                shadowOf((WebView) agreement.findViewById(R.id.tv_web)).getLastLoadedUrl());
        Harness.click(agreement, R.id.bt_confirms);
        assertFalse(agreement.isShowing());
        // Confirming the agreement asks for these two permissions before the warm tips come up.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(game).getLastRequestedPermission().requestedPermissions);
        WarmTips tips = Harness.dialog(WarmTips.class);
        assertEquals(app.getString(com.ccjbkmmy.meta.R.string.real_name_warm_url),
                shadowOf((WebView) tips.findViewById(R.id.tv_web)).getLastLoadedUrl());
        Harness.click(tips, R.id.bt_confirms);
        Harness.await(() -> ShadowDialog.getLatestDialog() instanceof InputDialog);
        InputDialog first = Harness.dialog(InputDialog.class);

        // The agreement is kept: the next run goes straight to the real-name step.
        startGame();
        JSBridge.getSaveData();
        Harness.await(() -> ShadowDialog.getLatestDialog() instanceof InputDialog);
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusingTheAgreementExits() throws Exception {
        startGame();
        JSBridge.getSaveData();
        Harness.idle(0);
        Harness.click(Harness.dialog(AgreementDialog.class), R.id.btn_cancels);
        assertExitedApp();
    }

    @Test
    public void aVerifiedAdultIsSavedAndTheGameGetsItsData() throws Exception {
        agreed();
        MainActivity game = startGame();
        // With debug on, the module logs under its TAG, which the next asserts read.
        RealNameMoulde.getInstance().set_debug(true);
        InputDialog dialog = giveRealName("张三", ADULT);
        Harness.await(() -> dataHandedOn() == 1);
        // The debug log tells of each step, but not the name or the number.
        assertFalse(Harness.logs(RealNameMoulde.TAG).isEmpty());
        assertFalse(Harness.logs(RealNameMoulde.TAG).stream().anyMatch(log -> log.contains(ADULT) || log.contains("张三")));
        assertFalse(dialog.isShowing());
        assertFalse(game.findViewById(com.ccjbkmmy.meta.R.id.adult_img).isShown());
        String uid = app.getSharedPreferences("RealNameUserID", 0).getString("RealNameUserID", "");
        JSONObject user = backend.users.get(uid);
        // Exactly one user, keyed by the ID the app stored in its preferences.
        assertEquals(List.of(uid), List.copyOf(backend.users.keySet()));
        assertEquals("张三", user.getString("real_name"));
        assertEquals(ADULT, user.getString("idcard"));

        // A user saved before is not asked again.
        startGame();
        JSBridge.getSaveData();
        // Logs stay across the two startGame calls within one test, so the second hand-over makes
        // the count 2.
        Harness.await(() -> dataHandedOn() == 2);
        assertFalse(ShadowDialog.getLatestDialog() instanceof InputDialog);
    }

    @Test
    public void aFailingNumberIsToldAndCancelExits() throws Exception {
        agreed();
        startGame();
        // Same first 17 digits as ADULT but ending in 1 instead of X, so only the check character
        // is wrong.
        InputDialog dialog = giveRealName("张三", "110105194912310021");
        Harness.await(() -> "姓名或身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected number leaves the dialog open; cancelling it kills the process without the
        // game ever getting data.
        assertTrue(dialog.isShowing());
        Harness.click(dialog, R.id.btn_cancel);
        assertExitedApp();
        assertEquals(0, dataHandedOn());
    }

    @Test
    public void withTheSwitchOffTheGameGetsItsDataAtOnce() throws Exception {
        // A switches object with shiming false turns the real-name step off.
        Files.writeString(Harness.switchFile.toPath(), "{\"version1\":{\"switches\":{\"shiming\":false}}}");
        agreed();
        startGame();
        JSBridge.getSaveData();
        Harness.await(() -> dataHandedOn() == 1);
        assertFalse(ShadowDialog.getLatestDialog() instanceof InputDialog);
        assertTrue(backend.users.isEmpty());

        // A switch file that can't be read leads to the real-name step.
        Files.writeString(Harness.switchFile.toPath(), "{\"version1\":{}}");
        startGame();
        JSBridge.getSaveData();
        Harness.await(() -> ShadowDialog.getLatestDialog() instanceof InputDialog);
        // Deleting the file checks the other failure: no file at all.
        Files.delete(Harness.switchFile.toPath());
        startGame();
        JSBridge.getSaveData();
        Harness.await(() -> ShadowDialog.getLatestDialog() instanceof InputDialog);
    }

    @Test
    public void aMinorInTheHoursPlaysUntilTheTimeIsUpThenTheGameEnds() throws Exception {
        // Only the day differs from the next test's clock, so the day alone decides whether the
        // minor may play at 20:30.
        at(18, 20, 30);
        agreed();
        MainActivity game = startGame();
        giveRealName("李四", MINOR);
        Harness.await(() -> dataHandedOn() == 1);
        // The health notice comes 110 s after the data is handed on, not at 109.
        Harness.idle(109);
        assertFalse(ShadowDialog.getLatestDialog() instanceof TipeLayer);
        Harness.idle(1);
        TipeLayer health = Harness.dialog(TipeLayer.class);
        Harness.click(health, R.id.bt_confirms);
        assertFalse(health.isShowing());

        // Idles the rest of 1800 s from the hand-over, when the second notice comes up; confirming
        // it finishes the activity and records an exit.
        Harness.idle(1800 - 110);
        TipeLayer exit = Harness.dialog(TipeLayer.class);
        assertNotSame(health, exit);
        Harness.click(exit, R.id.bt_confirms);
        Harness.await(() -> !Harness.exits.isEmpty());
        assertTrue(game.isFinishing());
    }

    @Test
    public void aMinorOutsideTheHoursIsSentBack() throws Exception {
        at(14, 20, 30);
        agreed();
        startGame();
        giveRealName("李四", MINOR);
        Harness.await(() -> ShadowDialog.getLatestDialog() instanceof TipeLayer);
        // Outside the allowed time the notice comes instead of the data, and confirming it kills
        // the process.
        assertEquals(0, dataHandedOn());
        Harness.click(Harness.dialog(TipeLayer.class), R.id.bt_confirms);
        assertExitedApp();
    }

    @Test
    public void aGuestsSaveIsCheckedAndExtiGameReportsThePlayTime() throws Exception {
        at(20, 20, 59);
        startGame();
        RealNameMoulde sdk = RealNameMoulde.getInstance();
        boolean[] allowed = {false}, exited = {false};
        // Its confim is how loginSave tells that the guest may play.
        sdk.realListener = new AlyCommentLinstener() {
            @Override
            public void confim() {
                allowed[0] = true;
            }

            @Override
            public void cancel() {
            }
        };
        // An empty ID, name and number save a guest under the empty key with user_type 2.
        sdk.loginSave("", "", "");
        Harness.await(() -> allowed[0]);
        assertEquals("2", backend.users.get("").getString("user_type"));
        // A minute later a notice comes up even for a guest.
        Harness.idle(60);
        Harness.dialog(TipeLayer.class);

        // loginTime is in ms: moving it back by 90 000 ms makes the reported online_time 90 s.
        sdk.loginTime -= 90_000;
        sdk.ExtiGame(() -> exited[0] = true);
        Harness.await(() -> exited[0]);
        assertEquals(90, backend.users.get("").getLong("online_time"));

        // The game is let go even when the report can't be sent.
        exited[0] = false;
        // Nothing listens on port 1, so the report fails and the callback must still run.
        sdk.mHead = "http://127.0.0.1:1";
        sdk.ExtiGame(() -> exited[0] = true);
        Harness.await(() -> exited[0]);
    }
}
