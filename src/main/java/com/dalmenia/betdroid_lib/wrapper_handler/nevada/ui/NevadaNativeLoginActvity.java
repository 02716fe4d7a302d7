/*
 * Builds a login screen in code, without a layout resource: a username field, a numeric PIN field,
 * a hidden error label and three buttons. Log in sends both values to NetWorkService.playerLogin.
 * On success the player login response is stored in SingleInitConfig, then POST_LOGIN is posted
 * and the screen closes. On failure the error label is shown and the screen stays open. Forgot PIN
 * and Register post their event and close without a network call, and each button that closes the
 * screen does so through finishWith.
 */
package com.dalmenia.betdroid_lib.wrapper_handler.nevada.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.eventbus.NevadaEvent;
import com.dalmenia.betdroid_lib.initialize.loadtask.configs.SingleInitConfig;
import com.dalmenia.betdroid_lib.nativeNetwork.NetWorkCallBacks;
import com.dalmenia.betdroid_lib.nativeNetwork.NetWorkService;
import com.dalmenia.betdroid_lib.nativeNetwork.model.PlayerLoginResponse;
import com.dalmenia.betdroid_lib.util.Logger;

import retrofit2.Response;

/**
 * Native login of the stadium (Nevada) state: username and PIN against the Nevada backend. The
 * outcome reaches the home screen as a NevadaEvent (POST_LOGIN, FORGOT_PIN or REGISTER).
 */
public class NevadaNativeLoginActvity extends Activity {

    private EditText username;
    private EditText pin;
    private TextView error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels, so on a screen with density 2.0 the padding is 32 px on every
        // side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        username = new EditText(this);
        username.setHint("Username");
        username.setInputType(InputType.TYPE_CLASS_TEXT);
        pin = new EditText(this);
        pin.setHint("PIN");
        // Gives a numeric keypad and masks the digits as they are typed.
        pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        error = new TextView(this);
        error.setTextColor(Color.RED);
        // GONE rather than INVISIBLE, so the label takes no space until a login fails.
        error.setVisibility(View.GONE);
        layout.addView(username);
        layout.addView(pin);
        layout.addView(error);
        layout.addView(button("Log in", v -> login()));
        layout.addView(button("Forgot PIN", v -> finishWith(NevadaEvent.EventType.FORGOT_PIN)));
        layout.addView(button("Register", v -> finishWith(NevadaEvent.EventType.REGISTER)));
        setContentView(layout);
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void login() {
        // Hides the error from an earlier attempt before each new request.
        error.setVisibility(View.GONE);
        // Both values are sent exactly as typed, empty strings included, with no check on this
        // screen.
        NetWorkService.getInstance(this).playerLogin(username.getText().toString(), pin.getText().toString(), new NetWorkCallBacks() {
            @Override
            public void onSuccess(Response response) {
                // The body is cast to PlayerLoginResponse and stored before the event is posted,
                // so it is already in place when POST_LOGIN is handled.
                SingleInitConfig.instance().setPlayerLoginResponse((PlayerLoginResponse) response.body());
                finishWith(NevadaEvent.EventType.POST_LOGIN);
            }

            @Override
            public void onFailure(Object o) {
                Logger.e(Logger.Type.Nevada, "login failed: " + o);
                // The same text is shown whatever the cause of the failure; the detail goes only
                // to the log.
                error.setText("Login failed. Check your username and PIN.");
                error.setVisibility(View.VISIBLE);
            }
        });
    }

    private void finishWith(NevadaEvent.EventType type) {
        // The event is posted before finish, so the outcome is sent even though the screen then
        // closes.
        BetdroidApplication.instance().getEventBus().sendEvent(new NevadaEvent(type));
        finish();
    }
}
