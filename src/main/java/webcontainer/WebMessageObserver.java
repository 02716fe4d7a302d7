package webcontainer;

import org.json.JSONObject;

public interface WebMessageObserver {

    void messageFromWeb(JSONObject message);

    boolean isValidCCB(String ccb);

    WebContainerCallback getWebContainerCallback();

    void setWebContainerCallback(WebContainerCallback callback);

    /**
     * The observer's handle on its WebContainer: the send methods deliver JSON to the page,
     * receiveFromWeb treats JSON as a message on the bridge.
     */
    interface WebContainerCallback {
        void sendToWeb(String json);

        void sendMessage(String json);

        void sendEvent(String json);

        void send(String json);

        void receiveFromWeb(String json);

        void loadUrl(String url);

        String getURL();
    }
}
