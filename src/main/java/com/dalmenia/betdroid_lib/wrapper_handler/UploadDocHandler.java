package com.dalmenia.betdroid_lib.wrapper_handler;

import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper;
import com.dalmenia.betdroid_lib.util.Utility;

import webcontainer.WebMessageHandler;

import org.json.JSONObject;

/**
 * UPLOAD_DOC is written nowhere in the first commit: it is taken from the class name.
 * Asks for the camera and storage permissions a document upload needs; their result is handled
 * under CAMERA_FOLDER_REQUEST_CODE.
 */
public class UploadDocHandler extends WebMessageHandler {

    private HomeActivityWrapper mActivity;

    public UploadDocHandler(HomeActivityWrapper activity) {
        mActivity = activity;
    }

    @Override
    public void messageFromWeb(JSONObject json) {
        if (!"UPLOAD_DOC".equalsIgnoreCase(json.optString("eventName"))) return;
        Utility.checkAndRequestCameraPermissions(mActivity);
    }
}
