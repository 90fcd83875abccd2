// Stand-in for Google Play Billing Library 8 (com.android.billingclient.api): only the members the app calls.
// It answers unpaid: setup OK, details for every asked product, and a billing flow that ends
// USER_CANCELED unless a test put purchases in flowPurchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    /** Purchases Play reports as owned (queryPurchasesAsync); only a test adds to it. */
    public static final List<Purchase> owned = new ArrayList<>();
    /** When a test sets it, the next billing flow ends OK with these purchases. */
    public static List<Purchase> flowPurchases;

    private final PurchasesUpdatedListener listener;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Setup ends at once on the calling thread with OK; the real client binds to the Play
        // service and reports later.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList) {
            list.add(new ProductDetails(p.productId));
        }
        l.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), new QueryProductDetailsResult(list));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(owned));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = flowPurchases;
        flowPurchases = null;
        if (bought == null) {
            // No purchase screen is shown: the listener hears USER_CANCELED straight away, where
            // the real flow opens Play's purchase UI.
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        } else {
            owned.addAll(bought);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought);
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        // Always OK, with the params ignored.
        l.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        l.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.purchaseToken);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }
}
