package com.android.billingclient.api;

import java.util.Collections;

/** Test access to the billing stand-in: the user owns the given product (a completed, acknowledged purchase). */
public final class TestPurchases {
    public static void own(String productId) throws Exception {
        BillingClient.setOwnedPurchasesForTest(productId == null ? Collections.emptyList() : Collections.singletonList(
                new Purchase("{\"productId\":\"" + productId + "\",\"purchaseToken\":\"t\",\"acknowledged\":true}", "")));
    }
}
