/*
 * Tests the store path, where FunctionLibrary's purchase and start-up calls go through IAPHelper
 * to the billing client. Before each test, the client's static held list of owned purchases is
 * emptied. Outcomes are read from the recorded native callbacks, from the billing client's
 * launchBillingFlow log lines and from analytics log lines. Two nested shadows replace the pay
 * step or the connection for the tests that enable them with @Config.
 */
package com.belvirex.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;
import java.util.List;

import standin.StandIn;

/** Store start-up and purchase: FunctionLibrary's store calls through IAPHelper on Play Billing. */
@RunWith(RobolectricTestRunner.class)
public class IAPHelperTest {
    /** The buyer pays on the purchase screen, which the stand-in never lets happen. */
    @Implements(BillingClient.class)
    public static class ShadowPaidBillingClient {
        /**
         * Only the pay step is replaced; returning OK lets paidPurchaseIsConsumedAndTracked reach
         * consumption and tracking.
         */
        @Implementation
        protected int pay(Activity activity, ProductDetails details) {
            return BillingClient.BillingResponseCode.OK;
        }
    }

    /** A billing service that drops every connection. */
    @Implements(BillingClient.class)
    public static class ShadowDroppingBillingClient {
        /**
         * Static so the test can read it; the test zeroes it itself before starting.
         */
        static int connections = 0;

        @Implementation
        protected void startConnection(BillingClientStateListener listener) {
            connections++;
            // The disconnect is posted rather than called inline, so each retry happens on a later
            // looper pass.
            StandIn.post(listener::onBillingServiceDisconnected);
        }
    }

    /**
     * The billing client's static list of purchases the account holds but has not consumed.
     */
    private static List<Purchase> held() {
        return ReflectionHelpers.getStaticField(BillingClient.class, "held");
    }

    private static long billingFlows() {
        // Log lines persist through a test, so this count adds up across purchases.
        return ShadowLog.getLogsForTag("BillingClient").stream().filter(log -> log.msg.startsWith("launchBillingFlow")).count();
    }

    @Before
    public void emptyStore() {
        held().clear();
    }

    @Test
    public void purchaseConnectsFirstAndEndsUnpaid() {
        // There is no initializeIAP call here, so the first purchase has to connect by itself
        // before launching the flow.
        Device.start("");
        FunctionLibrary.purchase("sku_1_gold");
        Device.idle(200);
        assertEquals(1, billingFlows());
        assertEquals(Collections.singletonList("nativeOnPurchaseFailed"), ShadowFunctionLibrary.calls);

        ShadowFunctionLibrary.clear();
        FunctionLibrary.purchase("sku_2_gold");
        Device.idle(200);
        // A second flow makes the running count 2; each unpaid flow ends with one failure
        // callback.
        assertEquals(2, billingFlows());
        assertEquals(Collections.singletonList("nativeOnPurchaseFailed"), ShadowFunctionLibrary.calls);

        ShadowFunctionLibrary.clear();
        // An unknown product launches no flow, so the count stays 2, and it reports nothing.
        FunctionLibrary.purchase("no_such_sku");
        Device.idle(200);
        assertEquals(2, billingFlows());
        assertTrue(ShadowFunctionLibrary.calls.isEmpty());
    }

    @Test
    @Config(shadows = ShadowPaidBillingClient.class)
    public void paidPurchaseIsConsumedAndTracked() {
        Device.start("");
        FunctionLibrary.initializeIAP();
        Device.idle(200);
        // Clears the start-up callbacks so that only the purchase's callbacks are checked.
        ShadowFunctionLibrary.clear();
        FunctionLibrary.purchase("sku_3_gold");
        Device.idle(200);
        assertEquals(Collections.singletonList("nativeOnConsumeSuccess sku_3_gold"), ShadowFunctionLibrary.calls);
        // Consumption removes the purchase from held.
        assertTrue(held().isEmpty());
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("AppsFlyer");
        // The purchase's revenue event is the last line under that tag.
        assertEquals("logEvent af_purchase af_content_id=sku_3_gold af_content_type=inapp af_currency=USD af_revenue=0.99",
                events.get(events.size() - 1).msg);
    }

    @Test
    public void unconsumedPurchaseIsConsumedAtConnect() {
        // This purchase is owned but unconsumed before the app starts; connecting alone has to
        // consume it.
        held().add(ReflectionHelpers.callConstructor(Purchase.class,
                ClassParameter.from(String.class, "remove_ad"), ClassParameter.from(String.class, "token-1")));
        Device.start("");
        FunctionLibrary.initializeIAP();
        Device.idle(200);
        assertEquals("remove_ad", ShadowFunctionLibrary.last("nativeOnConsumeSuccess")[1]);
        assertTrue(held().isEmpty());
    }

    @Test
    @Config(shadows = ShadowDroppingBillingClient.class)
    public void droppedConnectionIsRetriedThreeTimes() {
        ShadowDroppingBillingClient.connections = 0;
        Device.start("");
        FunctionLibrary.initializeIAP();
        Device.idle(200);
        // The count is 4: the first connection plus three retries.
        assertEquals(4, ShadowDroppingBillingClient.connections);
    }
}
