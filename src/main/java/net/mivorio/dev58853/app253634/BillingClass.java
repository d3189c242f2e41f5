/*
 * Wraps a Play Billing client for two subscription products whose IDs come from Setting. An error
 * handler must be set through setmCallback before startConnection; on successful setup the class
 * queries subscription details for both IDs, caches them in productListFromStore and notifies the
 * BillingInfoListener. purchaseItem and purchaseItemByPos look a product up in that cache, launch
 * the billing flow with its first offer, map the returned response code to a message and set
 * Setting.isSubActivated on OK. Purchases delivered to onPurchasesUpdated are acknowledged, while
 * restore and queryPurchases re-read owned subscriptions asynchronously.
 */
package net.mivorio.dev58853.app253634;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import net.mivorio.dev58853.app253634.SharedPref.Setting;
import net.mivorio.dev58853.app253634.billing.BillingInfoListener;

/**
 * Registered both as the purchases listener in the builder and as the state listener in
 * startConnection, so every client callback arrives on this instance.
 */
public class BillingClass implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Used as the builder context and as the activity over which launchBillingFlow opens the
     * purchase screen.
     */
    private Activity activity;
    private BillingClient billingClient;
    /**
     * True only between a successful setup and the next disconnect; isAvailable exposes it.
     */
    private boolean available = false;
    /**
     * Turns true when any product-details response arrives, even a failed one, and is never reset.
     */
    private boolean listFetched = false;
    /**
     * Null until the details query answers, which makes both purchase methods return an empty
     * string; afterwards it holds whatever the store returned for the requested IDs.
     */
    public List<ProductDetails> productListFromStore;
    /**
     * Raw list of ID strings filled by the constructor; its order is the position scheme used by
     * purchaseItemByPos.
     */
    private List productIds;
    /**
     * Receives all user-facing messages; must be set before startConnection because setup
     * dereferences it.
     */
    private BillingErrorHandler errorHandler;
    /**
     * Needed only by queryPurchases, which dereferences it without a null check.
     */
    private BillingQueryPurchasesHandler queryPurchasesHandler;

    /**
     * Optional and replaceable; it is checked for null before use.
     */
    private BillingInfoListener billingInfoListener;

    public BillingClass(Activity activity) {
        this.activity = activity;
        billingClient = BillingClient
            .newBuilder(activity)
            .setListener(this)
            .enablePendingPurchases()
            .build();
        // Index 0 is the one-week ID and index 1 the one-month ID; purchaseItemByPos depends on
        // this order.
        productIds = new ArrayList();
        productIds.add(Setting.remove_ads_one_week_id);
        productIds.add(Setting.remove_ads_one_month_id);

    }

    /**
     * Only PURCHASED entries are acknowledged and pending ones are skipped; onPurchasesUpdated is
     * the only caller in this class.
     */
    void acknowledgePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                .newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
            // The response listener has an empty body, so the acknowledgement outcome is not acted
            // on.
            billingClient.acknowledgePurchase(
                acknowledgePurchaseParams,
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    }
                }
            );
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only the flag is cleared; nothing here reconnects, so startConnection must be called
        // again.
        available = false;
    }

    /**
     * errorHandler must already be set, since both the OK branch and the error branch call it.
     */
    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The success path reports the literal "done", so the handler receives non-error text
            // too.
            errorHandler.displayErrorMessage("done");
            available = true;
            QueryProductDetailsParams.Builder queryProductDetailsParamsBuilder = QueryProductDetailsParams.newBuilder();
            ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>();
            // Each ID becomes a SUBS product in one request; with the constructor's two IDs the
            // query asks for two subscriptions.
            for (int i = 0; i < productIds.size(); i++) {
                QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder().setProductId((String) productIds.get(i))
                    .setProductType(BillingClient.ProductType.SUBS).build();
                products.add(product);
            }
            queryProductDetailsParamsBuilder.setProductList(products);

            final QueryProductDetailsParams productDetailsParams = queryProductDetailsParamsBuilder.build();

            billingClient.queryProductDetailsAsync(
                productDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(
                        final BillingResult billingResult,
                        List productDetailsList
                    ) {
                        // Stored without checking the response code, so a failed query still sets
                        // listFetched and notifies the listener.
                        productListFromStore = productDetailsList;
                        listFetched = true;
                        // Read when the response arrives, so a listener set after startConnection
                        // but before then is still called.
                        if (BillingClass.this.billingInfoListener != null)
                            BillingClass.this.billingInfoListener.onGetSubscriptionItemDetails();

                    }
                });

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE ||
            billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
            // Other failure codes, such as BILLING_UNAVAILABLE, leave available false and show no
            // message.
            errorHandler.displayErrorMessage("error");
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Canceled or failed updates, and a null list, are dropped without any message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
            && purchases != null) {
            for (Purchase purchase : purchases) {
                acknowledgePurchase(purchase);
            }
        }

    }

    /**
     * Returns an empty string when details are not fetched, the ID is not among them, or the
     * client is not ready; otherwise the launch response code as text.
     */
    public String purchaseItem(String itemId) {
        if (productListFromStore == null)
            return "";
        int pos = -1;
        // The loop keeps the last match rather than stopping at the first.
        for (int i = 0; i < productListFromStore.size(); i++)
            if (productListFromStore.get(i).getProductId().equals(itemId))
                pos = i;
        if (pos == -1)
            return "";
        if (billingClient.isReady() && productListFromStore != null) {
            if (productListFromStore.size() <= pos)
                return "";
            ProductDetails productDetails = productListFromStore.get(pos);
            // Always uses the first offer of the product; a product with no subscription offers
            // would make get(0) throw.
            String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
            ImmutableList productDetailsParamsList = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(offerToken)
                    .build()
            );

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

            BillingResult billingResult =
                billingClient.launchBillingFlow(activity, billingFlowParams);

            final int response = billingResult.getResponseCode();
            String sresponse = "";

            // Final locals initialized from constant fields are constant expressions, which is
            // what lets the switch below use them as case labels.
            final int service_timeout = BillingClient.BillingResponseCode.SERVICE_TIMEOUT;
            final int feature_not_supported = BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED;
            final int service_disconnected = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
            final int ok = BillingClient.BillingResponseCode.OK;
            final int user_canceled = BillingClient.BillingResponseCode.USER_CANCELED;
            final int service_unavailable = BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE;
            final int billing_unavailable = BillingClient.BillingResponseCode.BILLING_UNAVAILABLE;
            final int item_unavailable = BillingClient.BillingResponseCode.ITEM_UNAVAILABLE;
            final int error = BillingClient.BillingResponseCode.ERROR;
            final int item_already_owned = BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;

            // Codes without a case, such as DEVELOPER_ERROR, leave sresponse empty, the same value
            // the early exits return.
            switch (response) {
                // Timeout, unsupported feature, disconnection, unavailable item and already-owned
                // only return text; the other cases also push a message to errorHandler.
                case service_timeout:
                    sresponse = "Timeout";
                    break;
                case feature_not_supported:
                    sresponse = "Error processing request.";
                    break;
                case service_disconnected:
                    sresponse = "Play Store service is not connected now";
                    break;
                case ok:
                    // OK is the only case that changes state outside this method.
                    Setting.isSubActivated = true;
                    errorHandler.displayErrorMessage("Subscribed Successfully");
                    sresponse = "Subscribed Successfully";
                    break;
                case user_canceled:
                    errorHandler.displayErrorMessage("Request Canceled");
                    sresponse = "Request Canceled";
                    break;
                case service_unavailable:
                    errorHandler.displayErrorMessage("Network error.");
                    sresponse = "Network Connection down";
                    break;
                case billing_unavailable:
                    errorHandler.displayErrorMessage("Billing not supported for type of request");
                    sresponse = "Billing not supported for type of request";
                    break;
                case item_unavailable:
                    sresponse = "Item not available";
                    break;
                case error:
                    errorHandler.displayErrorMessage("Error completing request");
                    sresponse = "Error completing request";
                    break;
                case item_already_owned:
                    sresponse = "Selected item is already owned";
                    break;
            }
            return sresponse;
        }
        return "";
    }

    /**
     * pos indexes productIds (0 week, 1 month); the matching entry is then looked up in the
     * fetched details by product ID.
     */
    public String purchaseItemByPos(int pos) {
        if (productListFromStore == null)
            return "";
        // Starts as pos, so when no ID matches, pos is used directly as the details index.
        // Example: pos 1 with details holding only the month product at index 0 finds the match
        // and uses 0.
        int posindetailslist = pos;
        for (int i = 0; i < productListFromStore.size(); i++)
            if (productListFromStore.get(i).getProductId().equals(productIds.get(pos)))
                posindetailslist = i;
        if (billingClient.isReady() && productListFromStore != null) {
            // Example: pos 1 with one detail that does not match keeps index 1, and 1 >= 1 returns
            // an empty string.
            if (productListFromStore.size() <= posindetailslist)
                return "";
            ProductDetails productDetails = productListFromStore.get(posindetailslist);
            String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
            ImmutableList productDetailsParamsList = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(offerToken)
                    .build()
            );

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

            BillingResult billingResult =
                billingClient.launchBillingFlow(activity, billingFlowParams);

            final int response = billingResult.getResponseCode();
            String sresponse = "";

            final int service_timeout = BillingClient.BillingResponseCode.SERVICE_TIMEOUT;
            final int feature_not_supported = BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED;
            final int service_disconnected = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
            final int ok = BillingClient.BillingResponseCode.OK;
            final int user_canceled = BillingClient.BillingResponseCode.USER_CANCELED;
            final int service_unavailable = BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE;
            final int billing_unavailable = BillingClient.BillingResponseCode.BILLING_UNAVAILABLE;
            final int item_unavailable = BillingClient.BillingResponseCode.ITEM_UNAVAILABLE;
            final int error = BillingClient.BillingResponseCode.ERROR;
            final int item_already_owned = BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;

            // Same mapping and side effects as in purchaseItem; a change to one switch has to be
            // copied to the other.
            switch (response) {
                case service_timeout:
                    sresponse = "Timeout";
                    break;
                case feature_not_supported:
                    sresponse = "Error processing request.";
                    break;
                case service_disconnected:
                    sresponse = "Play Store service is not connected now";
                    break;
                case ok:
                    Setting.isSubActivated = true;
                    errorHandler.displayErrorMessage("Subscribed Successfully");
                    sresponse = "Subscribed Successfully";
                    break;
                case user_canceled:
                    errorHandler.displayErrorMessage("Request Canceled");
                    sresponse = "Request Canceled";
                    break;
                case service_unavailable:
                    errorHandler.displayErrorMessage("Network error.");
                    sresponse = "Network Connection down";

                    break;
                case billing_unavailable:
                    errorHandler.displayErrorMessage("Billing not supported for type of request");
                    sresponse = "Billing not supported for type of request";
                    break;
                case item_unavailable:
                    sresponse = "Item not available";
                    break;
                case error:
                    errorHandler.displayErrorMessage("Error completing request");
                    sresponse = "Error completing request";
                    break;
                case item_already_owned:
                    sresponse = "Selected item is already owned";
                    break;
            }
            return sresponse;
        }
        return "";
    }

    /**
     * queryPurchasesHandler must be set first; it receives the owned subscriptions on OK, or null
     * on any failure, so it must accept null.
     */
    public void queryPurchases() {
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams
                .newBuilder()
                .setProductType(BillingClient.ProductType.SUBS).build()
            ,
            new PurchasesResponseListener() {
                public void onQueryPurchasesResponse(final BillingResult billingResult, final List<Purchase> purchasesList) {

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchasesList != null) {
                        queryPurchasesHandler.onFinishQueryPurchases(purchasesList);
                    } else {
                        queryPurchasesHandler.onFinishQueryPurchases(null);
                    }
                }
            }
        );
    }

    /**
     * Checks ownership itself instead of calling a handler; a failed query and no matching
     * subscription give the same message, and the flag is never cleared here.
     */
    public void restore() {
        BillingClass.this.billingClient.queryPurchasesAsync(
            QueryPurchasesParams
                .newBuilder()
                .setProductType(BillingClient.ProductType.SUBS).build()
            ,
            new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(final BillingResult billingResult, final List<Purchase> purchasesList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && hasPurchasedItem(purchasesList)) {

                        Setting.isSubActivated = true;
                        BillingClass.this.errorHandler.displayErrorMessage("Your subscription has been restored");
                    } else {
                        errorHandler.displayErrorMessage("Your have no active subscription");
                    }
                }
            }
        );
    }

    /**
     * Returns on the first PURCHASED entry whose product list is non-empty and consists only of
     * this class's IDs; null entries and pending purchases are skipped.
     */
    private boolean hasPurchasedItem(@Nullable List<Purchase> purchasesList) {
        if (purchasesList == null)
            return false;
        for (Purchase purchase : purchasesList) {
            if (purchase != null
                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                && !purchase.getProducts().isEmpty()
                && productIds.containsAll(purchase.getProducts()))
                return true;
        }
        return false;
    }

    /**
     * Only the first call made while the field is null takes effect; passing null keeps the slot
     * open.
     */
    public void setQueryPurchasesHandler(BillingQueryPurchasesHandler handler) {
        if (queryPurchasesHandler == null)
            queryPurchasesHandler = handler;
    }

    /**
     * Same first-wins rule as setQueryPurchasesHandler, applied to the error handler.
     */
    public void setmCallback(BillingErrorHandler callback) {
        if (errorHandler == null)
            errorHandler = callback;
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Turns true even when the details query failed, so it signals an answer, not success.
     */
    public boolean isListGot() {
        return listFetched;
    }

    /**
     * Unlike the two handlers, this can be replaced or cleared at any time.
     */
    public void setBillingInfoListener(BillingInfoListener listener) {
        this.billingInfoListener = listener;
    }

    /**
     * Asynchronous; the outcome arrives in onBillingSetupFinished, and purchase methods return an
     * empty string until the details query has answered.
     */
    public void startConnection() {
        billingClient.startConnection(this);
    }

    /**
     * Receives every user-facing message, including success texts such as "done".
     */
    public interface BillingErrorHandler {
        void displayErrorMessage(String message);
    }

    /**
     * Called once per queryPurchases call, with the list or null.
     */
    public interface BillingQueryPurchasesHandler {
        void onFinishQueryPurchases(List<Purchase> purchases);
    }
}
