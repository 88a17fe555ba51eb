// Stands in for Play Billing's PurchasesResponseListener (com.android.billingclient:billing, not served here):
// the listener for owned purchases, called by the BillingClient stand-in.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
