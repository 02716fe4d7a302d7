package com.dalmenia.betdroid_lib.pos;

import java.util.HashMap;

/**
 * One Sitecore item: a map from key to localised text.
 */
public class SiteCoreContent {

    private HashMap<String, String> parameters;

    public SiteCoreContent(HashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }
}
