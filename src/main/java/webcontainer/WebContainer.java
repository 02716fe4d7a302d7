/*
 * Wires a WebView to a two-way JSON bridge and to pluggable handlers for URL overrides, SSL errors
 * and file choosers. Page messages arrive on the JavaScript interface, are parsed on the UI thread
 * and are handed to each registered observer in turn. Outgoing JSON is quoted into a postMessage
 * script that is evaluated on the UI thread. Every observer gets the same Callback, and all of its
 * send methods lead to sendToWeb. The WebViewClient records navigation into the static history,
 * clears WebView history after a pending reload, and can inject a CCB shim after each load; goBack
 * stops at landingUrl.
 */
package webcontainer;

import android.app.Activity;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.CustomUserAgentConfig;
import com.dalmenia.betdroid_lib.util.Logger;
import com.dalmenia.betdroid_lib.web.BaseWebView;
import com.norvomex.bwinwebviewengine.BWinWebView;

import pageload.PageLoadTimer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge: the page calls wrapper.messageFromWeb(json) (JavaScript interface "wrapper"); the app
 * answers with evaluateJavascript("window.postMessage(<json as a string>, '*')"), logged as
 * "sendToWeb: <json>" under Logger.Type.Web.
 */
public class WebContainer {
    /**
     * Name under which this object is exposed to page scripts; the injected shim calls it by this
     * name, so the two must match.
     */
    public static final String JS_INTERFACE = "wrapper";
    /**
     * Defines window.CCB only when the page has none, so a page's own CCB wins. Its postMessage
     * stringifies non-strings, so CCB.postMessage({a:1}) reaches messageFromWeb as the string
     * {"a":1}.
     */
    private static final String INJECTED_CCB = "window.CCB=window.CCB||{postMessage:function(m){"
            + JS_INTERFACE + ".messageFromWeb(typeof m==='string'?m:JSON.stringify(m));}};";

    /**
     * Static, so every WebContainer in the process shares it. Non-reload navigations append to it
     * and goBack pops the last entry; nothing in this class clears it.
     */
    public static List<String> navigationHistory = new ArrayList<>();

    public volatile boolean active;
    /**
     * Set true on every finished page load and false by resetWebData.
     */
    public volatile boolean lobbyLoaded;
    /**
     * One-shot flag read by the next onPageFinished, which clears it and wipes the WebView history
     * once.
     */
    public boolean pendingReload;

    private final Activity activity;
    private final BWinWebView webView;
    /**
     * Registration order is delivery order. Adding an observer twice delivers each message to it
     * twice, and removeObserver drops only one copy.
     */
    private final List<WebMessageObserver> observers = new ArrayList<>();
    /**
     * A single Callback shared by all observers; it holds no per-observer state.
     */
    private final WebMessageObserver.WebContainerCallback callback = new Callback();
    private UrlOverrideListener urlOverrideListener;
    private SslErrorListener sslListener;
    private FileChooserListener fileChooserListener;
    private boolean injectionEnabled;
    private String landingUrl;

    public WebContainer(Activity activity, BWinWebView webView) {
        this.activity = activity;
        this.webView = webView;
        // The clients read the listener fields when an event happens, so listeners set after
        // construction still apply.
        webView.setWebViewClient(new Client());
        webView.setWebChromeClient(new ChromeClient());
        // Exposes this object to page JavaScript as window.wrapper; only methods annotated with
        // @JavascriptInterface, here messageFromWeb, are callable from the page.
        webView.addJavascriptInterface(this, JS_INTERFACE);
    }

    /** Called by the page's script, on the JavaBridge thread on a device. */
    @JavascriptInterface
    public void messageFromWeb(final String json) {
        // Moves to the UI thread so that observers run only there; when called from another
        // thread, dispatch happens after this method returns.
        activity.runOnUiThread(() -> dispatch(json));
    }

    private void dispatch(String json) {
        Logger.i(Logger.Type.Web, "messageFromWeb: " + json);
        JSONObject message;
        try {
            // Only a JSON object is accepted: an array or a bare string such as [1] fails here, is
            // logged, and reaches no observer.
            message = new JSONObject(json);
        } catch (JSONException e) {
            Logger.e(Logger.Type.Web, "messageFromWeb: not a JSON object: " + json);
            return;
        }
        // A copy, so that an observer may remove itself (or another) while the message is handed out.
        for (WebMessageObserver observer : new ArrayList<>(observers)) {
            // Each observer is isolated: an exception from one is logged, and the observers after
            // it still get the message.
            try {
                observer.messageFromWeb(message);
            } catch (Exception e) {
                Logger.e(Logger.Type.Exception, observer.getClass().getName() + ": " + e);
            }
        }
    }

    // The flag's meaning is not visible in the callers; observers all get every message alike.
    public void addObserver(WebMessageObserver observer, boolean flag) {
        observers.add(observer);
        // The observer receives the shared Callback, and removal does not take it back, so a
        // removed observer can still send.
        observer.setWebContainerCallback(callback);
    }

    public void removeObserver(WebMessageObserver observer) {
        // Removes the first equal entry only; an observer that was never added is ignored.
        observers.remove(observer);
    }

    public void unregisterObserver(WebMessageObserver observer) {
        removeObserver(observer);
    }

    public void sendToWeb(String json) {
        // JSONObject.quote turns the JSON into a JavaScript string literal, so the page receives a
        // string, not an object. For example, {"a":1} becomes window.postMessage("{\"a\":1}",
        // '*'), and '*' places no restriction on the target origin.
        evaluate("sendToWeb", json, "window.postMessage(" + JSONObject.quote(json) + ", '*');");
    }

    public void postMessageToWeb(String json) {
        sendToWeb(json);
    }

    /** The cashier runs in a frame of the page: the message goes to every frame's window. */
    public void sendToCashier(String json) {
        // Reaches only the iframes of the top document, not frames nested inside them; with no
        // iframe, the script does nothing.
        evaluate("sendToCashier", json, "(function(m){var f=document.getElementsByTagName('iframe');"
                + "for(var i=0;i<f.length;i++)f[i].contentWindow.postMessage(m,'*');})(" + JSONObject.quote(json) + ");");
    }

    private void evaluate(final String channel, final String json, final String script) {
        // Logging and evaluation both happen on the UI thread, as WebView calls require. The
        // result callback is null, so script results are ignored.
        activity.runOnUiThread(() -> {
            Logger.i(Logger.Type.Web, channel + ": " + json);
            webView.evaluateJavascript(script, null);
        });
    }

    public WebView getWebView() {
        return webView;
    }

    public void applyUserAgent() {
        // The config is read on each call, so a changed setting applies at the next call. When the
        // setting is disabled or absent, the current user agent is left as it is.
        CustomUserAgentConfig config = AppConfig.instance().getFeaturesConfig().getCustomUserAgentConfig();
        if (config != null && config.isEnableUserAgent()) {
            webView.getSettings().setUserAgentString(config.getUserAgentValue());
        }
    }

    public void setInjectionEnabled(boolean enabled) {
        // Read in onPageFinished, so the change applies from the next finished page load.
        injectionEnabled = enabled;
    }

    /** The history clears only once the next page has loaded (pendingReload), as WebView keeps the current entry. */
    public void resetWebData(boolean clearCache) {
        // Both flags stay false until the next onPageFinished sets lobbyLoaded again.
        active = false;
        lobbyLoaded = false;
        webView.stopLoading();
        webView.clearHistory();
        if (clearCache) {
            // Passing true also deletes the disk cache, not only the memory cache.
            webView.clearCache(true);
        }
    }

    /** The landing page is the root: back never leaves it. */
    public void setLandingUrl(String url) {
        landingUrl = url;
    }

    public boolean goBack() {
        // The comparison is exact string equality, so a trailing slash or a query makes the URLs
        // differ. A false return means nothing was navigated.
        if ((landingUrl != null && landingUrl.equals(webView.getUrl())) || !webView.canGoBack()) {
            return false;
        }
        webView.goBack();
        // The shared history shrinks by one for each successful back; the guard avoids an
        // IndexOutOfBoundsException when the list is already empty.
        if (!navigationHistory.isEmpty()) {
            navigationHistory.remove(navigationHistory.size() - 1);
        }
        return true;
    }

    public void setUrlOverrideListener(UrlOverrideListener listener) {
        urlOverrideListener = listener;
    }

    public void setSslListener(SslErrorListener listener) {
        sslListener = listener;
    }

    public void setFileChooserListener(FileChooserListener listener) {
        fileChooserListener = listener;
    }

    public interface SslErrorListener {
        boolean onSSLError(WebView view, SslErrorHandler handler, SslError error);
    }

    public interface FileChooserListener {
        boolean handleFileChooser(ValueCallback<Uri[]> uploadMessage, WebChromeClient.FileChooserParams params);
    }

    /** True when the app handled the URL and the WebView must not load it. */
    public interface UrlOverrideListener {
        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    /**
     * An inner class, so it reaches this container's webView and sendToWeb; the four send methods
     * are aliases with identical effect.
     */
    private class Callback implements WebMessageObserver.WebContainerCallback {
        @Override
        public void sendToWeb(String json) {
            WebContainer.this.sendToWeb(json);
        }

        @Override
        public void sendMessage(String json) {
            WebContainer.this.sendToWeb(json);
        }

        @Override
        public void sendEvent(String json) {
            WebContainer.this.sendToWeb(json);
        }

        @Override
        public void send(String json) {
            WebContainer.this.sendToWeb(json);
        }

        /** The page hears the message, and the observers get it as if the page had sent it. */
        @Override
        public void receiveFromWeb(String json) {
            WebContainer.this.sendToWeb(json);
            // runOnUiThread runs at once when already on the UI thread, so dispatch can happen
            // re-entrantly inside the calling observer's own messageFromWeb; from other threads
            // both steps are queued, the script first. The sender is among the observers that
            // receive the message.
            messageFromWeb(json);
        }

        @Override
        public void loadUrl(String url) {
            // Loads directly on the WebView, leaving landingUrl unchanged; doUpdateVisitedHistory
            // records the navigation.
            webView.loadUrl(url);
        }

        @Override
        public String getURL() {
            return webView.getUrl();
        }
    }

    private class Client extends BaseWebView.Client {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Measured from the static stamp; if no load set it, loadStartTime is 0 and the logged
            // figure is the whole epoch time in milliseconds.
            Logger.i(Logger.Type.Performancre, "page loaded in " + (System.currentTimeMillis() - PageLoadTimer.loadStartTime) + " ms: " + url);
            // Set on every finished load, whatever URL it was.
            lobbyLoaded = true;
            if (pendingReload) {
                // Cleared before the history wipe, so later page loads keep their history.
                pendingReload = false;
                view.clearHistory();
            }
            if (injectionEnabled) {
                // Injected after each load because a new document drops earlier script state; the
                // shim leaves an existing CCB untouched.
                view.evaluateJavascript(INJECTED_CCB, null);
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean reload) {
            super.doUpdateVisitedHistory(view, url, reload);
            // Reloads are skipped, so reloading a page adds no duplicate entry.
            if (!reload) {
                navigationHistory.add(url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The superclass result is discarded; without a listener, false lets the WebView load
            // the URL itself.
            super.shouldOverrideUrlLoading(view, url);
            return urlOverrideListener != null && urlOverrideListener.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // When the listener returns true, the base client's SSL handling is skipped entirely.
            if (sslListener != null && sslListener.onSSLError(view, handler, error)) {
                return;
            }
            super.onReceivedSslError(view, handler, error);
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
            // Without a listener, false tells the WebView that the callback will not be invoked.
            return fileChooserListener != null && fileChooserListener.handleFileChooser(filePathCallback, params);
        }
    }
}
