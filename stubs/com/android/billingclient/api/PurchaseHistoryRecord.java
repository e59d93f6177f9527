// Stand-in for Google Play Billing's purchase history record: a purchase once made, consumed or not.
package com.android.billingclient.api;

import java.util.List;

public final class PurchaseHistoryRecord {
    final List<String> products;
    final String purchaseToken;

    PurchaseHistoryRecord(List<String> products, String purchaseToken) {
        this.products = products;
        this.purchaseToken = purchaseToken;
    }
}
