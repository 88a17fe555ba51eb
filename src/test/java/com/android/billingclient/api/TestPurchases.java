package com.android.billingclient.api;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test access to the billing stand-in: the user owns the given product (a completed, acknowledged purchase). */
public final class TestPurchases {
    public static void own(String productId) throws Exception {
        own(productId, true);
    }

    /** The user owns the product; an unacknowledged purchase is one the app has still to acknowledge. */
    public static void own(String productId, boolean acknowledged) throws Exception {
        BillingClient.setOwnedPurchasesForTest(productId == null ? Collections.emptyList() : Collections.singletonList(
                new Purchase("{\"productId\":\"" + productId + "\",\"purchaseToken\":\"t\",\"acknowledged\":" + acknowledged + "}", "")));
    }

    /** The owned purchases as a client of the stand-in reads them. */
    public static List<Purchase> owned(Context context) {
        BillingClient client = BillingClient.newBuilder(context).enablePendingPurchases().setListener((result, purchases) -> { }).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) { }

            @Override
            public void onBillingServiceDisconnected() { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        List<Purchase> owned = new ArrayList<>();
        client.queryPurchasesAsync("inapp", (result, purchases) -> owned.addAll(purchases));
        client.endConnection();
        return owned;
    }
}
