/*
 * Sets up process-wide WebView state once, when the controller is constructed: the debugging flag,
 * a data-directory suffix for non-main processes, whole-document drawing and cookie acceptance. It
 * also registers itself as a login listener. createWebView builds BaseWebView instances with
 * shared settings and adds this controller as their attach listener. While a view is attached, it
 * is registered with NetworkManager and seeded with the current connectivity, and it is
 * unregistered on detach. Login and logout callbacks route to clearCookies, which only writes a
 * log line.
 */
package com.dalmenia.betdroid_lib.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.LoginListener;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.flavours.Flavour;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.util.Logger;
import com.dalmenia.betdroid_lib.util.NetworkManager;

import androidx.core.content.ContextCompat;

public final class BrowserController implements LoginListener, View.OnAttachStateChangeListener {
    /**
     * These three fields are assigned in order in the constructor's first try block; if a call
     * there throws, the fields after it stay null.
     */
    private Authorize mAuthorizationController;
    private NetworkManager mNetworkManager;
    private CookieManager mCookieManager;

    public BrowserController(BetdroidApplication application) {
        try {
            mCookieManager = CookieManager.getInstance();
            mAuthorizationController = Authorize.instance();
            mNetworkManager = application.getNetworkManager();
        } catch (Exception e) {
            if (e.getMessage() != null) {
                e.getMessage().contains("webview");
            }
        }

        try {
            // SDK above JELLY_BEAN_MR2 means API 19 or later, where setWebContentsDebuggingEnabled
            // exists.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Stand-alone apps and a valid application state both use the regular debug
                // preference; every other case uses the promo debug preference.
                if (BetdroidApplication.instance().getBrandConfig().isStandAloneApp())
                    WebView.setWebContentsDebuggingEnabled(Prefs.isEnableWebViewDebug(BetdroidApplication.instance()));
                else if (BetdroidApplication.instance().isValidSate())
                    WebView.setWebContentsDebuggingEnabled(Prefs.isEnableWebViewDebug(BetdroidApplication.instance()));
                else
                    WebView.setWebContentsDebuggingEnabled(Prefs.isEnablePromoWebViewDebug(BetdroidApplication.instance()));

                if("prod".equalsIgnoreCase(Flavour.prodMarketTest.name()) || "prod".equalsIgnoreCase(Flavour.prodReleaseTest.name()))
                    WebView.setWebContentsDebuggingEnabled(true);
            }

            // Above P means API 29 or later. A process whose name differs from the package name is
            // a secondary process, and it gets its own WebView data-directory suffix, because one
            // directory cannot be shared across processes.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                String processName =
                        getProcessName(application);
                if (!application.getPackageName().equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Above KITKAT_WATCH means API 21 or later. enableSlowWholeDocumentDraw has to run before
        // any WebView is created in the process, which is why it sits in the constructor.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    WebView.enableSlowWholeDocumentDraw();
                    CookieManager.setAcceptFileSchemeCookies(true);
                    mCookieManager.setAcceptCookie(true);
                }
            } catch (Exception e) {
                // The fallback repeats only the two cookie-acceptance calls, and only when the
                // failure message mentions "webview".
                if (e.getMessage() != null) {
                    if(e.getMessage().contains("webview")) {
                        CookieManager.setAcceptFileSchemeCookies(true);
                        mCookieManager.setAcceptCookie(true);
                    }
                }
            }
        }

        // The controller receives login and logout messages only if the Authorize instance was
        // obtained above.
        if (mAuthorizationController != null) {
            mAuthorizationController.addLoginListener(this);
        }
    }

    /**
     * Builds a full-size BaseWebView with the given clients and this controller's shared settings.
     * The view is added to the attach listener so that network tracking follows its window
     * attachment.
     */
    public BaseWebView createWebView(Activity activity, WebViewClient webViewClient, WebChromeClient webChromeClient) {

        BaseWebView view = new BaseWebView(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setWebViewClient(webViewClient);
        view.setWebChromeClient(webChromeClient);
        view.setBackgroundColor(ContextCompat.getColor(activity.getApplication(), R.color.black));
        view.addOnAttachStateChangeListener(BrowserController.this);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            // On API 21 and later, third-party cookies are a per-view setting, so each created
            // view enables them here.
            mCookieManager.setAcceptThirdPartyCookies(view, true);
        }

        // On API 17 and later, this one Samsung model and Android 4.4 or 4.4W get no layer, and
        // every other device gets a hardware layer.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.MANUFACTURER.equalsIgnoreCase("samsung") && Build.MODEL.equalsIgnoreCase("GT-I9500"))
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH)// Android 4.4 and 4.4W
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            else
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        WebSettings webSettings = view.getSettings();

        // The defaults are applied first, so the per-view settings below override any overlapping
        // value.
        setupDefaultWebSettings(webSettings);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        // Wide viewport is turned off while overview mode is on, so pages are laid out at the
        // view's own width.
        webSettings.setUseWideViewPort(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(false);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            webSettings.setAllowContentAccess(true);

        // Smooth transitions are set only on API 11 through 16.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setEnableSmoothTransition(true);
        }
        // Render priority is set only below API 18.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        }
        // On API 21 and later, compatibility mode allows some insecure content on secure pages.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // Media can autoplay without a user tap.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        return view;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // The cast assumes only BaseWebViews are registered; createWebView is the only place in
        // this class that adds this listener.
        final BaseWebView baseWebView = (BaseWebView) view;
        mNetworkManager.registerConnectionListener(baseWebView);
        // The current connectivity is pushed right after registering, so the view does not wait
        // for the next connection change to learn its state.
        baseWebView.setNetworkAvailable(mNetworkManager.isConnected());
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        BaseWebView baseWebView = (BaseWebView) view;
        // Mirrors the registration done on attach, so a detached view stops receiving connection
        // callbacks.
        mNetworkManager.unregisterConnectionListener(baseWebView);
    }

    private void clearCookies() {
        // Writes a log line under the appsflyer type; no cookies are removed.
        Logger.i(Logger.Type.appsflyer, "BrowserController-clearCookies");
    }

    @Override
    public void receiveLoginMessage() {
        clearCookies();
    }

    @Override
    public void receiveLoginFailMessage(){}

    @Override
    public void receiveLogoutMessage() {
        clearCookies();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupDefaultWebSettings(WebSettings config) {
        config.setBuiltInZoomControls(false);
        config.setJavaScriptEnabled(true);
        config.setGeolocationEnabled(true);
        config.setDomStorageEnabled(true);
        config.setAllowFileAccess(true);
        config.setAppCacheEnabled(true);

        config.setJavaScriptCanOpenWindowsAutomatically(true);
        config.setSupportMultipleWindows(true);
    }

    /**
     * Finds the current process name by matching this process id among the running app processes.
     * It returns null for a null context, a missing ActivityManager, no match, or any exception.
     */
    private String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ActivityManager manager = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo runningAppProcess :
                    manager.getRunningAppProcesses()) {
                if (runningAppProcess.pid == android.os.Process.myPid()) {
                    return runningAppProcess.processName;
                }
            }
        } catch (Exception ignore) {
            return null;
        }
        return null;
    }
}
