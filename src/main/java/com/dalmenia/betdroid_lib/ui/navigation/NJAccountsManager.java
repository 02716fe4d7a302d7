/*
 * Runs a native NJ login form and a web registration flow for HomeActivity and reports each
 * outcome through NJAccountsCallback. openLoginFlow builds the form inside nativeLoginView the
 * first time it is shown. The Log in button posts the credentials to the POS API on a worker
 * thread and passes the parsed response back to the UI thread through onSignInResult. register
 * starts SelfStandingWebViewActivity for a result, so the host must forward onActivityResult and
 * onBackPressed here for registration to finish and for back to close it.
 */
package com.dalmenia.betdroid_lib.ui.navigation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.activity.SelfStandingWebViewActivity;
import com.dalmenia.betdroid_lib.util.Logger;

import dynacon.DynaconData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native NJ login (username/password against the POS API) and registration (registration_url in
 * SelfStandingWebViewActivity, complete when the page comes back from post_login_url). Each
 * outcome goes to the callback.
 */
public class NJAccountsManager {

    /**
     * The same code starts the registration activity, filters results in onActivityResult and
     * closes the activity in onBackPressed.
     */
    public static final int REGISTRATION_REQUEST_CODE = 1300;

    private final HomeActivity activity;
    private final View nativeLoginView;
    private final DynaconData config;
    private final NJAccountsCallback callback;
    /**
     * The form views stay null until the form is first shown, and a null username is what marks
     * the form as not yet built.
     */
    private EditText username;
    private EditText password;
    private TextView message;
    /**
     * True from register until a registration result arrives or back closes it.
     */
    private boolean registrationOpen;

    public NJAccountsManager(HomeActivity activity, View nativeLoginView, DynaconData config, NJAccountsCallback callback) {
        this.activity = activity;
        this.nativeLoginView = nativeLoginView;
        this.config = config;
        this.callback = callback;
    }

    public void openLoginFlow(boolean show) {
        // The form is built only once; hiding it before the first show just sets the visibility to
        // GONE.
        if (show && username == null) {
            buildLoginForm();
        }
        nativeLoginView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void buildLoginForm() {
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setBackgroundColor(Color.WHITE);
        username = new EditText(activity);
        username.setHint("Username");
        username.setInputType(InputType.TYPE_CLASS_TEXT);
        password = new EditText(activity);
        password.setHint("Password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        message = new TextView(activity);
        Button login = new Button(activity);
        login.setText("Log in");
        // Reads the field text at click time, so the values sent are whatever was typed when the
        // button was pressed.
        login.setOnClickListener(v -> signIn(username.getText().toString(), password.getText().toString()));
        form.addView(username);
        form.addView(password);
        form.addView(message);
        form.addView(login);
        ((ViewGroup) nativeLoginView).addView(form, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Clears any earlier error before the request so that an old message does not stay during a
     * new attempt.
     */
    private void signIn(String user, String pass) {
        message.setText("");
        // The network call runs off the main thread because Android does not allow network access
        // on it.
        new Thread(() -> {
            Map<String, Object> params = new HashMap<>();
            boolean success = false;
            try {
                // The path is joined to the base by plain concatenation, so a base ending in
                // "/api/" gives ".../api/Authentication/Login" and a base without a trailing slash
                // would fuse the two parts.
                HttpURLConnection connection = (HttpURLConnection) new URL(config.getPosApiUrl() + "Authentication/Login").openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("AccessId", config.getPosApiAccessId());
                String body = new JSONObject().put("username", user).put("password", pass).toString();
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                // Only 200 counts as accepted; any other status, 201 included, is a failure.
                boolean accepted = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                // A failed response is read from the error stream, which can be null, hence the
                // null check below.
                InputStream in = accepted ? connection.getInputStream() : connection.getErrorStream();
                if (in != null) {
                    // The whole body must be one JSON object; anything else throws JSONException
                    // and is reported as a failure with errorMessage.
                    JSONObject response = new JSONObject(read(in));
                    // Each top-level response field becomes an event parameter, so the callback
                    // sees the server's own fields, including any errorMessage the server sent.
                    for (Iterator<String> keys = response.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        params.put(key, response.get(key));
                    }
                }
                // Success is assigned only after parsing has worked, so a 200 response with an
                // unreadable body still counts as failed.
                success = accepted;
                Logger.i(Logger.Type.other, "POS sign-in answered " + connection.getResponseCode());
            } catch (IOException | JSONException e) {
                Logger.e(Logger.Type.other, "POS sign-in failed: " + e);
                // String.valueOf turns a null exception message into the text "null" rather than a
                // null value.
                params.put("errorMessage", String.valueOf(e.getMessage()));
            }
            final boolean signedIn = success;
            // Views are touched only in onSignInResult, which this posts to the UI thread.
            activity.runOnUiThread(() -> onSignInResult(signedIn, params));
        }).start();
    }

    /**
     * Joins the lines without separators, which is harmless for JSON because newlines there are
     * only whitespace.
     */
    private static String read(InputStream in) throws IOException {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
        }
        return text.toString();
    }

    private void onSignInResult(boolean success, Map<String, Object> params) {
        // The password is cleared after either outcome, so a retry needs it typed again.
        password.setText("");
        if (success) {
            openLoginFlow(false);
        } else {
            // A refused sign-in's POST_LOGIN carries errorMessage, which tells it from a login.
            if (!params.containsKey("errorMessage")) {
                // A default message is added only when neither the server nor an exception
                // supplied one. For example, a 401 with body {"code":7} gets "Login failed".
                params.put("errorMessage", "Login failed");
            }
            message.setText(String.valueOf(params.get("errorMessage")));
        }
        // The callback runs after the form has been updated and receives the same params map that
        // was shown.
        callback.onResult(success, params);
    }

    public void register() {
        Intent intent = new Intent(activity, SelfStandingWebViewActivity.class);
        intent.putExtra("urlContent", config.getRegistrationUrl());
        activity.startActivityForResult(intent, REGISTRATION_REQUEST_CODE);
        // The flag is set after the start, and onBackPressed relies on it to know that the web
        // activity is up.
        registrationOpen = true;
    }

    /**
     * Results with other request codes are ignored, so the host can forward every result here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REGISTRATION_REQUEST_CODE) {
            return;
        }
        registrationOpen = false;
        Map<String, Object> params = new HashMap<>();
        // The returned Intent can be null, for example when the activity is closed with back, and
        // then params starts empty.
        Bundle extras = data == null ? null : data.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                params.put(key, extras.get(key));
            }
        }
        // A finished registration lands on the portal's post_login_url, whose query carries the
        // account (accountId, language, accountCurrency, timeStamp).
        String url = (String) params.get("kyc_url");
        // Matching is by prefix. If the extra kyc_url is the post-login URL followed by
        // "?accountId=5&language=en", then accountId=5 and language=en are merged in, replacing
        // any extras with the same keys.
        if (url != null && url.startsWith(config.getPostLoginUrl())) {
            Uri landed = Uri.parse(url);
            for (String key : landed.getQueryParameterNames()) {
                params.put(key, landed.getQueryParameter(key));
            }
        }
        Logger.i(Logger.Type.other, "Registration result " + resultCode);
        // Only a registration that returned an account logs in; any other end (closed on the
        // registration page, cancelled) is, as after a refused sign-in, a POST_LOGIN with errorMessage.
        boolean success = resultCode == Activity.RESULT_OK && params.get("accountId") != null;
        // An errorMessage that came back in the extras is kept. Otherwise, for example when the
        // result is RESULT_OK but there is no accountId, "Registration not completed" is added.
        if (!success && !params.containsKey("errorMessage")) {
            params.put("errorMessage", "Registration not completed");
        }
        callback.onResult(success, params);
    }

    /**
     * Returns true when back was consumed. An open registration is closed first; otherwise a
     * visible login form is hidden.
     */
    public boolean onBackPressed() {
        if (registrationOpen) {
            registrationOpen = false;
            // Closes the web activity that was started with the registration request code.
            activity.finishActivity(REGISTRATION_REQUEST_CODE);
            return true;
        }
        if (nativeLoginView.getVisibility() == View.VISIBLE) {
            openLoginFlow(false);
            return true;
        }
        return false;
    }
}
