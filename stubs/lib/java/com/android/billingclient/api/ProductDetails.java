// Stand-in for Play Billing (com.android.billingclient.api.ProductDetails): one subscription of the stand-in's catalogue.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final String name;
    private final String description;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String productId, String productType, String name, String description,
            String formattedPrice, String billingPeriod) {
        this.productId = productId;
        this.productType = productType;
        this.name = name;
        this.description = description;
        PricingPhase phase = new PricingPhase(formattedPrice, billingPeriod);
        // Each product here has exactly one offer, whose token is offer- followed by the product
        // id, with a single pricing phase. Play Billing's subscriptions can carry several offers
        // and phases, such as a free trial before the paid period.
        this.subscriptionOfferDetails = Collections.singletonList(
                new SubscriptionOfferDetails("offer-" + productId, new PricingPhases(Collections.singletonList(phase))));
    }

    public String getProductId() {
        return productId;
    }

    String getProductType() {
        return productType;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + ", type=" + productType + ", name=" + name
                + ", price=" + subscriptionOfferDetails.get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "}";
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;
        private final String billingPeriod;

        PricingPhase(String formattedPrice, String billingPeriod) {
            this.formattedPrice = formattedPrice;
            this.billingPeriod = billingPeriod;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        /** ISO 8601 duration: P1W, P1M. */
        public String getBillingPeriod() {
            return billingPeriod;
        }
    }
}
