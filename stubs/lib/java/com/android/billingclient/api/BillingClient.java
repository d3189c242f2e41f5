// Stand-in for Play Billing (com.android.billingclient.api.BillingClient): connects, lists a small catalogue, answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    /** The subscriptions the stand-in's store offers. */
    private static final List<ProductDetails> CATALOGUE = Collections.unmodifiableList(java.util.Arrays.asList(
            new ProductDetails("remove_ads_one_week", ProductType.SUBS, "Remove ads for a week",
                    "No ads for 7 days, renewed every week", "$0.99", "P1W"),
            new ProductDetails("remove_ads_one_month", ProductType.SUBS, "Remove ads for a month",
                    "No ads for 30 days, renewed every month", "$2.99", "P1M")));

    /** Purchases recorded by tests; none unless a test records one. */
    private static final List<Purchase> purchases = new ArrayList<>();
    private static final List<WeakReference<BillingClient>> connected = new ArrayList<>();
    private static int tokenCounter;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; Play Billing's client uses it to bind to the Play Store's
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: records a purchase of productId, which later queries and live clients' listeners see. */
    public static synchronized Purchase recordPurchaseForTest(String productId) {
        final Purchase purchase = new Purchase(productId, "token-" + productId + "-" + (++tokenCounter));
        purchases.add(purchase);
        for (WeakReference<BillingClient> ref : new ArrayList<>(connected)) {
            final BillingClient client = ref.get();
            if (client != null && client.listener != null) {
                client.main.post(() -> client.listener.onPurchasesUpdated(
                        new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase)));
            }
        }
        return purchase;
    }

    /** For tests only: forgets every recorded purchase and connection. */
    public static synchronized void resetForTest() {
        purchases.clear();
        connected.clear();
        tokenCounter = 0;
    }

    /**
     * This connects at once and always reports OK, and onBillingServiceDisconnected is never
     * called. Play Billing's connection goes through the Play Store and can drop.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        synchronized (BillingClient.class) {
            connected.add(new WeakReference<>(this));
        }
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            for (ProductDetails details : CATALOGUE) {
                if (details.getProductId().equals(product.productId) && details.getProductType().equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        final int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        main.post(() -> responseListener.onProductDetailsResponse(new BillingResult(code), code == BillingResponseCode.OK ? found : new ArrayList<>()));
    }

    /**
     * The params' product type is ignored here, so every recorded purchase comes back, where Play
     * Billing returns only purchases of the asked type.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        final List<Purchase> owned = new ArrayList<>();
        synchronized (BillingClient.class) {
            owned.addAll(purchases);
        }
        final int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        main.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(code), code == BillingResponseCode.OK ? owned : new ArrayList<>()));
    }

    /** There is no store to pay in: every flow ends as if the user cancelled it. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(ready ? BillingResponseCode.USER_CANCELED : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    purchase.acknowledge();
                    code = BillingResponseCode.OK;
                }
            }
        }
        final int result = code;
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(result)));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This does nothing here; in Play Billing, build throws unless pending purchases were
         * enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public interface ProductType {
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }
}
