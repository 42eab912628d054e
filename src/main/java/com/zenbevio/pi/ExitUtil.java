/*
 * Holds a static exit entry point whose body returns without using the context.
 */
package com.zenbevio.pi;

import android.content.Context;

public class ExitUtil {

    public static void exit(Context context) {
    }
}
