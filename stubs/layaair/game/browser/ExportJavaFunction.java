/*
 * Stand-in for the LayaAir engine's bridge to the game's script (the engine is not served by any
 * registry): logs what it would hand to the script.
 */
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction {
    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        Log.i("ExportJavaFunction", cls.getName() + "." + method + " " + value);
    }
}
