/*
 * Base observer that stores the callback handed over by addObserver. Subclasses implement only
 * messageFromWeb, and isValidCCB rejects every value unless overridden.
 */
package webcontainer;

import org.json.JSONObject;

public abstract class WebMessageHandler implements WebMessageObserver {
    private WebContainerCallback webContainerCallback;

    public abstract void messageFromWeb(JSONObject message);

    public boolean isValidCCB(String ccb) {
        return false;
    }

    public WebContainerCallback getWebContainerCallback() {
        return webContainerCallback;
    }

    public void setWebContainerCallback(WebContainerCallback callback) {
        webContainerCallback = callback;
    }
}
