/*
 * Builds the alert in code: a centred message and a button that opens the portal base URL. The
 * start intent supplies resource IDs for both texts. The finish extra is checked in onCreate and
 * again on each new intent, so a running alert can be closed by sending it an intent.
 */
package com.dalmenia.betdroid_lib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppUrls;
import com.dalmenia.betdroid_lib.util.Logger;

/**
 * Full-screen "not available in your region" alert whose button opens the website. An intent
 * with "finishCountryAlertScreen" true closes it.
 */
public class CountryChangeAlertActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before any views are built, so a start with the finish extra closes at once
        // without a layout.
        if (finishIfAsked(getIntent())) {
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        // 24 dp in pixels: 72 at density 3.0, and 36 at density 1.5.
        int padding = Math.round(24 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setTextColor(Color.BLACK);
        // These extras carry string resource IDs, not text; without them the default region and
        // redirect strings are shown.
        message.setText(getIntent().getIntExtra("error_message", R.string.error_region_not_allowed));
        root.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button button = new Button(this);
        button.setText(getIntent().getIntExtra("error_button_text", R.string.site_re_direction_text));
        button.setOnClickListener(v -> {
            try {
                // Opens the portal base URL in any app that handles ACTION_VIEW; a missing handler
                // or a bad URL is logged instead of crashing the screen.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUrls.portal().baseUrl())));
            } catch (Exception e) {
                Logger.e(Logger.Type.other, "site redirection " + e);
            }
        });
        root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for later reads; finishIfAsked then closes the alert
        // already on screen.
        setIntent(intent);
        finishIfAsked(intent);
    }

    private boolean finishIfAsked(Intent intent) {
        if (intent.getBooleanExtra("finishCountryAlertScreen", false)) {
            finish();
            return true;
        }
        return false;
    }
}
