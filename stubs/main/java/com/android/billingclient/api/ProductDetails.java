// Stand-in for Google Play Billing Library 8 (com.android.billingclient.api): only the members the app calls.
// Every product gets one one-time offer with the same formatted price.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId) {
        this.productId = productId;
        // Every product gets a fixed price and offer token, where the real class holds what Play
        // returns.
        this.offer = new OneTimePurchaseOfferDetails("$0.99", "offer-" + productId);
    }

    public String getProductId() {
        return productId;
    }

    public List<OneTimePurchaseOfferDetails> getOneTimePurchaseOfferDetailsList() {
        return Collections.singletonList(offer);
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + ", price=" + offer.getFormattedPrice() + "}";
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final String offerToken;

        OneTimePurchaseOfferDetails(String formattedPrice, String offerToken) {
            this.formattedPrice = formattedPrice;
            this.offerToken = offerToken;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
