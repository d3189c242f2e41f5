/*
 * Shows the store's subscription offers as cards and lets the user buy one or restore earlier
 * purchases. onCreate creates a BillingClass, registers this activity as both its info listener
 * and its error callback, and starts its connection. When BillingClass calls
 * onGetSubscriptionItemDetails, each product in its productListFromStore becomes a
 * SubscriptionItem, and a card for it is appended to the container on the UI thread. A card's
 * subscribe button passes that item's product id to purchaseItem, the restore button calls
 * restore, and the back arrow finishes the activity.
 */
package net.mivorio.dev58853.app253634.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

import net.mivorio.dev58853.app253634.BillingClass;
import net.mivorio.dev58853.app253634.R;
import net.mivorio.dev58853.app253634.billing.BillingInfoListener;
import net.mivorio.dev58853.app253634.model.SubscriptionItem;

public class RemoveAdsActivity extends AppCompatActivity implements BillingClass.BillingErrorHandler, BillingInfoListener {

    private ImageView backArrow;
    private LinearLayout subscriptionContainer;
    private Button restoreButton;
    private BillingClass billingClient;

    /**
     * Appends one card with 20-pixel margins on every side; the margins are raw pixel values, not
     * dp. This touches views, so it must run on the UI thread, which onGetSubscriptionItemDetails
     * ensures through runOnUiThread.
     */
    private void addSubscriptionItemView(SubscriptionItem subscriptionItem){

        View view = generateSubscriptionItemView(subscriptionItem);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 20;
        layoutParams.leftMargin = 20;
        layoutParams.rightMargin = 20;
        layoutParams.bottomMargin = 20;
        subscriptionContainer.addView(view, layoutParams);
        subscriptionContainer.requestLayout();
    }

    @Override
    public void displayErrorMessage(String error) {
        if (error.equals("done")){

        }else{

        }
    }

    /**
     * The period must be non-null, because it is compared with equals. The sales label shows only
     * for a "P1M" period. The price text is the formatted price followed by a localized suffix for
     * P1M, P1W or P1Y, and no suffix for any other period. For example, price "$4.99" with period
     * "P1W" becomes "$4.99" plus the by_week string.
     */
    public View generateSubscriptionItemView(SubscriptionItem item){

        LayoutInflater inflater = getLayoutInflater();
        // Inflating with no parent drops the root's layout params from the XML, so
        // addSubscriptionItemView supplies its own.
        View subscriptionView = inflater.inflate(R.layout.item_subscription, null, false);
        TextView titleTextView = subscriptionView.findViewById(R.id.title);
        titleTextView.setText(item.getName());

        TextView labelTextView = subscriptionView.findViewById(R.id.salesLabel);
        if (item.getPeriod().equals("P1M")) {
            labelTextView.setVisibility(View.VISIBLE);
        } else {
            labelTextView.setVisibility(View.GONE);
        }

        TextView descriptionTextView = subscriptionView.findViewById(R.id.description);
        descriptionTextView.setText(item.getDescription());

        TextView priceTextView = subscriptionView.findViewById(R.id.price);

        String period = "";
        switch (item.getPeriod()) {
            case "P1M":
                period = getString(R.string.by_month);
                break;
            case "P1W":
                period = getString(R.string.by_week);
                break;
            case "P1Y":
                period = getString(R.string.by_year);
                break;
        }
        priceTextView.setText(item.getPrice() + period);

        Button purchaseButton = subscriptionView.findViewById(R.id.btnSubscribe);
        // The lambda captures this card's item, so each button buys its own product.
        purchaseButton.setOnClickListener(view -> {
            purchaseSubscription(item, view);
        });
        return subscriptionView;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_remove_ads);
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_Night));
            // Both listeners are set before startConnection, so any callback the connection
            // triggers already finds them registered.
            billingClient = new BillingClass(RemoveAdsActivity.this);
            billingClient.setBillingInfoListener(this);
            billingClient.setmCallback(this);
            billingClient.startConnection();
            subscriptionContainer = findViewById(R.id.subscriptionItems);            backArrow = findViewById(R.id.back_arrow);
            restoreButton = findViewById(R.id.btn_restore);
            backArrow.setOnClickListener(view -> {
                closeActivity(view);
            });
            restoreButton.setOnClickListener(view -> {
                restorePurchases(view);
            });

    }

    /**
     * Price and period are overwritten for every pricing phase of every offer, so each item keeps
     * the values of the last phase of the last offer. For example, phases [trial P1W, $4.99 P1M]
     * leave "$4.99" and "P1M". A product whose offer list is null keeps no price or period.
     */
    @Override
    public void onGetSubscriptionItemDetails() {
        // This reads BillingClass's public field directly; when it is null, no cards are added.
        List<ProductDetails> productDetailsList = billingClient.productListFromStore;
        if (productDetailsList != null) {
            for (int i = 0; i < productDetailsList.size(); i++) {
                ProductDetails productDetails = productDetailsList.get(i);
                Log.e("Product Details", "Details = " + productDetails);
                SubscriptionItem subscriptionItem = new SubscriptionItem();
                subscriptionItem.setName(productDetails.getName());
                subscriptionItem.setProductId(productDetails.getProductId());
                subscriptionItem.setDescription(productDetails.getDescription());
                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
                if (subscriptionOfferDetails != null) {
                    for (int j = 0; j < subscriptionOfferDetails.size(); j++) {
                        ProductDetails.SubscriptionOfferDetails offerDetails = subscriptionOfferDetails.get(j);
                        List<ProductDetails.PricingPhase> pricingPhaseList = offerDetails.getPricingPhases().getPricingPhaseList();
                        for (int k = 0; k < pricingPhaseList.size(); k++) {
                            ProductDetails.PricingPhase pricingPhase = pricingPhaseList.get(k);
                            subscriptionItem.setPrice(pricingPhase.getFormattedPrice());
                            subscriptionItem.setPeriod(pricingPhase.getBillingPeriod());
                        }
                    }
                }
                // A new SubscriptionItem is made per product, so each posted runnable adds its own
                // card even though the loop goes on.
                runOnUiThread(() -> addSubscriptionItemView(subscriptionItem));

            }
        }
    }

    private void purchaseSubscription(SubscriptionItem subscriptionItem, View view) {
        billingClient.purchaseItem(subscriptionItem.getProductId());
    }

    private void closeActivity(View view) {
        finish();
    }

    private void restorePurchases(View view) {
        billingClient.restore();
    }
}
