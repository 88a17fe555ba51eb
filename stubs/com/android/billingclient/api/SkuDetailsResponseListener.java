// Stands in for Play Billing's SkuDetailsResponseListener (com.android.billingclient:billing, not served here):
// the listener for listed products, called by the BillingClient stand-in.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
