package com.dalmenia.betdroid_lib.pos;

/**
 * Texts and popup content from the Sitecore CMS.
 */
public class SiteCoreData {

    private SiteCoreContent androidAppStrings;
    private SiteCoreContent touchFaceIdPopUpContent;
    private PlayStorePopUpContent playStorePopUpContent;

    public SiteCoreContent getAndroidAppStrings() {
        return androidAppStrings;
    }

    public SiteCoreContent getTouchFaceIdPopUpContent() {
        return touchFaceIdPopUpContent;
    }

    public PlayStorePopUpContent getPlayStorePopUpContent() {
        return playStorePopUpContent;
    }

    public void setPlayStorePopUpContent(PlayStorePopUpContent playStorePopUpContent) {
        this.playStorePopUpContent = playStorePopUpContent;
    }

    /**
     * Returns the popup text for the key, or null when there is no such text.
     */
    public String getPlayStorePopUpContent(String key) {
        return playStorePopUpContent != null && playStorePopUpContent.getParameters() != null
                ? playStorePopUpContent.getParameters().get(key) : null;
    }
}
