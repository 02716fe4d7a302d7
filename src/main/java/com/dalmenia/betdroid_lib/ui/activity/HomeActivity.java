/*
 * Base home screen that keeps a splash over the content until hideSplashScreen hides it. onCreate
 * registers with the event bus and as a config listener, shows the splash, and builds the subclass
 * content once through initializeUI. Each later setContentView puts a visible splash back on top.
 * The sliding-menu callbacks and most other hooks only log. onActivityResult turns a state picked
 * in the native switcher into a Location message for StateSwitcherHandler.
 */
package com.dalmenia.betdroid_lib.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.environments.StateSwitcherActivity;
import com.dalmenia.betdroid_lib.ui.fragment.FastLoginDialogFragment;
import com.dalmenia.betdroid_lib.ui.fragment.TouchIdAutoClearDialogFragment;
import com.dalmenia.betdroid_lib.ui.view.SlidingMenuView;
import com.dalmenia.betdroid_lib.util.Logger;
import com.dalmenia.betdroid_lib.wrapper_handler.StateSwitcherHandler;
import com.dalmenia.slidergamelib.SliderGameDisplayable;

import org.json.JSONObject;

import webcontainer.WebContainer;

/**
 * Base home screen: it shows a splash over the screen until the lobby is ready, builds the
 * content (the sliding menu of the subclass) and listens to the config and the app's event bus.
 */
public abstract class HomeActivity extends AppCompatActivity implements SlidingMenuView.OnOpenListener,
        SlidingMenuView.OnOpenedListener, SlidingMenuView.OnCloseListener, SlidingMenuView.OnClosedListener,
        AppConfig.ConfigListener {

    /**
     * Never assigned in this class; any value comes from outside.
     */
    public BroadcastReceiver loadLobbyUrlReceiver;

    /**
     * Created on the first show and reused after that; null until then.
     */
    protected View splashView;

    private HomeFManager homeFManager;
    /**
     * Guards initializeUI so the subclass builds its content at most once per activity instance.
     */
    private boolean uiInitialized;
    /**
     * Set and read by other code through setFromLogin and isFromLogin; this class does not act on
     * it.
     */
    private boolean fromLogin;
    private TouchIdAutoClearDialogFragment touchIdAutoClearDialogFragment;

    /**
     * Builds the screen's content and sets it as the content view.
     */
    public abstract View initializeContentSingle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeFManager = new HomeFManager(this);
        BetdroidApplication.instance().getEventBus().register(this);
        AppConfig.instance().addConfigListener(this);
        // Called before the content is built. runOnUiThread runs at once on the main thread, so
        // the splash already exists when the subclass calls setContentView and is placed back on
        // top.
        isSplashVisble(true);
        initializeUI();
    }

    /**
     * Builds the content once; a later call (the valid-state broadcast) keeps it.
     */
    public void initializeUI() {
        if (!uiInitialized) {
            // Set before the build, so a nested call made from inside initializeContentSingle does
            // nothing.
            uiInitialized = true;
            // The return value is unused; the subclass sets the content view during this call.
            initializeContentSingle();
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // The new content replaces the splash, which goes back on top while it is showing.
        if (splashView != null && splashView.getVisibility() == View.VISIBLE) {
            attachSplash();
        }
    }

    public void hideSplashScreen() {
        isSplashVisble(false);
    }

    public void isSplashVisble(final boolean visible) {
        // Posts to the UI thread, so background callers can toggle the splash; on the main thread
        // the code runs at once.
        runOnUiThread(() -> {
            if (visible) {
                if (splashView == null) {
                    splashView = createSplashView();
                }
                splashView.setVisibility(View.VISIBLE);
                // Attached on each show, so the splash sits above any content added since it was
                // last placed.
                attachSplash();
            } else if (splashView != null) {
                // Hidden with GONE rather than removed; a later show makes it visible again and
                // attaches it again.
                splashView.setVisibility(View.GONE);
            }
            Logger.i(Logger.Type.singleApp, "splash visible " + visible);
        });
    }

    private void attachSplash() {
        // addContentView fails if the view already has a parent, so the splash is detached first;
        // this also moves it to the top.
        if (splashView.getParent() != null) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        // Added last to the content frame at full size, so it covers everything beneath it.
        addContentView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private View createSplashView() {
        FrameLayout splash = new FrameLayout(this);
        splash.setBackgroundColor(Color.BLACK);
        // Touches stop at the splash.
        splash.setClickable(true);
        TextView label = new TextView(this);
        // The splash text is the app's label from the manifest.
        label.setText(getApplicationInfo().loadLabel(getPackageManager()));
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        splash.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return splash;
    }

    public void setSessionLoggedOut(boolean sessionLoggedOut) {
    }

    @Override
    public void onConfigObtained(AppConfig config) {
        Logger.i(Logger.Type.DynaconInit, "HomeActivity-onConfigObtained");
    }

    public int getPixelForDP(int dp) {
        // Converts dp to whole pixels; for example, 16 dp at density 2.625 gives 42.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    @Override
    public void onOpen() {
        Logger.i(Logger.Type.other, "menu opening");
    }

    @Override
    public void onOpened() {
        // Forwards to onSliderOpened with true; subclasses can override that hook.
        onSliderOpened(true);
    }

    @Override
    public void onClose() {
        Logger.i(Logger.Type.other, "menu closing");
    }

    @Override
    public void onClosed() {
        onSliderClosed();
    }

    public void onSliderOpened(boolean menuOpen) {
        Logger.i(Logger.Type.other, "menu opened " + menuOpen);
    }

    public void onSliderClosed() {
        Logger.i(Logger.Type.other, "menu closed");
    }

    /**
     * Marks the page and the web engine not ready, as before a fresh start.
     */
    public void resetFlags(WebContainer webContainer) {
        // A null container is skipped, but the app-wide engine and CCB flags below are reset
        // either way.
        if (webContainer != null) {
            webContainer.active = false;
            webContainer.lobbyLoaded = false;
        }
        BetdroidApplication.instance().setWebEngineInitialized(false);
        BetdroidApplication.instance().setCCBInitilized(false);
    }

    public void RemoveGeoQueueCalls() {
        Logger.i(Logger.Type.Location, "RemoveGeoQueueCalls");
    }

    public Fragment getFastLoginDialogFragment() {
        // Looked up by tag on each call, so it returns null when the fast-login dialog is not
        // currently added.
        return getSupportFragmentManager().findFragmentByTag(FastLoginDialogFragment.TAG);
    }

    public HomeFManager getHomeFManager() {
        return homeFManager;
    }

    public void setFromLogin(boolean fromLogin) {
        this.fromLogin = fromLogin;
    }

    public boolean isFromLogin() {
        return fromLogin;
    }

    public TouchIdAutoClearDialogFragment getTouchIdAutoClearDialogFragment() {
        return touchIdAutoClearDialogFragment;
    }

    public void setTouchIdAutoClearDialogFragment(TouchIdAutoClearDialogFragment fragment) {
        touchIdAutoClearDialogFragment = fragment;
    }

    /**
     * This app has no slider-game view, so none is ever open.
     */
    public boolean isSliderGameOpened() {
        return false;
    }

    public void updateSliderVisibility(SliderGameDisplayable displayable) {
        // displayable must not be null; its flag is only logged.
        Logger.i(Logger.Type.other, "slider game visible " + displayable.isShowSliderGame());
    }

    /**
     * A state picked in the native state switcher is switched to as the page's Location message
     * would.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four checks must pass: the switcher's request code, its result code, a result
        // intent, and this activity being a HomeActivityWrapper, since only that type has the web
        // container the handler needs.
        if (requestCode == HomeActivityWrapper.STATE_REQUEST_CODE && resultCode == HomeActivityWrapper.STATE_RESULT_CODE
                && data != null && this instanceof HomeActivityWrapper) {
            // Static, and set before the message is handled; nothing in this class clears it.
            HomeActivityWrapper.isFromNativeStateSwitcher = true;
            HomeActivityWrapper wrapper = (HomeActivityWrapper) this;
            try {
                // Builds the shape the page sends; for a picked code NV this gives
                // {"eventName":"Location","parameters":{"stateCode":"NV"}}.
                JSONObject message = new JSONObject().put("eventName", "Location")
                        .put("parameters", new JSONObject().put("stateCode", data.getStringExtra(StateSwitcherActivity.EXTRA_STATE_CODE)));
                // A new handler is made for each result; JSON or handler failures are logged and
                // not rethrown.
                new StateSwitcherHandler(wrapper, wrapper.webContainer).messageFromWeb(message);
            } catch (Exception e) {
                Logger.e(Logger.Type.state_switch, "native state switch " + e);
            }
        }
    }
}
