// Stands in for Play Billing's BillingClient (com.android.billingclient:billing, not served here, and
// its service lives in the Play Store app, which these machines lack). It answers "unpaid": the
// connection succeeds, no purchase is owned, the products asked for are listed with their price (the
// micros set for the product id in billing_products.json in the app's files, {"id": micros, ...}, else
// 1.99, in the currency of the default locale), and a purchase flow always ends as cancelled by the
// user. Only test code in this package can give it owned purchases (setOwnedPurchasesForTest).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    /**
     * Holds only five of Play Billing's response codes, with the real values; codes such as
     * BILLING_UNAVAILABLE or ERROR do not exist in this stub.
     */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** Purchases the user owns; empty unless a test in this package sets them. */
    private static final List<Purchase> owned = new ArrayList<>();

    static synchronized void setOwnedPurchasesForTest(List<Purchase> purchases) {
        owned.clear();
        owned.addAll(purchases);
    }

    private static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(owned);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final File catalogue;
    private volatile boolean connecting;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener, Context context) {
        this.purchasesUpdatedListener = listener;
        this.catalogue = new File(context.getFilesDir(), "billing_products.json");
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            if (!pendingPurchases) throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            return new BillingClient(listener, context);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    /**
     * The connection always succeeds on the main looper and onBillingServiceDisconnected is never
     * called, unlike Play Billing, whose connection to the Play Store service can fail or drop.
     */
    public void startConnection(BillingClientStateListener listener) {
        connecting = true;
        main.post(() -> {
            if (!connecting) return; // endConnection came first
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        connecting = false;
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        if (!ready) {
            listener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), new ArrayList<>());
            return;
        }
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), ownedPurchases());
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            listener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), null);
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        NumberFormat format = NumberFormat.getCurrencyInstance();
        try {
            // Prices come from billing_products.json rather than the Play Console, and every id
            // asked for is listed; an id absent from the file gets 1_990_000 micros, shown as 1.99
            // in the default locale's currency, e.g. $1.99 in a US locale.
            JSONObject prices = new JSONObject(catalogue.exists() ? new String(Files.readAllBytes(catalogue.toPath())) : "{}");
            for (String sku : params.getSkusList()) {
                long micros = prices.optLong(sku, 1_990_000L);
                JSONObject json = new JSONObject()
                        .put("productId", sku)
                        .put("type", params.getSkuType())
                        .put("price", format.format(micros / 1e6))
                        .put("price_amount_micros", micros)
                        .put("price_currency_code", format.getCurrency().getCurrencyCode());
                details.add(new SkuDetails(json.toString()));
            }
        } catch (JSONException | IOException e) {
            throw new IllegalStateException(e);
        }
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details);
    }

    /** Never completes a purchase: the flow reports USER_CANCELED, or ITEM_ALREADY_OWNED for an owned product. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        String sku = params.getSkuDetails().getSku();
        for (Purchase purchase : ownedPurchases()) {
            if (purchase.getProducts().contains(sku)) return result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
        }
        // The activity is ignored and no purchase screen is shown; the listener later gets
        // USER_CANCELED with a null purchase list.
        main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                result(BillingResponseCode.USER_CANCELED, "No purchase can be made here."), null));
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        if (!ready) {
            listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"));
            return;
        }
        synchronized (BillingClient.class) {
            for (int i = 0; i < owned.size(); i++) {
                Purchase purchase = owned.get(i);
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    try {
                        JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
                        owned.set(i, new Purchase(json.toString(), purchase.getSignature()));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
                    return;
                }
            }
        }
        listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned."));
    }
}
