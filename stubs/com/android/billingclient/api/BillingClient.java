// Stand-in for Play Billing's BillingClient: a local store that never reports a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Answers OK on the next main-looper turn without reaching any service and never calls
     * onBillingServiceDisconnected, where Play Billing binds to the Play Store.
     */
    public void startConnection(BillingClientStateListener l) {
        handler.post(() -> {
            ready = true;
            l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    /** Answers OK with one product per requested sku, at a fixed sample price. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> list = new ArrayList<>();
        try {
            for (String sku : params.skus) {
                list.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.type)
                        .put("price", "3.99 US$").toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(() -> l.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    /** The flow always ends without a purchase: the user cancels. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * Nothing is sent anywhere; Play Billing acknowledges with the server.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        handler.post(() -> l.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }

    /** Nothing was ever bought here. */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener l) {
        handler.post(() -> l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>()));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even without setListener, where Play Billing's build() throws.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
