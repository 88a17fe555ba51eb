// Stands in for Play Billing's Kotlin extensions (com.android.billingclient:billing-ktx, not served
// here): suspend forms of the BillingClient stand-in's listener calls.
package com.android.billingclient.api

import kotlinx.coroutines.CompletableDeferred

data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

data class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)

suspend fun BillingClient.queryPurchasesAsync(skuType: String): PurchasesResult {
    val result = CompletableDeferred<PurchasesResult>()
    queryPurchasesAsync(skuType) { billingResult, purchases -> result.complete(PurchasesResult(billingResult, purchases)) }
    return result.await()
}

suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult {
    val result = CompletableDeferred<SkuDetailsResult>()
    querySkuDetailsAsync(params) { billingResult, details -> result.complete(SkuDetailsResult(billingResult, details)) }
    return result.await()
}

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult {
    val result = CompletableDeferred<BillingResult>()
    acknowledgePurchase(params) { billingResult -> result.complete(billingResult) }
    return result.await()
}
