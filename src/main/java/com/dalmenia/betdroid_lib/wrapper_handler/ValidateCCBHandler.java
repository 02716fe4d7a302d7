package com.dalmenia.betdroid_lib.wrapper_handler;

import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;

import webcontainer.WebMessageHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * VALIDATE_CCB and its answer CCB_VALIDATED are written nowhere in the first commit: they are
 * taken from the class name. The app confirms to the page that the bridge works.
 */
public class ValidateCCBHandler extends WebMessageHandler {

    public ValidateCCBHandler(HomeActivityWrapper activity) {
    }

    @Override
    public void messageFromWeb(JSONObject json) {
        if (!"VALIDATE_CCB".equalsIgnoreCase(json.optString("eventName")) || getWebContainerCallback() == null) return;
        Map<String, Object> params = new HashMap<>();
        params.put("isValid", true);
        getWebContainerCallback().sendToWeb(CCBConstants.getFormattedCCBJson("CCB_VALIDATED", params));
    }
}
