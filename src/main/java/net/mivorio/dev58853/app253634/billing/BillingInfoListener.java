/*
 * Single-method callback a screen implements to wait for the store's product details.
 */
package net.mivorio.dev58853.app253634.billing;

/**
 * Told by BillingClass once the store has answered the product details, which are then in
 * BillingClass.productListFromStore.
 */
public interface BillingInfoListener {
    void onGetSubscriptionItemDetails();
}
