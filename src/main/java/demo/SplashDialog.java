/*
 * Builds a full-screen dialog in code, with a tips line above a percent line, both centred, and
 * offers setters that the bridge drives while the game loads.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The loading screen over the game until the game's script calls hideSplash: its tips, the load
 * percent, and their colours.
 */
public class SplashDialog extends Dialog {
    private final LinearLayout layout;
    private final TextView tipsView;
    private final TextView percentView;

    public SplashDialog(Context context) {
        // The fullscreen black theme covers the game, and setCancelable(false) below keeps back
        // from closing it, so only dismissSplash ends it.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        tipsView = new TextView(context);
        percentView = new TextView(context);
        layout.addView(tipsView);
        layout.addView(percentView);
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setCancelable(false);
        // Starts as white text on black at 0%, before the game sends any value.
        setFontColor(0xffffffff);
        setBackgroundColor(0xff000000);
        setPercent(0);
    }

    public void dismissSplash() {
        dismiss();
    }

    public void setFontColor(int color) {
        tipsView.setTextColor(color);
        percentView.setTextColor(color);
    }

    public void setTips(String[] tips) {
        // Each tip goes on its own line: ["a", "b"] shows as a, a newline, then b.
        tipsView.setText(TextUtils.join("\n", tips));
    }

    public void setBackgroundColor(int color) {
        layout.setBackgroundColor(color);
    }

    public void setPercent(int percent) {
        percentView.setText(percent + "%");
    }

    public void showTextInfo(boolean show) {
        // GONE rather than INVISIBLE, so the hidden percent frees its space; the tips stay shown.
        percentView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
