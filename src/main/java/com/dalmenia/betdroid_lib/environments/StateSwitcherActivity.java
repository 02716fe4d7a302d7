/*
 * Shows the last state code, then one button per entry of the region map; each button sets the
 * result and closes the screen. Leaving with back instead of picking keeps the default canceled
 * result with no data.
 */
package com.dalmenia.betdroid_lib.environments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SingleInitConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.UnifiedDataConfig;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;

import java.util.Map;
import java.util.TreeMap;

/**
 * Native picker of the US state: one button per state of the unified config's region map. The
 * pick returns STATE_RESULT_CODE with the state code in EXTRA_STATE_CODE.
 */
public class StateSwitcherActivity extends Activity {

    public static final String EXTRA_STATE_CODE = "stateCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView current = new TextView(this);
        current.setText(Prefs.getLastStateCode(this));
        root.addView(current);

        UnifiedDataConfig unifiedDataConfig = SingleInitConfig.instance().getUnifiedDataConfig();
        // Without unified data or its region map, only the current code is shown.
        if (unifiedDataConfig != null && unifiedDataConfig.getMapRegionCode() != null) {
            // The TreeMap copy sorts the buttons by key and leaves the config's map unchanged; a
            // null key makes the copy throw.
            for (Map.Entry<String, String> state : new TreeMap<>(unifiedDataConfig.getMapRegionCode()).entrySet()) {
                Button button = new Button(this);
                // Example: an entry with key "A" and value "b" shows "A (b)" and returns "b".
                button.setText(state.getKey() + " (" + state.getValue() + ")");
                button.setOnClickListener(v -> {
                    setResult(HomeActivityWrapper.STATE_RESULT_CODE, new Intent().putExtra(EXTRA_STATE_CODE, state.getValue()));
                    finish();
                });
                root.addView(button);
            }
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(root);
        setContentView(scrollView);
    }
}
