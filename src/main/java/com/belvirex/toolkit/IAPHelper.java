/*
 * Sells the game's one-time in-app products through the Play Billing client and reports each
 * outcome through FunctionLibrary. A call to purchase() stores the wanted product id in
 * m_tmpSkuName. If no client exists yet, connect() builds one, connects it and loads details for a
 * fixed product list into m_productDetailsList. It then replays owned purchases through
 * queryPurchasesAsync and calls purchase_() to resume the stored request. Finished purchases
 * arrive in onPurchasesUpdated, and handlePurchase consumes them and reports each consumed product
 * with its price. A disconnect calls FunctionLibrary.initializeIAP at most three times, and
 * onDestroy ends the connection.
 */
package com.belvirex.toolkit;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;

/**
 * Registered as the client's listener in connect(), so every purchase result started by
 * launchBillingFlow comes back through onPurchasesUpdated on this object.
 */
public class IAPHelper implements PurchasesUpdatedListener {
    /**
     * Stays null until connect() succeeds in building it, and onDestroy sets it back to null;
     * purchase() uses the null check to decide whether to connect first.
     */
    private BillingClient m_billingClient = null;
    /**
     * Filled only by a successful product details query. purchase_ and handlePurchase both look
     * products up here by id, so an id the store did not return can neither be bought nor have its
     * revenue reported.
     */
    private List<ProductDetails> m_productDetailsList = new ArrayList<>();
    /**
     * Counts disconnects already answered with a reconnect request; nothing in this class resets
     * it, so the limit applies for the whole life of the object.
     */
    private int m_reloadTimes = 0;
    private final int MAX_RELOAD_TIMES = 3;

    /**
     * Id of the purchase waiting to be launched, with the empty string meaning nothing is pending.
     * It is cleared just before a matching product's flow is launched, or when connect() cannot
     * build a client.
     */
    private String m_tmpSkuName = "";

    /**
     * Does no work; the billing client is created lazily by connect().
     */
    public IAPHelper() {


    }

    /**
     * Launches the store's purchase screen for the pending id. Checks run first on the calling
     * thread, then again inside a Runnable posted to the activity's UI thread. Every early exit
     * reports onPurchaseFailed, except two cases: when no loaded product matches the id, or when
     * an exception is thrown inside the Runnable. In those cases the method ends with no callback,
     * and m_tmpSkuName keeps its value when no product matches.
     */
    private void purchase_() {
        // connect() always ends with purchase_(), so a connection started with nothing pending
        // also lands here and reports a failed purchase.
        if(m_tmpSkuName.isEmpty()) {
            FunctionLibrary.onPurchaseFailed();
            return;
        }

        AppActivity appActivity = FunctionLibrary.getAppActivity();
        if(appActivity == null) {
            FunctionLibrary.onPurchaseFailed();
            return;
        }
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again when the Runnable actually runs, because onDestroy may have
                // cleared the client, or the connection may have dropped, after the Runnable was
                // posted.
                if(appActivity == null || m_billingClient == null || !m_billingClient.isReady()) {
                    FunctionLibrary.onPurchaseFailed();
                    return;
                }

                try {
                    // Linear search by product id over the loaded details; the first matching
                    // entry wins and ends the method through the return below.
                    for(ProductDetails productDetails : m_productDetailsList) {
                        String sku = productDetails.getProductId();
                        if(sku.equals(m_tmpSkuName)) {
                            // Cleared before launching, so a later connect() that ends in
                            // purchase_() does not open the same product again.
                            m_tmpSkuName = "";

                            ImmutableList productDetailsParamsList =
                                ImmutableList.of(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                        .setProductDetails(productDetails)
                                        .build());
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                    .build();

                            // The result only says whether the purchase screen could be started;
                            // whether the user actually paid arrives later in onPurchasesUpdated.
                            BillingResult billingResult = m_billingClient.launchBillingFlow(appActivity, billingFlowParams);
                            int responseCode = billingResult.getResponseCode();
                            // On OK nothing is reported here; success or cancellation is reported
                            // from onPurchasesUpdated.
                            if(responseCode != BillingClient.BillingResponseCode.OK){
                                FunctionLibrary.onPurchaseFailed();
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Builds the client once, with pending purchases enabled and this object as purchase listener.
     * startConnection is then called on every call of connect(), not only on the first.
     */
    public void connect() {
        if(m_billingClient == null) {
            try {
                AppActivity appActivity = FunctionLibrary.getAppActivity();
                if(appActivity != null) {
                    m_billingClient = BillingClient.newBuilder(appActivity)
                        .enablePendingPurchases()
                        .setListener(this)
                        .build();
                }
            } catch (Exception e) {
            }
        }

        // The client could not be built because there was no activity or the builder threw. The
        // pending id is dropped so that no later connection replays it, and no failure callback is
        // sent.
        if(m_billingClient == null) {
            m_tmpSkuName = "";
            return;
        }

        try {
            m_billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Any setup code other than OK ends the work here: no products are loaded and
                    // m_tmpSkuName keeps any pending id.
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        try {
                            // Every product below is a one-time INAPP item. Its id must match the
                            // store's id exactly, and an id the store does not know is simply
                            // missing from the response.
                            QueryProductDetailsParams.Builder queryProductDetailsParamsBuilder = QueryProductDetailsParams.newBuilder();
                            QueryProductDetailsParams.Product product_removeAds = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("remove_ad")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();

                            QueryProductDetailsParams.Product product_popularPack = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_popular_pack")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_beginnerPack = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_beginner_pack")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_bestPack = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_best_back")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_superiorPack = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_superior_pack")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();

                            QueryProductDetailsParams.Product product_gold1 = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_1_gold")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_gold2 = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_2_gold")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_gold3 = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_3_gold")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_gold4 = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_4_gold")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_gold5 = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_5_gold")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_gold6 = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_6_gold")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();

                            QueryProductDetailsParams.Product product_lives = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_lives")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();

                            QueryProductDetailsParams.Product product_halloween_pack = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_halloween_pack")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_thanksgiving_pack = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_thanksgiving_pack")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_christmas_pack = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_christmas_pack")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_valentine_pack = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_valentine_pack")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_easter_pack = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_easter_pack")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_championship_league_pack = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("championship_league_pack")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_summer_pack = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_summer_pack")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_new_starter_pack = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_new_starter_pack")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_treasure_planet = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_treasure_planet")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();

                            QueryProductDetailsParams.Product product_offer1 = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_1_offer")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_offer2 = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_2_offer")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_offer3 = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_3_offer")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_offer4 = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_4_offer")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_offer5 = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_5_offer")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_offer6 = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_6_offer")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();

                            QueryProductDetailsParams.Product product_offer7 = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_7_offer")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();

                            QueryProductDetailsParams.Product product_easter_party = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_easter_party")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();

                            QueryProductDetailsParams.Product product_mini_offer1 = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_mini_offer_1")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_mini_offer2 = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_mini_offer_2")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();

                            QueryProductDetailsParams.Product product_new_lucky_offer_01 = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_new_lucky_offer_01")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_new_lucky_offer_02 = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_new_lucky_offer_02")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();

                            QueryProductDetailsParams.Product product_merge_1 = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_merge_1")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_merge_2 = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_merge_2")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_merge_3 = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_merge_3")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();
                            QueryProductDetailsParams.Product product_merge_4 = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_merge_4")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();

                            QueryProductDetailsParams.Product product_special_offer = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_special_offer")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();

                            QueryProductDetailsParams.Product product_gamepass_common = QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("sku_gamepass_common")
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build();

                            QueryProductDetailsParams.Product product_gamepass_super = QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("sku_gamepass_super")
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build();

                            QueryProductDetailsParams.Product product_monopoly_offer = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_monopoly_offer")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();

                            QueryProductDetailsParams.Product product_treasure_frog = QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("sku_treasure_frog")
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build();

                            QueryProductDetailsParams.Product product_gamepass_upgrade = QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("sku_gamepass_upgrade")
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build();

                            // All ids go into one query. A new product needs a Product built above
                            // and an entry in this list; otherwise purchase_ never finds it.
                            QueryProductDetailsParams queryProductDetailsParams =
                                queryProductDetailsParamsBuilder
                                    .setProductList(
                                            ImmutableList.of(
                                            product_removeAds,
                                            product_popularPack,
                                            product_beginnerPack,
                                            product_bestPack,
                                            product_superiorPack,
                                            product_gold1,
                                            product_gold2,
                                            product_gold3,
                                            product_gold4,
                                            product_gold5,
                                            product_gold6,
                                            product_lives,

                                            product_halloween_pack,
                                            product_thanksgiving_pack,
                                            product_christmas_pack,
                                            product_valentine_pack,
                                            product_easter_pack,
                                            product_championship_league_pack,
                                            product_summer_pack,
                                            product_new_starter_pack,
                                            product_treasure_planet,

                                            product_offer1,
                                            product_offer2,
                                            product_offer3,
                                            product_offer4,
                                            product_offer5,
                                            product_offer6,

                                            product_offer7,
                                            product_easter_party,

                                            product_mini_offer1,
                                            product_mini_offer2,
                                            product_new_lucky_offer_01,
                                            product_new_lucky_offer_02,

                                            product_merge_1,
                                            product_merge_2,
                                            product_merge_3,
                                            product_merge_4,
                                            product_special_offer,
                                            product_gamepass_common,
                                            product_gamepass_super,
                                            product_monopoly_offer,
                                            product_treasure_frog,
                                            product_gamepass_upgrade
                                            )
                                    )
                                    .build();

                            // The response arrives asynchronously. Only an OK response touches the
                            // stored list, replays purchases or resumes a pending purchase.
                            m_billingClient.queryProductDetailsAsync(
                                    queryProductDetailsParams,
                                    new ProductDetailsResponseListener() {
                                        @Override
                                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                                            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                                                // Replaced rather than appended, so repeated
                                                // connects do not leave duplicate entries for the
                                                // same id.
                                                m_productDetailsList.clear();
                                                for(ProductDetails productDetails : productDetailsList){
                                                    m_productDetailsList.add(productDetails);
                                                }

                                                // Runs after the list is filled, so purchases
                                                // replayed through handlePurchase can find their
                                                // prices for revenue reporting.
                                                queryPurchasesAsync();

                                                // continue a purchase that was waiting for the connection
                                                purchase_();
                                            }
                                        }
                                    }
                            );
                        }
                        catch (Exception e) {
                        }
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                    // The first three disconnects each bump the counter and ask
                    // FunctionLibrary.initializeIAP to set billing up again. From the fourth on,
                    // nothing happens.
                    if(m_reloadTimes < MAX_RELOAD_TIMES) {
                        m_reloadTimes++;
                        FunctionLibrary.initializeIAP();
                    }
                }
            });
        }
        catch (Exception e) {
        }
    }

    /**
     * Consumes a purchase so that it can be bought again, and reports each consumed product. Only
     * the PURCHASED state is handled, so other states, such as pending, are skipped until they
     * come back through a later update or query. The same purchase token is consumed once for each
     * product id on the purchase, and each callback reports its own productID.
     */
    public void handlePurchase(Purchase purchase) {
        if(m_billingClient == null)
            return;

        try {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                List<String> products = purchase.getProducts();
                for(String productID : products) {
                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    ConsumeResponseListener listener =
                            new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(BillingResult billingResult, String outToken) {
                                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                                        // Success is reported before revenue tracking, so the
                                        // grant does not depend on the product being found in
                                        // m_productDetailsList.
                                        FunctionLibrary.onConsumeSuccess(productID);

                                        for(ProductDetails productDetails : m_productDetailsList) {
                                            try {
                                                String sku = productDetails.getProductId();
                                                if(sku.equals(productID)) {
                                                    // The price is converted from micros to currency
                                                    // units, for example 990000 micros gives 990000 /
                                                    // 1000000.0 = 0.99. The try around each entry keeps
                                                    // one entry without one-time offer details from
                                                    // stopping the loop.
                                                    FunctionLibrary.trackAFRevenue(
                                                            productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() * 1.0 / 1000000.0,
                                                            productDetails.getProductType(),
                                                            sku,
                                                            productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode() );
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            };
                    m_billingClient.consumeAsync(consumeParams, listener);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Clears and drops the product list, then ends the connection and forgets the client, so a
     * later purchase() would go through connect() again. Any exception is swallowed.
     */
    public void onDestroy() {
        try {
            m_productDetailsList.clear();
            m_productDetailsList = null;

            if(m_billingClient != null) {
                m_billingClient.endConnection();
                m_billingClient = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for(Purchase purchase : list) {
                handlePurchase(purchase);
            }
        }
        else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            FunctionLibrary.onPurchaseFailed();
        }
        else {
            FunctionLibrary.onPurchaseFailed();
        }
    }

    /**
     * Stores the id first so that either path can read it. With no client, connect() resumes the
     * purchase after the product details load. With a client that is not ready, purchase_()
     * reports a failure and does not reconnect.
     */
    public void purchase(final String skuName) {
        m_tmpSkuName = skuName;

        if(m_billingClient == null) {
            connect();
        }
        else
            purchase_();
    }

    /**
     * Asks for the INAPP purchase history; the response listener below is empty, so the result is
     * not used.
     */
    public void queryPurchaseHistoryAsync() {
        if(m_billingClient == null)
            return;

        try {
            m_billingClient.queryPurchaseHistoryAsync(
                    QueryPurchaseHistoryParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                    new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                        }
                    }
            );
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the INAPP purchases the store still lists as owned and sends each through
     * handlePurchase, so purchases left unconsumed are consumed and reported on the next connect.
     */
    public void queryPurchasesAsync() {
        if(m_billingClient == null)
            return;

        try {
            m_billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                            // A non-OK response is ignored, and nothing is retried.
                            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                for(Purchase purchase1 : purchases) {
                                    handlePurchase(purchase1);
                                }
                            }
                        }
                    }
            );
        } catch (Exception e) {
        }
    }
}
