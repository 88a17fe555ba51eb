// Stands in for Play Billing's AcknowledgePurchaseResponseListener (com.android.billingclient:billing, not served here):
// the listener for an acknowledgement, called by the BillingClient stand-in.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
