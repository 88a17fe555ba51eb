/*
 * Connects a Play Billing client, reads the owned in-app purchases, acknowledges any that are not
 * yet acknowledged, and turns the owned product ids into the remove-ads flag held by
 * BillingWrapper. initBilling must run first: it creates the job and the client, and the
 * connection callback runs onBillingInitialized. That method either applies the existing purchases
 * or, when none are owned, fetches the upgrade offer and the plan details. Purchase updates from
 * the client reach onPurchasesUpdated and go through the same setPurchases path. The UI is told of
 * results through a weakly held BillingListener on the main dispatcher, and clearBilling ends the
 * connection and cancels the job.
 */
package com.brivono.test.billing

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryPurchasesAsync
import com.android.billingclient.api.querySkuDetails
import com.brivono.test.sync.CloudSyncManager
import com.brivono.test.ui.LocationTestApplication
import com.brivono.test.utils.BillingWrapper
import com.brivono.test.ui.subscription.data.UpgradePlansData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext

/**
 * Serves as the client's purchases listener and as a coroutine scope whose launches run on the
 * main dispatcher unless another dispatcher is given.
 */
internal class BillingManager : PurchasesUpdatedListener, CoroutineScope {
    private var mBillingClient: BillingClient? = null

    private var job: Job? = null
    /**
     * Before initBilling sets job, each read builds a new Job, so coroutines launched then share
     * no parent that clearBilling could cancel.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + (job ?: Job())

    /**
     * Every callback goes through get() and is skipped once the reference is empty, so the manager
     * does not hold a screen alive.
     */
    var listener: WeakReference<BillingListener?> = WeakReference<BillingListener?>(null)
    var inAppSku: SkuDetails? = null
    var promoSKU: SkuDetails? = null
    /**
     * The offer that upgradeToPro sells, picked in querySkuDetails; while it is null, canPurchase
     * returns false.
     */
    var sku: SkuDetails? = null
    /** The details billing gave for the upgrade screen's plans, by SKU. */
    var plans: Map<String, SkuDetails> = emptyMap()

    /**
     * Drops the client even if endConnection throws, and cancels the job so pending launches stop;
     * initBilling must run again before billing works.
     */
    fun clearBilling() {
        try {
            if (mBillingClient != null) {
                mBillingClient!!.endConnection()
                mBillingClient = null
            }
        } catch (e: Exception) {
            mBillingClient = null
        }
        if (job != null) job!!.cancel()
        listener.clear()
    }

    fun setListener(listener: BillingListener) {
        this.listener = WeakReference<BillingListener?>(listener)
    }

    /**
     * Each call makes a new parent Job; the client is built with the application context and
     * reports purchases back to this object.
     */
    fun initBilling() {
        job = Job()
        mBillingClient = BillingClient.newBuilder(
            LocationTestApplication.Companion.app
        )
            .enablePendingPurchases()
            .setListener(this)
            .build().also { billingClient ->
                billingClient.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(result: BillingResult) {
                        // Both outcomes reach onBillingInitialized on the main dispatcher; a
                        // disconnect is ignored, so no reconnect is attempted here.
                        val success = result.responseCode == BillingClient.BillingResponseCode.OK
                        if (success) {
                            launch { onBillingInitialized(true) }
                        } else {
                            launch { onBillingInitialized(false) }
                        }
                    }

                    override fun onBillingServiceDisconnected() {}
                })
            }
    }

    /**
     * On failure, the listener is told at once. On success, the listener calls wait for the
     * purchase query, and also for the child launches below, because withContext returns only
     * after its children finish.
     */
    suspend fun onBillingInitialized(success: Boolean) {
        if (success) {
            withContext(Dispatchers.IO) {
                mBillingClient?.let {
                    if (it.isReady) {
                        it.queryPurchasesAsync("inapp").also { queryResult ->
                            withContext(Dispatchers.Main) {
                                val purchaseList = queryResult.purchasesList
                                // An empty or null list clears the flag and loads the offer and
                                // the plans, so onBillingDataSet fires after sku and plans are
                                // set. Owned items skip both lookups.
                                if (purchaseList.isNullOrEmpty()) {
                                    BillingWrapper.setRemoveAds(false)
                                    launch { querySkuDetails() }
                                    launch { queryPlans() }
                                } else setPurchases(purchaseList)
                            }
                        }
                    }
                }
                withContext(Dispatchers.Main) {
                    listener.get()?.onBillingInit()
                    listener.get()?.onBillingDataSet()
                }
            }
        } else withContext(Dispatchers.Main) {
            listener.get()?.onBillingInit()
            listener.get()?.onBillingDataSet()
        }
    }

    /**
     * Only OK and ITEM_ALREADY_OWNED with a non-null list are applied, and the flag is then
     * recomputed from this list alone.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        if (purchases != null) when (result.responseCode) {
            BillingClient.BillingResponseCode.OK,
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> setPurchases(purchases)
        }
    }

    fun onPurchaseHistoryResponse(result: BillingResult, records: MutableList<Any>?) {
        if (records == null) return
        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK,
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                // Each record is cast to PurchaseHistoryRecord and only its first product id is
                // used; an empty list still clears the flag.
                val purchaseNames = records.map { (it as PurchaseHistoryRecord).products[0] }
                onPurchaseHistoryRestored(purchaseNames)
            }
        }
    }

    /**
     * The whole list goes to CloudSyncManager, pending items included. Only PURCHASED items count
     * or get acknowledged. For example, a PURCHASED unacknowledged "upgradediscount" plus a
     * PENDING item gives ["upgradediscount"], one acknowledgement launch and the flag set to true.
     */
    internal fun setPurchases(purchases: List<Purchase>) {
        val purchaseNames = ArrayList<String>(purchases.size)
        CloudSyncManager.getInstance().setPurchaseData(purchases)
        run {
            var purchaseIndex = 0
            while (purchaseIndex < purchases.size) {
                val purchase = purchases[purchaseIndex]
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged) {
                        // The acknowledgement is launched in this scope and not awaited, so names
                        // are applied before it completes.
                        launch(Dispatchers.IO) { acknowledgePurchase(purchase) }
                    }
                    purchaseNames.add(purchase.products[0])
                }
                purchaseIndex++
            }
        }
        onPurchaseHistoryRestored(purchaseNames)
    }

    private suspend fun acknowledgePurchase(purchase: Purchase) {
        val ackParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        // The result is not checked, and nothing is sent when the client is null.
        withContext(Dispatchers.IO) {
            mBillingClient?.let {
                it.acknowledgePurchase(ackParams)
            }
        }
    }

    private fun onPurchaseHistoryRestored(names: List<String>) {
        val hasRemoveAds = names.contains(UpgradePlansData.REMOVE_ADS_SKU)
        val hasDiscount = names.contains("upgradediscount")
        val hasLifetime = names.contains("mylocation_pro_lifetime")

        // Any one of the three ids sets the flag, for example ["mylocation_pro_lifetime"] gives
        // true. Any other list sets it to false.
        if (hasRemoveAds || hasDiscount || hasLifetime) BillingWrapper.setRemoveAds(true)
        else BillingWrapper.setRemoveAds(false)

        if (BillingWrapper.isProVersion()) {
            launch(Dispatchers.Main) { listener.get()?.onUpgradeToPro() }
        }
    }

    /**
     * Returns without changes when the client is null. Only an OK, non-empty result updates the
     * two offers; ids other than the two queried are ignored.
     */
    internal suspend fun querySkuDetails() {
        val skuList = ArrayList<String?>()
        skuList.add(UpgradePlansData.REMOVE_ADS_SKU)
        skuList.add("upgradediscount")
        val skuDetailsParams: SkuDetailsParams.Builder = SkuDetailsParams.newBuilder()
        skuDetailsParams.setSkusList(skuList).setType("inapp")
        val sku_details = withContext(Dispatchers.IO) {
            mBillingClient?.querySkuDetails(skuDetailsParams.build())
        } ?: return
        withContext(Dispatchers.Main) {
            if (sku_details.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                if (!sku_details.skuDetailsList.isNullOrEmpty()) {
                    for (skuDetail in sku_details.skuDetailsList!!) {
                        if (skuDetail.sku == UpgradePlansData.REMOVE_ADS_SKU) inAppSku = skuDetail
                        else if (skuDetail.sku == "upgradediscount") promoSKU =
                            skuDetail
                    }
                    // The promo flag chooses between the offers; if the chosen one was not
                    // returned, sku stays null and showUpgrade is not called.
                    sku = if (BillingWrapper.isPromoEnabled()) promoSKU else inAppSku
                    if (sku != null) {
                        listener.get()?.showUpgrade(!BillingWrapper.isProVersion())
                    }
                }
            }
        }
    }

    /** The plans' details: the lifetime one in-app, the others subscriptions. */
    private suspend fun queryPlans() {
        // An id in both lists is taken out of the subscription query, so it is looked up only as
        // in-app.
        val subs = UpgradePlansData.SKUS_SUBS_LIST - UpgradePlansData.SKUS_INAPP_LIST.toSet()
        val found = withContext(Dispatchers.IO) {
            listOf("inapp" to UpgradePlansData.SKUS_INAPP_LIST, "subs" to subs).flatMap { (type, skus) ->
                mBillingClient?.querySkuDetails(SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build())
                    ?.skuDetailsList.orEmpty()
            }
        }
        // The map replaces plans as a whole; a null client or list adds nothing, and a repeated
        // SKU keeps the last entry.
        plans = found.associateBy { it.sku }
    }

    fun canPurchase(): Boolean = sku != null

    fun upgradeToPro(activity: Activity) {
        // Does nothing unless the client is ready and an offer is chosen; a normal launch reports
        // its outcome later through onPurchasesUpdated.
        if (mBillingClient != null && mBillingClient!!.isReady && sku != null) {
            val flowParams: BillingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(sku!!)
                .build()
            val responseCode = mBillingClient!!.launchBillingFlow(activity, flowParams).responseCode
            val isItemAlreadyPurchased = responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
            // An already-owned item sets the flag and notifies the listener directly.
            if (isItemAlreadyPurchased) launch(Dispatchers.Main) {
                BillingWrapper.setRemoveAds(true)
                listener.get()?.onUpgradeToPro()
            }
        }
    }
}
