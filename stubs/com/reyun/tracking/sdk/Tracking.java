/* Stand-in for the Reyun tracking SDK (not served by any registry): logs what it is given. */
package com.reyun.tracking.sdk;

import android.util.Log;

public class Tracking {
    public static void setAppDuration(long duration) {
        // Only logs here, while the real SDK reports the duration to its tracking service.
        Log.i("Tracking", "setAppDuration " + duration);
    }
}
