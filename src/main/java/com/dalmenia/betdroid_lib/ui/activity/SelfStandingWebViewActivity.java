/*
 * Builds a vertical layout in code: a bar holding the title and the buttons each extra enables,
 * above a WebView that fills the rest. The request extra picks between GET and POST. finish
 * returns the current URL only when a caller started the screen for a result, and both the close
 * button and back reach finish.
 */
package com.dalmenia.betdroid_lib.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;

/**
 * Stand-alone in-app browser: a bar with the title, the enabled navigation buttons and close,
 * over a WebView. With "requestContent" the URL is opened with that body as a POST. Started for
 * a result, it returns its last URL in the extra "kyc_url".
 */
public class SelfStandingWebViewActivity extends Activity {

    private WebView webView;
    private TextView title;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All inputs arrive as extras. A missing title lets the page's title fill the bar, and a
        // missing or empty request means a plain GET.
        String url = getIntent().getStringExtra("urlContent");
        String titleContent = getIntent().getStringExtra("titleContent");
        String request = getIntent().getStringExtra("requestContent");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        title = new TextView(this);
        title.setText(titleContent);
        title.setSingleLine(true);
        // Zero width with weight 1 lets the title take the space the buttons leave; a single line
        // keeps the bar one row high.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        webView = new WebView(this);
        // Back and forward check the history first, so a tap with nowhere to go does nothing.
        addButton(bar, "\u2039", getIntent().getBooleanExtra("enable_backward", false), v -> {
            if (webView.canGoBack()) webView.goBack();
        });
        addButton(bar, "\u203A", getIntent().getBooleanExtra("enable_forward", false), v -> {
            if (webView.canGoForward()) webView.goForward();
        });
        addButton(bar, "\u21BB", getIntent().getBooleanExtra("enable_reload", false), v -> webView.reload());
        // Close is always shown; it goes through finish, which also sets the result.
        addButton(bar, "\u2715", true, v -> finish());
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title given by the caller stays; otherwise the page's title shows.
                if (TextUtils.isEmpty(titleContent)) {
                    title.setText(pageTitle);
                }
            }
        });
        if (TextUtils.isEmpty(request)) {
            webView.loadUrl(url);
        } else {
            // The body is sent as UTF-8 bytes, so a form string such as "a=1&b=2" goes out as
            // seven bytes in a POST.
            webView.postUrl(url, request.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void addButton(LinearLayout bar, String label, boolean enabled, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(listener);
        // Disabled buttons are GONE rather than invisible, so the title widens into their space.
        button.setVisibility(enabled ? View.VISIBLE : View.GONE);
        bar.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void finish() {
        // getCallingActivity is null after a plain start, so a result is set only when the screen
        // was started for a result.
        if (getCallingActivity() != null) {
            // Sends back the URL the WebView shows at close, after any redirects or taps.
            setResult(RESULT_OK, new Intent().putExtra("kyc_url", webView.getUrl()));
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // System back goes through the page history first; once none is left, super closes the
        // screen through finish, which sets the result.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
