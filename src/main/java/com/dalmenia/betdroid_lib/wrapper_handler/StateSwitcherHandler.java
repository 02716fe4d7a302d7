/*
 * Handles the web app's "Location" event, which asks to switch the app to another state by state
 * code. If the code differs from the last one saved in Prefs, it clears notifications and
 * navigation history, resets the web container and loads StateSwitchState.url. It then saves the
 * new code, marks a state switch in the shared application and geolocation objects, and shows the
 * splash. When SingleInitConfig reports a valid state, it either starts app initialisation again
 * or starts stadium authentication, depending on the new code. A repeated code only shows a toast.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import android.widget.Toast;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.InitializeManager;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SingleInitConfig;
import com.dalmenia.betdroid_lib.tracking.TrackerHandler;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;
import com.dalmenia.betdroid_lib.util.Logger;
import com.dalmenia.betdroid_lib.util.SystemHelper;

import stateswitch.StateSwitchState;

import webcontainer.WebContainer;
import webcontainer.WebMessageHandler;

import org.json.JSONObject;

public class StateSwitcherHandler extends WebMessageHandler {

    private static final String TAG = "StateSwitcherHandler";

    private HomeActivityWrapper mActivity;
    private WebContainer webContainer;
    /**
     * Holds the last code received, or "NA" when the event has none.
     */
    private String stateCode;

    public StateSwitcherHandler(HomeActivityWrapper activity, WebContainer webContainer) {
        mActivity = activity;
        this.webContainer = webContainer;
    }


    /**
     * Case-insensitive match on "Location". A missing eventName is logged and counts as no match.
     */
    private boolean isStatSwitchClicked(JSONObject json) {

        boolean isMatched = false;

        try {
            if( json.getString("eventName").equalsIgnoreCase("Location")) {
                isMatched = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isMatched;
    }


    @Override
    public void messageFromWeb(JSONObject json) {


        if( !isStatSwitchClicked(json)) return;

        try {
            final JSONObject params = json.getJSONObject("parameters");

            stateCode = params.has("stateCode") ? params.getString("stateCode") : "NA";

                // The comparison ignores case, so "nj" and "NJ" count as the same state and only
                // show the toast.
                if (!stateCode.equalsIgnoreCase(Prefs.getLastStateCode(BetdroidApplication.instance()))) {

                    SystemHelper.clearNotifications(mActivity);

                    // History is reduced to the switch URL alone, so back navigation cannot return
                    // to pages from the previous state.
                    WebContainer.navigationHistory.clear();
                    WebContainer.navigationHistory.add(StateSwitchState.url);

                    webContainer.resetWebData(true);
                    webContainer.getWebView().loadUrl(StateSwitchState.url);
                    // pendingReload is set after loadUrl so that the container can recognise that
                    // a reload is pending once this switch load has started.
                    webContainer.pendingReload = true;

                    // The new code is saved before initialisation runs, so later steps read the
                    // new state from Prefs.
                    Prefs.setLastStateCode(BetdroidApplication.instance(), stateCode);
                    BetdroidApplication.instance().isStateSwitch = true;
                    StateSwitchState.switchStartedAt = System.currentTimeMillis();


                    mActivity.setLobbyLoadedStateSwitch(false);
                    mActivity.isSplashVisble(true);

                    if (BetdroidApplication.instance().getGeoLocationManager() != null) {
                        BetdroidApplication.instance().getGeoLocationManager().setStateSwitch(true);
                    }
                    StateSwitchState.pageLoaded = false;

                    StateSwitchState.switchResetAt = System.currentTimeMillis();
                    if (SingleInitConfig.instance().isValidState()) {
                        StateSwitchUtil.resetFlags(mActivity);

                        // The lobby receiver is registered before initialisation starts.
                        BetdroidApplication.instance().registerLoadLobbyReceiver(mActivity.loadLobbyUrlReceiver);

                        // A non-stadium state starts application initialisation again. A stadium
                        // state adds the Nevada observers first and then starts stadium
                        // authentication.
                        if (!SingleInitConfig.instance().checkCurrentStateIsStadium(stateCode)) {

                            Logger.i(Logger.Type.Nevada, "onActivtiyresult-isstadiumApp-if");
                            InitializeManager.getInstance().onCreateApplication(BetdroidApplication.instance());
                        } else {

                            mActivity.addObserversForNevada();

                            mActivity.startStadiumAuthentication(null);
                        }

                        Logger.i(Logger.Type.singleApp, "state_switch");
                        Logger.i(Logger.Type.state_switch, "State_switch_handler");
                    }
                    // This check runs whether or not isValidState held, and uses the
                    // application-context overload rather than the received code.
                    if(SingleInitConfig.instance().checkCurrentStateIsStadium(BetdroidApplication.instance())){
                        TrackerHandler.getInstance().unRegister();
                    }
                } else {
                    Toast.makeText(BetdroidApplication.instance(), "You are already in same state", Toast.LENGTH_LONG).show();
                }

        } catch (Exception e) {
        }

    }

    public boolean isValidCCB(String msg) {
        return false;
    }


}
