// Stands in for Play Billing's PurchasesUpdatedListener (com.android.billingclient:billing, not served here):
// the listener for purchases made in a purchase flow, called by the BillingClient stand-in.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
