// Stand-in for Google Play Billing's purchase: a paid purchase the store holds until it is consumed.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final List<String> products;
    private final String purchaseToken;

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    Purchase(String productId, String purchaseToken) {
        this.products = Collections.singletonList(productId);
        this.purchaseToken = purchaseToken;
    }

    /** The store holds only paid purchases. */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
