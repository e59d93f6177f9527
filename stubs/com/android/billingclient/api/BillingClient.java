// Stand-in for Google Play Billing's client. It connects to a store of its own that answers product
// details for the product ids asked, holds the purchases made until they are consumed, and keeps
// their history. It takes no payment: a billing flow always ends with the buyer leaving the
// purchase screen unpaid (USER_CANCELED). Answers come on the main thread, as the real client's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import standin.StandIn;

public class BillingClient {
    private static final String TAG = "BillingClient";
    private static final long PRICE_AMOUNT_MICROS = 990000;
    private static final String PRICE_CURRENCY_CODE = "USD";

    // The store's side, kept for the account as Play keeps it: purchases not yet consumed, and
    // every purchase made.
    private static final List<Purchase> held = new ArrayList<>();
    private static final List<PurchaseHistoryRecord> history = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready = false;

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored, and build() never checks that a listener was set, whereas the real
     * builder throws IllegalArgumentException; a missing listener here fails only when a billing
     * flow ends.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        StandIn.log(TAG, "startConnection");
        StandIn.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * No call checks ready, so queries answer OK even before startConnection, where the real
     * client gives SERVICE_DISCONNECTED; every id asked gets details at one fixed price, 990000
     * micros, or 0.99 USD.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId, product.productType,
                    new ProductDetails.OneTimePurchaseOfferDetails(PRICE_AMOUNT_MICROS, PRICE_CURRENCY_CODE)));
        }
        StandIn.post(() -> detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        StandIn.log(TAG, "launchBillingFlow " + details.getProductId());
        StandIn.post(() -> {
            int responseCode = pay(activity, details);
            if (responseCode != BillingResponseCode.OK) {
                listener.onPurchasesUpdated(new BillingResult(responseCode), null);
                return;
            }
            Purchase purchase = new Purchase(details.getProductId(), UUID.randomUUID().toString());
            held.add(purchase);
            history.add(new PurchaseHistoryRecord(purchase.getProducts(), purchase.getPurchaseToken()));
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    // The purchase screen. The stand-in takes no payment, so the buyer leaves it unpaid.
    private int pay(Activity activity, ProductDetails details) {
        return BillingResponseCode.USER_CANCELED;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        int responseCode = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : held) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                held.remove(purchase);
                responseCode = BillingResponseCode.OK;
                break;
            }
        }
        StandIn.log(TAG, "consume " + params.purchaseToken + " " + responseCode);
        BillingResult result = new BillingResult(responseCode);
        StandIn.post(() -> consumeListener.onConsumeResponse(result, params.purchaseToken));
    }

    /**
     * The product type in params is ignored: every held purchase comes back.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> purchases = new ArrayList<>(held);
        StandIn.post(() -> purchasesListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener historyListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>(history);
        StandIn.post(() -> historyListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), records));
    }
}
