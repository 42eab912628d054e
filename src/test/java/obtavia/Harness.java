/*
 * Holds the test plumbing. reset puts the app's statics back between runs, and backend starts the
 * local real-name server once and refreshes its data. idle, await, click and dialog move the main
 * looper and check dialogs. Exits the app asks for are caught by a SecurityManager and kept in
 * exits instead of ending the test JVM.
 */
package obtavia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import backend.RealNameBackend;

import com.ccjbkmmy.meta.R;
import com.example.realnamesdk.RealNameMoulde;

import demo.JSBridge;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: the app's statics put back, the looper run, exits caught, the backend. */
public final class Harness {
    /**
     * Status of each System.exit the app asked for; the exit itself is refused. Each Robolectric
     * sandbox loads this class anew, so the SecurityManager that keeps the list is made once.
     */
    public static final List<Integer> exits = exitGuard().get();

    @SuppressWarnings("unchecked")
    private static synchronized Supplier<List<Integer>> exitGuard() {
        // Tested against Supplier, not ExitGuard: an ExitGuard from an earlier sandbox belongs to
        // another class loader, while Supplier is shared by all of them.
        if (!(System.getSecurityManager() instanceof Supplier)) {
            System.setSecurityManager(new ExitGuard());
        }
        return (Supplier<List<Integer>>) System.getSecurityManager();
    }

    private static class ExitGuard extends SecurityManager implements Supplier<List<Integer>> {
        private final List<Integer> statuses = new ArrayList<>();

        @Override
        public List<Integer> get() {
            return statuses;
        }

        /**
         * Allows every other check, so installing this manager restricts nothing but exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        /** Refuses an exit that the app asks for; the test runner's own exit goes through. */
        @Override
        public void checkExit(int status) {
            // Walks the current call stack: an exit reached through SplashUtil is the app's,
            // anything else is the runner's.
            for (StackTraceElement frame : new Throwable().getStackTrace()) {
                if (frame.getClassName().startsWith("obtavia.SplashUtil")) {
                    statuses.add(status);
                    // Throwing stops System.exit, so the test goes on and can read the status.
                    throw new SecurityException("exit " + status);
                }
            }
        }
    }

    /**
     * Static, so later calls reuse the same RealNameBackend instead of making another on the same
     * port.
     */
    private static RealNameBackend backend;
    public static File switchFile;

    /** Puts back the statics that one run of the app sets, as a new process would have them. */
    public static void reset() throws Exception {
        exits.clear();
        setStatic(SimAnti.class, "inited", false);
        setStatic(SimAnti.class, "view", null);
        // Nulling _instance makes the next RealNameMoulde.getInstance build a new module.
        setStatic(RealNameMoulde.class, "_instance", null);
        JSBridge.isAds = true;
        JSBridge.userInfo = null;
    }

    /** The stand-in backend on the port that the app's settings name, its switch file turned on. */
    public static RealNameBackend backend() throws Exception {
        if (backend == null) {
            File folder = Files.createTempDirectory("backend").toFile();
            switchFile = new File(folder, "app_game.json");
            // The port comes from the real_name_head URL in the app's strings, so the app reaches
            // this server as configured.
            int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.real_name_head)).getPort();
            backend = new RealNameBackend(port, folder);
        }
        // Runs on every call: the switch file is copied back, with the path taken from the working
        // directory, so a test that rewrote or deleted it leaves no trace.
        Files.copy(new File("stubs/backend/app_game.json").toPath(), switchFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        backend.users.clear();
        return backend;
    }

    private static Field field(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        field(cls, name).set(null, value);
    }

    public static void idle(long seconds) {
        // Moves the main looper's clock forward and runs what falls due; 0 runs only what is due
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until check holds: the backend answers on Volley's threads. */
    public static void await(BooleanSupplier check) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 s, each letting the main looper run what Volley's
        // threads posted.
        for (int i = 0; i < 400 && !check.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(check.getAsBoolean());
    }

    public static <T extends Dialog> T dialog(Class<T> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The newest dialog must be of the type and still showing; the failure message names the
        // dialog found.
        assertTrue(String.valueOf(dialog), type.isInstance(dialog) && dialog.isShowing());
        return type.cast(dialog);
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Runs what the click posted before the test reads state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
