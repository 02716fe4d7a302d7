/*
 * Checks how the home answers the page's Google Pay bridge messages: availability queries and
 * payment requests. Each test opens the home through Page, sends JSON the way the page's script
 * does, and reads the reply from the last message PageShadow recorded. Static switches on
 * ShadowPaymentsClient decide what the payments step returns, so setUp clears them before every
 * test. The config server runs once for the class, serving its documents unedited.
 */
package com.dalmenia.wrapper_sbook_sbet_br;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.wrapper_sbook_sbet_br.ui.activity.HomeActivitySWSBBR;
import com.google.android.gms.wallet.ShadowPaymentsClient;
import com.norvomex.lib_googlePay.ui.GpayActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * instrumentedPackages makes Robolectric instrument the wallet package, without which
 * ShadowPaymentsClient could not replace PaymentsClient there. Page.App points the app at the
 * served config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PageShadow.class, ShadowPaymentsClient.class}, application = Page.App.class,
        instrumentedPackages = "com.google.android.gms.wallet")
public class GPayTest {
    // A bare JSON fragment with no braces, so it can be spliced into any parameters object.
    private static final String CARD = "\"allowedAuthMethods\":[\"PAN_ONLY\"],\"allowedCardNetworks\":[\"VISA\"]";
    private static final String PAY = "{\"eventName\":\"initiategPay\",\"parameters\":{" + CARD
            + ",\"gateway\":\"gw\",\"gatewayMerchantId\":\"m1\",\"totalPrice\":\"10.00\",\"currencyCode\":\"BRL\"}}";

    @BeforeClass
    public static void server() throws Exception {
        // Null name means no document is edited. This also sets Page.CONFIG_URL, which Page.App
        // reads when the app starts.
        Page.serveConfig(null, null);
    }

    @AfterClass
    public static void stop() {
        // Clearing the property keeps later test classes in the same JVM from reaching a stopped
        // server.
        Page.stopConfig();
    }

    @Before
    public void setUp() {
        // These are static and outlive a test, so an earlier test's messages or payment outcome
        // would otherwise leak into this one.
        PageShadow.reset();
        ShadowPaymentsClient.readyToPay = false;
        ShadowPaymentsClient.paymentDataJson = null;
        ShadowPaymentsClient.googleTransactionId = null;
    }

    private static HomeActivitySWSBBR openWithGpay() throws InterruptedException {
        HomeActivitySWSBBR home = Page.open();
        // The served config loads in the background. Page.await idles the main looper for up to 10
        // s until the feature is on.
        Page.await(() -> AppConfig.instance().getFeaturesConfig().getgPayConfig().isEnableGpay());
        return home;
    }

    /** Takes the GpayActivity the host ran for the home's last message out of Page.ran; returns what reached the cashier. */
    private static JSONObject ranGpay(HomeActivitySWSBBR home, int requestCode) throws Exception {
        // Exactly one activity must have run for the message. Removing it leaves the list empty
        // for the next call.
        assertEquals(1, Page.ran.size());
        Page.Run run = Page.ran.remove(0);
        assertEquals(GpayActivity.class, run.controller.get().getClass());
        // 1000 marks an availability check and 1001 a payment.
        assertEquals(requestCode, run.started.requestCode);
        assertSame(home, run.starter);
        // Already finishing means Page.runStarted has handed its result back to the home.
        assertTrue(run.controller.get().isFinishing());
        return lastSent();
    }

    private static JSONObject lastSent() throws Exception {
        // Reads the newest entry; with nothing sent, size() - 1 is -1 and the call throws.
        return new JSONObject(PageShadow.sent.get(PageShadow.sent.size() - 1));
    }

    // The plain SbookApplication replaces Page.App here, so the served config never applies. The
    // reply is expected at once, with no activity run.
    @Test
    @Config(application = SbookApplication.class)
    public void availabilityWhenDisabledIsAnsweredAtOnce() throws Exception {
        HomeActivitySWSBBR home = Page.open();
        Page.send(home, "{\"eventName\":\"gPayAvailability\",\"parameters\":{" + CARD + "}}");
        assertEquals("gPayAvailabilityStatus", lastSent().getString("eventName"));
        assertFalse(lastSent().getJSONObject("parameters").getBoolean("gpayAllowed"));
        assertTrue(Page.ran.isEmpty());
    }

    @Test
    public void availabilityRunsGpayActivity() throws Exception {
        HomeActivitySWSBBR home = openWithGpay();
        String ask = "{\"eventName\":\"gPayAvailability\",\"parameters\":{" + CARD + "}}";
        Page.send(home, ask);
        JSONObject answer = ranGpay(home, 1000);
        assertEquals("gPayAvailabilityStatus", answer.getString("eventName"));
        assertFalse(answer.getJSONObject("parameters").getBoolean("gpayAllowed"));

        // With the client reporting ready, the same request must now be allowed.
        ShadowPaymentsClient.readyToPay = true;
        Page.send(home, ask);
        assertTrue(ranGpay(home, 1000).getJSONObject("parameters").getBoolean("gpayAllowed"));
        // a request without card networks is malformed: not allowed, even with a ready client
        Page.send(home, "{\"eventName\":\"gPayAvailability\",\"parameters\":{\"allowedAuthMethods\":[\"PAN_ONLY\"]}}");
        assertFalse(ranGpay(home, 1000).getJSONObject("parameters").getBoolean("gpayAllowed"));

        // With no parameters at all, the reply comes straight back as not allowed and nothing is
        // run.
        Page.send(home, "{\"eventName\":\"gPayAvailability\"}");
        assertFalse(lastSent().getJSONObject("parameters").getBoolean("gpayAllowed"));
        assertTrue(Page.ran.isEmpty());
    }

    @Test
    public void paymentAnswersErrorOrPaymentData() throws Exception {
        HomeActivitySWSBBR home = openWithGpay();
        // With paymentDataJson still null, the run is expected to end as an error with code "0".
        Page.send(home, PAY);
        JSONObject cancelled = ranGpay(home, 1001);
        assertEquals("gPayErrorResponse", cancelled.getString("eventName"));
        assertEquals("0", cancelled.getJSONObject("parameters").getString("errorCode"));

        // Once payment data and a transaction ID are set, both must reach the page unchanged.
        ShadowPaymentsClient.paymentDataJson = "{\"paymentMethodData\":{\"type\":\"CARD\"}}";
        ShadowPaymentsClient.googleTransactionId = "txn-7";
        Page.send(home, PAY);
        JSONObject paid = ranGpay(home, 1001);
        assertEquals("gPayPaymentResponse", paid.getString("eventName"));
        assertEquals(ShadowPaymentsClient.paymentDataJson, paid.getJSONObject("parameters").getString("paymentData"));
        assertEquals("txn-7", paid.getJSONObject("parameters").getString("transactionId"));
    }
}
