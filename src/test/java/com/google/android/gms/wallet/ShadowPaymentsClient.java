package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Tests only: a payment service that is ready to pay and pays with the data set here. */
@Implements(PaymentsClient.class)
public class ShadowPaymentsClient {
    public static boolean readyToPay;
    public static String paymentDataJson;
    public static String googleTransactionId;

    @Implementation
    protected Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(readyToPay);
    }

    @Implementation
    protected Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        return paymentDataJson == null ? Tasks.forCanceled() : Tasks.forResult(new PaymentData(paymentDataJson, googleTransactionId));
    }
}
