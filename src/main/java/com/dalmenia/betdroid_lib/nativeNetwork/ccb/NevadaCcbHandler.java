/*
 * Bridges the web page and the stadium location check. The page's PositionOnFileRequired message
 * starts a position check, and the result returns to the page as a message of the same name.
 * Creating a handler registers it with the shared location service, so the newest handler gets
 * results. The other methods send fixed event names to the page; logout first calls the backend,
 * then clears location state, optionally tells the page, and last reports to the caller.
 */
package com.dalmenia.betdroid_lib.nativeNetwork.ccb;



import com.dalmenia.betdroid_lib.nativeNetwork.NetWorkCallBacks;
import com.dalmenia.betdroid_lib.nativeNetwork.NetWorkService;
import com.dalmenia.betdroid_lib.nativeNetwork.location.NevadaLocationService;
import com.dalmenia.betdroid_lib.nativeNetwork.location.PositionOnFileRequiredResponse;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;
import com.dalmenia.betdroid_lib.wrapper_handler.CCBConstants;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import webcontainer.WebMessageHandler;

/**
 * CCB bridge of the stadium (Nevada) state: answers the page's PositionOnFileRequired request
 * through NevadaLocationService, sends the Nevada login events to the page and logs the player
 * out through the backend.
 */
public class NevadaCcbHandler extends WebMessageHandler {

    private static final String POSITION_ON_FILE_REQUIRED = "PositionOnFileRequired";

    private final HomeActivityWrapper activity;

    public NevadaCcbHandler(HomeActivityWrapper activity) {
        this.activity = activity;
        NevadaLocationService.getInstance(activity).setCcbHandler(this);
    }

    public boolean isValidCCB(String ccb) {
        // Matched case-insensitively, so "positiononfilerequired" also starts a check; every other
        // event name is ignored.
        return POSITION_ON_FILE_REQUIRED.equalsIgnoreCase(ccb);
    }

    @Override
    public void messageFromWeb(JSONObject message) {
        if (isValidCCB(message.optString("eventName"))) {
            NevadaLocationService.getInstance(activity).checkPosition();
        }
    }

    public void sendSellBetEvent(PositionOnFileRequiredResponse response) {
        Map<String, Object> params = new HashMap<>();
        params.put("isPositionOnFile", response.isPositionOnFile);
        // The result goes by enum name, e.g.
        // {"isPositionOnFile":false,"result":"PermissionDenied"}.
        params.put("result", response.result.name());
        send(POSITION_ON_FILE_REQUIRED, params);
    }

    /** Logs the player out on the backend; sendLogoutToWeb also tells the page. */
    public void handlelogoutCCB(final NetWorkCallBacks callBacks, final boolean sendLogoutToWeb) {
        NetWorkService.getInstance(activity).logout(new NetWorkCallBacks() {
            @Override
            public void onSuccess(Response response) {
                // Runs only once the backend accepts the logout; a failed logout leaves location
                // state and the page untouched. callBacks must be non-null, since both paths call
                // it.
                activity.locationHandleAfterPlayerLout();
                if (sendLogoutToWeb) {
                    send("LOGOUT", null);
                }
                callBacks.onSuccess(response);
            }

            @Override
            public void onFailure(Object o) {
                callBacks.onFailure(o);
            }
        });
    }

    public void sendForgotPinEvent() {
        send("FORGOT_PIN", null);
    }

    public void sendRegisterEvent() {
        send("REGISTRATION", null);
    }

    public void sendAfterLoginEvent() {
        send("POST_LOGIN", null);
    }

    private void send(String eventName, Map<String, Object> params) {
        activity.webContainer.sendToWeb(CCBConstants.getFormattedCCBJson(eventName, params));
    }
}
