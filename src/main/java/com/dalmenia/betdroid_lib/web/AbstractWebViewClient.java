/*
 * A base WebViewClient that writes most WebView callbacks to Logger under the Web type, prefixing
 * each message with the runtime class name. Some overrides call the default WebViewClient
 * behaviour first and then log. Others only log and never reach super. The two key-event hooks
 * only delegate. The class is abstract and package-private, so concrete clients in this package
 * extend it and override the callbacks they need to act on.
 */
package com.dalmenia.betdroid_lib.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalmenia.betdroid_lib.util.Logger;

abstract class AbstractWebViewClient extends WebViewClient {
    /**
     * getClass() is resolved at runtime, so in a subclass the tag is that subclass's fully
     * qualified name rather than this base class's name.
     */
    public final String TAG = this.getClass().getName();

    public AbstractWebViewClient() {}

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean reload)
    {
        // Only logs; the default implementation is not called.
        Logger.i(Logger.Type.Web, TAG + ".doUpdateVisitedHistory() url=" + url + ", reloaded = " + reload);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend)
    {
        // The default implementation sends dontResend, so the form is not resubmitted; logging
        // happens afterwards.
        super.onFormResubmission(view, dontResend, resend);
        Logger.i(Logger.Type.Web, TAG + ".onFormResubmission(). Resend message: " + resend + ", not-resend message: " + dontResend);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Fires for every resource the page loads, so this can produce many log lines per page.
        Logger.i(Logger.Type.Web, TAG + ".onLoadResource() url: " + url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        Logger.i(Logger.Type.Web, TAG + ".onPageCommitVisible() url: " + url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        Logger.i(Logger.Type.Web, TAG + ".onPageFinished() url: " + url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        Logger.i(Logger.Type.Web, TAG + ".onPageStarted() url: " + url);
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request)
    {
        // The default implementation cancels the client certificate request.
        super.onReceivedClientCertRequest(view, request);
        Logger.i(Logger.Type.Web, TAG + ".onReceivedClientCertRequest() request=" + request);
    }

    @Deprecated
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Pre-Marshmallow error callback; it receives an integer code and the failing URL instead
        // of request and error objects.
        Logger.e(Logger.Type.Web, TAG + ".onReceivedError() errorCode: " + errorCode + ", failingUrl=" + failingUrl + ", descr=" + description);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
    {
        // The default implementation cancels the authentication request, so no credentials are
        // supplied.
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
        Logger.i(Logger.Type.Web, TAG + ".onReceivedHttpAuthRequest() handler=" + handler + ", host=" + host + ", realm=" + realm);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse resp) {
        super.onReceivedHttpError(view, request, resp);
        // Assumes both request and resp are non-null, since the status code and URL are read
        // directly.
        Logger.e(Logger.Type.Web, TAG + ".onReceivedHttpError() error " + resp.getStatusCode() + ", failingUrl=" + request.getUrl());
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        // Logs only the call itself; realm, account and args are not recorded.
        Logger.i(Logger.Type.Web, TAG + ".onReceivedLoginRequest()");
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default implementation cancels the load that hit the certificate error; the error is
        // logged after that.
        super.onReceivedSslError(view, handler, error);
        Logger.i(Logger.Type.Web, TAG + ".onReceivedSslError() error=" + error);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        Logger.i(Logger.Type.Web, TAG + ".onScaleChanged() Old = " + oldScale + ", new " + newScale);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg)
    {
        // The default implementation cancels the load.
        super.onTooManyRedirects(view, cancelMsg, continueMsg);
        Logger.e(Logger.Type.Web, TAG + ".onTooManyRedirects()");
    }

    @Deprecated
    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        super.onUnhandledKeyEvent(view, event);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The default implementation returns null, which tells the WebView to load the resource
        // itself; the value is returned unchanged after logging.
        WebResourceResponse resp = super.shouldInterceptRequest(view, request);
        Logger.i(Logger.Type.Web, TAG + ".shouldInterceptRequest() request: " + request.getUrl());
        return resp;
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
    {
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        Logger.i(Logger.Type.Web, TAG + ".shouldOverrideUrlLoading() url: " + url);
        // The default result is false, so the WebView loads the URL itself.
        return super.shouldOverrideUrlLoading(webview, url);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    //for >= marshmallow
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Logger.e(Logger.Type.Web, TAG + ".onReceivedError() errorCode: " + error.getErrorCode() + ", failingUrl=" + request.getUrl() + ", descr=" + error.getDescription());
    }
}
