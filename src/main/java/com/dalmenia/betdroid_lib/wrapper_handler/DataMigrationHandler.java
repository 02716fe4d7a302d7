/*
 * Reacts to only one web event, initiateMigrationFlow. It dismisses the rate-the-app dialog if it
 * is showing and sends a fixed SENSITIVE_EVENT that marks slider games as sensitive and push
 * notifications as not. Any other message is ignored.
 */
package com.dalmenia.betdroid_lib.wrapper_handler;

import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.fragment.RateTheAppDialogFragment;

import webcontainer.WebMessageHandler;

import org.json.JSONObject;

public class DataMigrationHandler extends WebMessageHandler {
    private HomeActivity mHomeActivity;

    public DataMigrationHandler(HomeActivity pHomeActivity) {
        this.mHomeActivity = pHomeActivity;
    }

    /**
     * Always returns false, whatever the input.
     */
    public boolean isValidCCB(String ccb) {
        return false;
    }

    public boolean isDataMigrationFlow(JSONObject message) {
        try {
            // Matched case-insensitively; a missing or non-string "eventName" is caught and gives
            // false.
            return message.getString("eventName").equalsIgnoreCase("initiateMigrationFlow");
        }catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /*
    * On the migration flow, closes the rate-the-app dialog and sends a sensitivity event
    * to the web container.
    * */

    @Override
    public void messageFromWeb(JSONObject message) {
        if (!isDataMigrationFlow(message)) return;

        // Dismisses the dialog only when it exists and is showing, so a dialog that is absent or
        // hidden is left untouched.
        if(RateTheAppDialogFragment.getInstance().getDialog() != null && RateTheAppDialogFragment.getInstance().getDialog().isShowing()){
            RateTheAppDialogFragment.getInstance().getDialog().dismiss();
        }
        // The event is sent only when a callback is set, and its payload has no isFromServer
        // field.
        if (getWebContainerCallback() != null)
            getWebContainerCallback().sendEvent("{\"eventName\": \"SENSITIVE_EVENT\",\"parameters\": {\"isSensitiveForPushNotifications\": false,\"isSensitiveForSliderGames\": true}}");
    }
}
