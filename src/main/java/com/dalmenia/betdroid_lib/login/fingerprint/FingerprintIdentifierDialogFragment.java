package com.dalmenia.betdroid_lib.login.fingerprint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalmenia.betdroid_lib.login.AutoLoginHelper;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.util.Logger;
import com.dalmenia.betdroid_lib.wrapper_handler.CCBConstants;

/**
 * Fingerprint prompt of the fast login: it listens to the fingerprint sensor while shown and
 * reports success, error or the user's choice of the password login to its Listener; closed
 * without success it reports an error. On a sensor error it also broadcasts "touch_id_failed", on
 * which the home screen opens the login page.
 */
@SuppressWarnings("deprecation")
public class FingerprintIdentifierDialogFragment extends DialogFragment {
    public static final String TAG = "FingerprintIdentifierDialog";
    private static final int ERROR_CANCELED = FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED;

    public interface Listener {
        void onAuthenticationSuccess();

        void onAuthenticationError(int errMsgId);

        void onOpenLoginPage(String url);
    }

    private Listener listener;
    private CancellationSignal cancellationSignal;
    private boolean reported;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show(HomeActivity activity) {
        show(activity.getSupportFragmentManager(), TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle("Fingerprint login")
                .setMessage("Touch the fingerprint sensor to log in.")
                .setNegativeButton("Use password", (dialog, which) -> openLoginPage())
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        FingerprintManager manager = Fingerprint.instance().manager();
        if (manager == null) {
            return;
        }
        final Context appContext = requireContext().getApplicationContext();
        cancellationSignal = new CancellationSignal();
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                Logger.i(Logger.Type.TouchId, "fingerprint accepted");
                reported = true;
                dismissAllowingStateLoss();
                if (listener != null) listener.onAuthenticationSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                if (getDialog() != null) {
                    ((AlertDialog) getDialog()).setMessage("Fingerprint not recognised. Try again.");
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                Logger.i(Logger.Type.TouchId, "fingerprint error " + errorCode + " " + errString);
                if (!reported && errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    reported = true;
                    dismissAllowingStateLoss();
                    if (listener != null) listener.onAuthenticationError(errorCode);
                    AutoLoginHelper.getInstance().setOpenedLoginPage(true);
                    Intent intent = new Intent("touch_id_failed");
                    intent.putExtra("open_login_page", openLoginPageMessage());
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                }
            }
        }, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /** Closed without success ("Use password", cancel or dismiss): the listener hears an error. */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!reported) {
            reported = true;
            if (listener != null) listener.onAuthenticationError(ERROR_CANCELED);
        }
    }

    /**
     * The user chose the password login: the page is asked to open its login screen, and the next
     * login-screen message does not bring this dialog back.
     */
    private void openLoginPage() {
        AutoLoginHelper.getInstance().setOpenedLoginPage(true);
        if (listener != null) listener.onOpenLoginPage(openLoginPageMessage());
    }

    // The event name is written nowhere in the code; it is taken from Listener.onOpenLoginPage.
    private static String openLoginPageMessage() {
        return CCBConstants.getFormattedCCBJson("OPEN_LOGIN_PAGE", null);
    }
}
