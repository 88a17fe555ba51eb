// Stands in for Play Billing's BillingClientStateListener (com.android.billingclient:billing, not served here):
// the connection listener, called by the BillingClient stand-in.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
