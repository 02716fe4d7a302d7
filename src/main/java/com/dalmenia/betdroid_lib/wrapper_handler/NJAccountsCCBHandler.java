/*
 * Bridges web-container events to a native login and registration screen and to a separate web
 * view. messageFromWeb reads the event name. OpenLogin and OpenRegistration first set up an
 * NJAccountsManager and then start its login or registration flow. OpenInNewWebView starts
 * SelfStandingWebViewActivity instead. When a native login finishes, the manager's callback sends
 * CCB messages back through the web container and reloads the lobby. The host activity then
 * forwards back presses and activity results here, so the manager can handle them while it exists.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.brandconfig.AppUrls;
import com.dalmenia.betdroid_lib.environments.EnvironmentManager;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.activity.SelfStandingWebViewActivity;
import com.dalmenia.betdroid_lib.ui.navigation.NJAccountsManager;
import com.dalmenia.betdroid_lib.util.Utility;
import com.google.gson.Gson;

import dynacon.DynaconData;

import jsonutil.JsonHelper;

import webcontainer.WebMessageHandler;
import webcontainer.WebMessageObserver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NJAccountsCCBHandler extends WebMessageHandler {

    private HomeActivity mActivity;
    /**
     * Null until initialiseNativeLoginFlow first creates it, and set back to null when the brand
     * has no native login. While it is null, onActivityResult and onBackPressed do nothing and
     * report nothing handled.
     */
    private NJAccountsManager njAccountsManager;

    public NJAccountsCCBHandler(HomeActivity mActivity) {
        this.mActivity = mActivity;
    }

    public boolean isValidCCB(String msg) {
        return false;
    }

    /**
     * Gathers the POS and portal endpoints for the native login into a map keyed by config name.
     * Each portal entry is the portal base URL joined to a path from the portal config.
     */
    private DynaconData getNativeLoginDynaconData() {
        String portalUrl = AppUrls.portal().baseUrl();
        Map<String, Object> nativeLoginConfig = new HashMap<>();
        // The "/V3/" suffix is appended here, so the environment's POS URL is expected without it.
        nativeLoginConfig.put("pos_api_url", EnvironmentManager.getPosApiUrl(mActivity) + "/V3/");
        nativeLoginConfig.put("pos_api_accessid", EnvironmentManager.getPosUrls(mActivity).partner_id);
        nativeLoginConfig.put("registration_url", portalUrl + AppConfig.instance().getPortalConfig().getRegistrationPath());
        nativeLoginConfig.put("forgot_password_url", portalUrl + AppConfig.instance().getPortalConfig().getForgotPasswordPath());
        nativeLoginConfig.put("post_login_url", portalUrl + AppConfig.instance().getPortalConfig().getPostLoginPath());
        nativeLoginConfig.put("work_flow_url", portalUrl + AppConfig.instance().getPortalConfig().getWorkflowPath());

        // Serialises the map with Gson and parses it back with JsonHelper, which converts the
        // plain map into a DynaconData object.
        String data = new Gson().toJson(nativeLoginConfig);
        return JsonHelper.fromJson(data, DynaconData.class);
    }

    private void initialiseNativeLoginFlow() {
        View nativeLoginView = mActivity.findViewById(R.id.layout_native_login);
        // If the layout has no native-login view, nothing changes and the manager keeps its
        // previous state.
        if (nativeLoginView != null) {
            if (BetdroidApplication.instance().getBrandConfig().hasNativeLogin()) {
                // The manager is built only once and reused by later OpenLogin and
                // OpenRegistration events, so the config and callback are fixed at first use.
                if (njAccountsManager == null) {
                    njAccountsManager = new NJAccountsManager(mActivity, nativeLoginView, getNativeLoginDynaconData(),
                            (success, eventParams) -> {
                                WebMessageObserver.WebContainerCallback callback = getWebContainerCallback();
                                if (callback != null) {
                                    // On success, a REGISTRATION CCB carrying four copied fields
                                    // goes out first. POST_LOGIN with the full event params and
                                    // the lobby reload follow in every case.
                                    if (success) {
                                        Map<String, Object> loginData = new HashMap<>();
                                        loginData.put("accountId", eventParams.get("accountId"));
                                        loginData.put("language", eventParams.get("language"));
                                        loginData.put("accountCurrency", eventParams.get("accountCurrency"));
                                        loginData.put("timeStamp", eventParams.get("timeStamp"));
                                        callback.receiveFromWeb(CCBConstants.getFormattedCCBJson("REGISTRATION", loginData));
                                    }
                                    callback.receiveFromWeb(CCBConstants.getFormattedCCBJson("POST_LOGIN", eventParams));
                                    callback.loadUrl(Utility.constructURL(Prefs.getLobbyurl(mActivity)));
                                }
                            });
                }
            } else {
                // Brands without native login get the view hidden and the manager dropped, so the
                // back and result forwards stop reaching it.
                nativeLoginView.setVisibility(View.GONE);
                njAccountsManager = null;
            }
        }
    }

    /**
     * Compares eventName case-insensitively. A missing or non-string eventName makes getString
     * throw, which is logged, and the method returns false.
     */
    private boolean isEventMatched(JSONObject json, String event) {
        boolean isMatched = false;

        try {
            if( json.getString("eventName").equalsIgnoreCase(event) ) {
                isMatched = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isMatched;
    }

    /**
     * Needs njAccountsManager to be non-null, which messageFromWeb tries to ensure by calling
     * initialiseNativeLoginFlow first. Any exception from a null manager ends in that method's
     * catch.
     */
    private void openLoginFlow() {
        njAccountsManager.openLoginFlow(true);
    }


    private void openRegistrationFlow() {
        njAccountsManager.register();
    }

    @Override
    public void messageFromWeb(JSONObject json) {

        try {

            // Only the first matching event name is acted on, and any other event is ignored.
            if (isEventMatched(json, "OpenLogin")) {
                initialiseNativeLoginFlow();
                openLoginFlow();
            } else if (isEventMatched(json, "OpenRegistration")) {
                initialiseNativeLoginFlow();
                openRegistrationFlow();
            } else if (isEventMatched(json, "OpenInNewWebView")) {
                final JSONObject params = json.getJSONObject("parameters");
                final String url = params.getString("link");
                // An empty link throws, and the outer catch logs it, so no activity is started.
                if (TextUtils.isEmpty(url)) {
                    throw new RuntimeException("No URL in CCB OpenInNewWebView : " + json);
                }
                // The page opens with an empty title and request, and with forward, back and
                // reload all turned off.
                Intent browseInSelfStandingWebView = new Intent(mActivity, SelfStandingWebViewActivity.class);
                browseInSelfStandingWebView.putExtra("urlContent", Utility.fixUrl(url));
                browseInSelfStandingWebView.putExtra("titleContent", "");
                browseInSelfStandingWebView.putExtra("requestContent", "");
                browseInSelfStandingWebView.putExtra("enable_forward", false);
                browseInSelfStandingWebView.putExtra("enable_backward", false);
                browseInSelfStandingWebView.putExtra("enable_reload", false);
                mActivity.startActivity(browseInSelfStandingWebView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ( njAccountsManager != null ) {
            njAccountsManager.onActivityResult( requestCode, resultCode, data);
        }
    }

    public boolean onBackPressed() {
        // Returns false when no manager exists, so the caller goes on with its own back handling.
        return ( njAccountsManager == null ) ? false : njAccountsManager.onBackPressed();
    }
}
