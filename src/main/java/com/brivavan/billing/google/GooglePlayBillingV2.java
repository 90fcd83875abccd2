/*
 * Wraps the Google Play Billing client for one-time in-app point packs behind static methods and
 * shared static state. init must run first: it stores the activity, builds the client with a
 * purchase listener and connects. After a successful connection it asks the store for details of
 * every id in skus, caches the returned list and fills skuPrices with formatted prices.
 * purchase(level) launches the buy flow from that cached list. Each purchase reported by the
 * listener or by queryBrokenPurchase goes through handlePurchase, which checks the signature,
 * acknowledges, consumes and, only after a successful consume, hands the product ids to the game
 * activity.
 */
package com.brivavan.billing.google;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.brivavan.zombiewar1.ZombieWarActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GooglePlayBillingV2 {

    /**
     * Built by init; every other method calls it without a null check, so they all rely on init
     * having run first.
     */
    private static BillingClient billingClient;
    /**
     * Stays null until the first OK product-details response arrives; purchase reads null as "not
     * loaded yet". Each OK response replaces the whole list.
     */
    private static List<ProductDetails> productDetailsList;

    //productId in GooglePlay
    public static String[] skus = {
            "buy_3000_points",
            "buy_10000_points",
            "buy_18000_points",
            "buy_40000_points",
            "buy_64000_points",
            "buy_140000_points",
            "buy_250000_points",
            "buy_540000_points"
    };

    //Google Play Store Base64-encoded RSA public key
    private static String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgNLaJ6+DQiUBwpl2i+/swLu5mhXCDf3FQuwr8GjMIFSurxkHIYvUerCjCjxGU7hQrsscliAVxMH11HG+kCeE4XrRhDZ0uldu/pPM0b3TJT6r57qc2bK6Cm8217+yEfZ91bMLy9xeNBiUeHdNJmm5gnLXDfB5sDnBgfrVPm6Yrp7+LQ37UQNASLbbbcUmRaLcK+dp7rZAJGelnzVNkJsfWSsJ/elLhnzBj5UeKkR7D5yQgqO0Zcftg1rDitbv3YTscTJD6mTl6aaJu+w8coEw3acSGKIwxx8FLwQqB4g49ZEEyeEJcXdC3si3rKNQpATGIaZ8zQnROcXGY48IS4oNjQIDAQAB";

    public static boolean IAP_OK = false;

    /**
     * Set by init and used both as the host of the billing flow and as the UI-thread target for
     * toasts and dialogs.
     */
    public static Activity activity;

    /**
     * Maps product id to the store's formatted price string. An id appears only after details
     * arrive and only if the product has a one-time offer, so a missing key must be expected.
     */
    public static HashMap<String, String> skuPrices = new HashMap<>();

    public static String payload = "";

    /**
     * All later calls depend on the static state set here. A second call builds and connects a new
     * client and replaces the stored one.
     */
    public static void init(Activity context) {
        activity = context;

        // Receives the outcome of flows started by purchase. Only an OK code with a non-null list
        // leads to handling, one purchase at a time; a cancel or any other code is dropped without
        // a retry.
        final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @androidx.annotation.Nullable List<Purchase> purchases) {
                System.out.println("code=" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // the user canceled the purchase flow; nothing to do
                } else {
                    // other error codes are ignored
                }
            }
        };

        // Pending one-time purchases have to be enabled when the client is built. Such purchases
        // later arrive in PENDING state, and handlePurchase leaves them alone until a later update
        // reports them as PURCHASED.
        PendingPurchasesParams params = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(params)
                .build();

        // The connection is asynchronous, and product details are requested only after an OK
        // setup. A purchase call made before then finds productDetailsList null and shows a toast
        // instead.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    System.out.println("Billing Setup Finished OK");
                    // Builds one INAPP product entry per id in skus; all eight go out in a single
                    // query.
                    List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                    for (String skuOfGame : skus) {
                        productList.add(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(skuOfGame)
                                        .setProductType(BillingClient.ProductType.INAPP)
                                        .build());
                    }
                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(productList)
                                    .build();

                    billingClient.queryProductDetailsAsync(
                            queryProductDetailsParams,
                            new ProductDetailsResponseListener() {
                                @Override
                                public void onProductDetailsResponse(BillingResult billingResult2, QueryProductDetailsResult productDetailsQueryResult) {
                                    System.out.println("result code = " + billingResult2.getResponseCode());
                                    // On a non-OK result the previous cache and prices are kept
                                    // unchanged.
                                    if (billingResult2.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        List<ProductDetails> productDetails = productDetailsQueryResult.getProductDetailsList();
                                        // The store may return fewer products than were asked for,
                                        // for example when an id has no matching product. purchase
                                        // checks for that before launching a flow.
                                        productDetailsList = productDetails;

                                        for (ProductDetails detail : productDetails) {
                                            String sku = detail.getProductId();
                                            ProductDetails.OneTimePurchaseOfferDetails offerDetails = getOfferDetails(detail);
                                            System.out.println("sku:" + sku);
                                            System.out.println(detail);
                                            if (offerDetails != null){
                                                // A product with no one-time offer gets no price
                                                // entry.
                                                skuPrices.put(sku, offerDetails.getFormattedPrice());
                                            }
                                        }
                                    }
                                }
                            });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The disconnect is only logged; no reconnect is started here.
                System.out.println("Billing Service Disconnected");
            }
        });
    }

    /**
     * Prefers the first entry of the offer list. When that list is null or empty, it falls back to
     * the single-offer getter, which can also return null, so callers null-check the result.
     */
    private static ProductDetails.OneTimePurchaseOfferDetails getOfferDetails(ProductDetails productDetails){
        List<ProductDetails.OneTimePurchaseOfferDetails> offerDetailsList = productDetails.getOneTimePurchaseOfferDetailsList();
        if(offerDetailsList != null && !offerDetailsList.isEmpty()){
            return offerDetailsList.get(0);
        }
        return productDetails.getOneTimePurchaseOfferDetails();
    }

    /**
     * Fetches every INAPP purchase the user still owns and passes each one to handlePurchase
     * again, whatever the response code. The consume callback calls this when consuming fails, so
     * an unconsumed purchase gets another attempt.
     */
    public static void queryBrokenPurchase() {
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(
                queryPurchasesParams, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult,
                                                         List<Purchase> purchases) {
                        // handle again any purchases still owned
                        if (purchases != null) {
                            for (Purchase purchase : purchases) {
                                handlePurchase(purchase);
                            }
                        }
                    }
                }
        );
    }

    /**
     * level is an index into skus, so 0 to 7; level 2, for example, selects buy_18000_points. A
     * value outside that range throws ArrayIndexOutOfBoundsException before any check runs.
     */
    public static void purchase(int level) {
        if (productDetailsList == null) {
            showToast("Error! In app billing items are not available yet.");
            return;
        }
        String skuOfGame = skus[level];

        //check if game item id exists in googleplay development console
        ProductDetails pDetails = null;
        // Linear search over the cached details; if an id occurred twice, the last match would
        // win.
        for (ProductDetails pd : productDetailsList) {
            if (pd.getProductId().equals(skuOfGame)) {
                pDetails = pd;
            }
        }

        if (pDetails == null) {
            showToast("Error! Item to purchase is not exist.");
            return;
        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = null;
        BillingFlowParams.ProductDetailsParams.Builder productDetailsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(pDetails);
        ProductDetails.OneTimePurchaseOfferDetails offerDetails = getOfferDetails(pDetails);
        // The offer token is set only when it exists and is non-empty; otherwise the flow gets the
        // product details alone.
        if (offerDetails != null && offerDetails.getOfferToken() != null && !offerDetails.getOfferToken().isEmpty()) {
            productDetailsBuilder.setOfferToken(offerDetails.getOfferToken());
        }

        productDetailsParamsList =
                Collections.singletonList(productDetailsBuilder.build());

        // Launch the billing flow
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        // The result is only printed. The real outcome arrives later at the purchases listener
        // built in init.
        BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
        System.out.println(result);
    }

    /**
     * The order of steps is verify, then acknowledge if needed, then consume, and points are
     * granted only in the consume callback.
     */
    private static void handlePurchase(Purchase purchase) {
        System.out.println("handlePurchase " + purchase);
        // Purchase retrieved from BillingClient#queryPurchasesAsync or your PurchasesUpdatedListener.
        boolean result = Security.verify(Security.generatePublicKey(base64EncodedPublicKey), purchase.getOriginalJson(), purchase.getSignature());
        System.out.println("verify result = " + result);
        // A failed signature check shows a toast and stops before the purchase is acknowledged or
        // consumed. The purchase therefore stays owned and comes back on the next
        // queryBrokenPurchase.
        if (result == false) {
            showToast("Purchase error! Please contact us support@mail.example");
            return;
        }
        // Only PURCHASED leads to granting; the PENDING and UNSPECIFIED_STATE branches do nothing.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                }
            };
            // Acknowledgement is requested only when it has not happened yet, and its response is
            // ignored. Consuming starts right after, without waiting for that response.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
            // Consuming the token lets the same point pack be bought again.
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    // The products of the purchase are passed on only when consuming returns OK,
                    // so each successful consume grants the pack once.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        //item successfully consumed
                        ZombieWarActivity.getInstance().onPurchaseOK(purchase.getProducts());
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
                        // ERROR and every other non-OK code take the same path: the owned
                        // purchases are re-queried and handled again.
                        queryBrokenPurchase();
                    } else {
                        queryBrokenPurchase();
                    }
                }
            };
            billingClient.consumeAsync(consumeParams, consumeResponseListener);
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // pending purchases are left until they complete
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            // nothing to do
        }

    }

    /**
     * Posts the toast to the UI thread so it can be called from billing callbacks; it needs
     * activity to have been set by init.
     */
    private static void showToast(final String msg) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The dialog runs on the UI thread, and its single OK button only dismisses it.
     */
    private static void showMessage(final String title, final String message) {
        activity.runOnUiThread(new Runnable() {
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message);
                // The title is applied only when it is non-null and non-empty; otherwise the
                // dialog shows the message alone.
                if (title != null && !title.equals("")) {
                    builder.setTitle(title);
                }
                builder.setNeutralButton("OK", null);
                Log.d("AppLog", "Showing alert dialog: " + message);
                AlertDialog dmessage = builder.create();
                dmessage.show();

            }
        });
    }
}
