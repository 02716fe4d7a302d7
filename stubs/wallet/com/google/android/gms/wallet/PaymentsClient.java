// Stand-in for Google Pay (play-services-wallet): answers "not ready to pay" and never pays.
package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {

    // Set only by tests: by default the device is not ready and no payment is ever made.
    public static boolean readyToPay = false;
    public static String paymentDataJson = null;
    public static String googleTransactionId = null;

    PaymentsClient() {
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(request != null && readyToPay);
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        if (paymentDataJson == null) {
            return Tasks.forCanceled();
        }
        return Tasks.forResult(new PaymentData(paymentDataJson, googleTransactionId));
    }
}
