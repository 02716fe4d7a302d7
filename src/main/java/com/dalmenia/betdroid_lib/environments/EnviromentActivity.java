/*
 * Builds its whole view in code. A selectable text shows the POS API URL and partner id from
 * EnvironmentManager, then the lobby URL, the state-switch URL and the last state code from Prefs.
 * A close button sits below, and everything is wrapped in a scroll view.
 */
package com.dalmenia.betdroid_lib.environments;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.util.Logger;

/**
 * Debug screen of the backend environment the app talks to (long press on the settings icon).
 */
public class EnviromentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels, e.g. 32 px at density 2.0.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView info = new TextView(this);
        StringBuilder text = new StringBuilder();
        // The POS lines throw, for example, when no environment is loaded and getEnvironment
        // returns null; the error is logged, and the Prefs lines below are still shown.
        try {
            text.append("POS API: ").append(EnvironmentManager.getPosApiUrl(this))
                    .append("\nPOS access id: ").append(EnvironmentManager.getPosUrls(this).partner_id);
        } catch (Exception e) {
            Logger.e(Logger.Type.other, "environment " + e);
        }
        text.append("\nLobby: ").append(Prefs.getLobbyurl(this))
                .append("\nState switch: ").append(Prefs.getStateSwitchUrl(this))
                .append("\nState: ").append(Prefs.getLastStateCode(this));
        info.setText(text);
        // The text is selectable so a URL can be copied off the screen.
        info.setTextIsSelectable(true);
        root.addView(info);

        Button close = new Button(this);
        close.setText(R.string.close);
        close.setOnClickListener(v -> finish());
        root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(root);
        setContentView(scrollView);
    }
}
