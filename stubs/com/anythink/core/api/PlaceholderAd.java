/* Stand-in for the ad SDK (not served by any registry): just what this app calls. */
package com.anythink.core.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import java.util.function.Consumer;

/** What every stand-in ad does: load on the main thread, show a plain labelled placeholder, close. */
public final class PlaceholderAd {
    /** How long a full-screen placeholder stays up. */
    public static final long SHOW_MILLIS = 3000;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** A non-empty placement id loads; an empty one gets an AdError. */
    public static void load(String placementId, Runnable onLoaded, Consumer<AdError> onFailed) {
        handler.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                onFailed.accept(new AdError("code:4001, desc:placement id is empty"));
            } else {
                onLoaded.run();
            }
        });
    }

    public static TextView view(Context context, String label, int color) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setTextColor(0xffffffff);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 12, 24, 12);
        return view;
    }

    public static void later(Runnable close) {
        handler.postDelayed(close, SHOW_MILLIS);
    }

    public static void showFullScreen(Activity activity, String label, int color, Runnable onClose) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view(activity, label, color));
        dialog.setCancelable(false);
        dialog.show();
        later(() -> {
            dialog.dismiss();
            onClose.run();
        });
    }
}
