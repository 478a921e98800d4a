/*
 * Keeps one shared billing client for in-app products. getProducts fetches product details, buy
 * launches the purchase flow, and results come back to onPurchasesUpdated, which acknowledges new
 * purchases before reporting them. checkForPurchase restores earlier purchases the same way.
 * getProducts and checkForPurchase first connect a client that is not ready, then call themselves
 * again. Purchase outcomes reach onPurchaseListener on the main thread; its default removes ads
 * and records whether purchases must be rechecked at the next startup.
 */
package com.ixtelix.daleel.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.ixtelix.daleel.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPManager implements PurchasesUpdatedListener {

    /**
     * Created once by init or getInstance and reused by every later call.
     */
    private static IAPManager single_instance = null;

    public final static String REMOVE_ADS_PRODUCT_ID = "com.example.daleel.removeads";

    BillingClient billingClient;
    boolean isStartingConnection;

    /**
     * IDs sent with each product-details query; setupProducts adds the single remove-ads ID.
     */
    List<String> productsIds = new ArrayList<>();
    /**
     * Last list returned by a successful details query, null until one returns.
     */
    List<SkuDetails> products;

    /**
     * Used whenever no custom listener is set. On success it removes ads only if the stored flag
     * says they are still on, and clears the recheck flag. Any error sets the recheck flag so the
     * purchase is looked up again.
     */
    OnPurchaseProduct defaultListener = new OnPurchaseProduct() {
        @Override
        public void onSuccess(Purchase purchase) {
            if (!SharedPrefUtils.getInstance().getAdsIsRemoved(context)) {
                AdsUtils.getInstance().removeAdsFromApp();
                SharedPrefUtils.getInstance().setShouldCheckForPurchasesNextStartup(context, false);
            }
        }

        @Override
        public void onError(int errorCode, Purchase purchase) {
            SharedPrefUtils.getInstance().setShouldCheckForPurchasesNextStartup(context, true);
        }
    };
    OnPurchaseProduct onPurchaseListener;

    /**
     * Purchase callbacks are posted here so listeners run on the main thread, where they may show
     * dialogs.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    Context context;

    /**
     * The context must be set before setupBillingClient, which builds the client with it.
     */
    private IAPManager(Context ctx) {
        context = ctx.getApplicationContext();
        onPurchaseListener = defaultListener;
        isStartingConnection = false;

        setupBillingClient();
        setupProducts();
    }

    /**
     * Relies on init having run first with a Context, since the constructor reads the context it
     * is given.
     */
    public static IAPManager getInstance() {
        if (single_instance == null) {
            single_instance = new IAPManager(null);
        }

        return single_instance;
    }

    public static void init(Context ctx) {
        if (single_instance == null) {
            single_instance = new IAPManager(ctx.getApplicationContext());
        }
    }

    void setupProducts() {

        productsIds.add(REMOVE_ADS_PRODUCT_ID);
    }

    void setupBillingClient() {

        // Registering this object as listener routes every purchase update to onPurchasesUpdated,
        // and enablePendingPurchases lets purchases in the PENDING state be reported.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
    }

    void startConnection(BillingClientStateListener onLoadedListener) {
        isStartingConnection = true;
        billingClient.startConnection(onLoadedListener);
    }

    /**
     * When the client is not ready, this connects and calls itself again after a setup that
     * returns OK. A setup with any other code calls no listener method. Listener methods here are
     * called directly from the billing callbacks, not posted through mainHandler.
     */
    public void getProducts(OnReceiveProducts listener) {

        if (!billingClient.isReady()) {

            startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    //Setup successful

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        getProducts(listener);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    listener.onError(ErrorCode.ERROR_STARTING_CONNECTION);
                }
            });
        } else {

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(productsIds).setType(BillingClient.SkuType.INAPP);

            // OK with a non-empty list gives onSuccess, and OK with a null or empty list gives
            // ERROR_NO_PRODUCTS. Any other code gives ERROR_GETTING_PRODUCTS.
            billingClient.querySkuDetailsAsync(params.build(), ((billingResult, skuDetailsList) -> {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    products = skuDetailsList;

                    if (skuDetailsList != null && skuDetailsList.size() > 0) {

                        listener.onSuccess(skuDetailsList);
                    } else {
                        listener.onError(ErrorCode.ERROR_NO_PRODUCTS);
                    }
                } else {

                    listener.onError(ErrorCode.ERROR_GETTING_PRODUCTS);
                }
            }));
        }

    }

    /**
     * Null restores the default, so onPurchaseListener always holds a listener.
     */
    public void setOnPurchaseListener(OnPurchaseProduct listener) {
        if (listener == null) {
            onPurchaseListener = defaultListener;
        } else {
            onPurchaseListener = listener;
        }
    }

    /**
     * Returns only the code from launching the flow, and the purchase itself arrives later in
     * onPurchasesUpdated. This does not connect the client, so details should come from
     * getProducts, which does.
     */
    public int buy(SkuDetails details, Activity activity) {


        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details).build();

        BillingResult result = billingClient.launchBillingFlow(activity, params);

        return result.getResponseCode();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {

        int responseCode = billingResult.getResponseCode();

        System.out.println("responseCode: " + responseCode);

        // Each returned purchase is handled on its own. A PURCHASED one is acknowledged first when
        // needed, so onSuccess follows the acknowledgement. Any other state, such as PENDING, sets
        // the recheck flag and reports ERROR_PURCHASING_PENDING. OK with null purchases falls to
        // the last branch and reports ERROR_PURCHASING.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {

                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged()) {
                        acknowledgePurchase(purchase);
                    } else {
                        safeOnPurchaseListenerOnSuccess(purchase);
                    }
                } else {
                    SharedPrefUtils.getInstance().setShouldCheckForPurchasesNextStartup(context, true);

                    safeOnPurchaseListenerOnError(ErrorCode.ERROR_PURCHASING_PENDING, purchase);
                }
            }
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An item already owned is restored through checkForPurchase instead of being reported
            // as an error.
            checkForPurchase(REMOVE_ADS_PRODUCT_ID);
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            safeOnPurchaseListenerOnError(ErrorCode.ERROR_PURCHASING_CANCELED, null);
        } else {
            safeOnPurchaseListenerOnError(ErrorCode.ERROR_PURCHASING, null);
        }
    }

    /**
     * Posting makes the listener run on the main thread, whatever thread the billing callback
     * used.
     */
    void safeOnPurchaseListenerOnSuccess(final Purchase purchase) {
        if (onPurchaseListener != null) {
            mainHandler.post(() -> onPurchaseListener.onSuccess(purchase));
        }
    }

    void safeOnPurchaseListenerOnError(final int code, final Purchase purchase) {
        if (onPurchaseListener != null) {
            mainHandler.post(() -> onPurchaseListener.onError(code, purchase));
        }
    }

    /**
     * onSuccess is reported only after the acknowledgement returns OK. On failure the recheck flag
     * is set, and the purchase is passed with ERROR_ACKNOWLEDGING_PURCHASE so
     * showErrorAcknowledgingAlert can try it again.
     */
    public void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        billingClient.acknowledgePurchase(acknowledgePurchaseParams, result -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                safeOnPurchaseListenerOnSuccess(purchase);
            } else {
                SharedPrefUtils.getInstance().setShouldCheckForPurchasesNextStartup(context, true);
                safeOnPurchaseListenerOnError(ErrorCode.ERROR_ACKNOWLEDGING_PURCHASE, purchase);
            }

        });
    }

    /**
     * Connects first when needed, as getProducts does. A lost connection reports ERROR_PURCHASING,
     * and a non-OK query result reports nothing.
     */
    public void checkForPurchase(String productId) {

        if (!billingClient.isReady()) {

            startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    //Setup successful

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        checkForPurchase(productId);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    safeOnPurchaseListenerOnError(ErrorCode.ERROR_PURCHASING, null);
                }
            });

        } else {

            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (resutl, list) -> {

                System.out.println("requestCode:" + resutl.getResponseCode());

                if (resutl.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    // With no purchases at all, the recheck flag is cleared and the ad state is
                    // left as it is, unlike the no-match branch below.
                    if (list == null || list.size() == 0) {

                        System.out.println("noRecords");

                        SharedPrefUtils.getInstance().setShouldCheckForPurchasesNextStartup(context, false);

                        safeOnPurchaseListenerOnError(ErrorCode.ERROR_RESTORING_NO_PRODUCTS, null);
                    } else {

                        System.out.println("recordsAvail: " + list.size());

                        boolean found = false;
                        for (Purchase purchase : list) {

                            // Only the first SKU of each purchase is compared. Each matching
                            // purchase is handled and reported, so several matches give several
                            // callbacks.
                            if (purchase.getSkus().get(0).equals(productId)) {

                                int purchasesState = purchase.getPurchaseState();

                                System.out.println(purchase.getOriginalJson());

                                System.out.println("state: " + purchasesState);

                                if (purchasesState == Purchase.PurchaseState.PURCHASED) {
                                    if (purchase.isAcknowledged()) {
                                        safeOnPurchaseListenerOnSuccess(purchase);
                                    } else {
                                        acknowledgePurchase(purchase);
                                    }

                                } else if (purchasesState == Purchase.PurchaseState.PENDING) {
                                    safeOnPurchaseListenerOnError(ErrorCode.ERROR_PURCHASING_PENDING, purchase);
                                } else if (purchasesState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                                    // An unspecified state turns ads back on and reports
                                    // ERROR_PURCHASING_REFUNDED_RECENTLY.
                                    AdsUtils.getInstance().enableAdsFromApp();
                                    safeOnPurchaseListenerOnError(ErrorCode.ERROR_PURCHASING_REFUNDED_RECENTLY, null);
                                }

                                found = true;
                            }
                        }

                        // Purchases exist but none matches the product, so no products is reported
                        // and ads are turned back on.
                        if (!found) {
                            safeOnPurchaseListenerOnError(ErrorCode.ERROR_RESTORING_NO_PRODUCTS, null);

                            AdsUtils.getInstance().enableAdsFromApp();
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads purchaseState straight from the purchase's original JSON instead of the library's
     * mapped value. A missing key gives UNSPECIFIED_STATE, and a parse error keeps the mapped
     * value.
     */
    int getUnmaskedPurchaseState(Purchase purchase) {

        int purchasesState = purchase.getPurchaseState();
        try {
            JSONObject obj = new JSONObject(purchase.getOriginalJson());
            purchasesState = obj.optInt("purchaseState", Purchase.PurchaseState.UNSPECIFIED_STATE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return purchasesState;
    }

    /**
     * With finishOnDismiss, the button also finishes the activity with a fade transition.
     */
    public void showAdsRemovedAlert(Activity activity, boolean finishOnDismiss) {

        new AlertDialog.Builder(activity)
                .setTitle("شكرا لك")
                .setMessage("شكرا لدعمنا من خلال شراء خدمة ازالة الاعلانات، لن ترى اي اعلانات بعد اليوم وكما وعدنا جميع المال يذهب مباشرةً لتطوير التطبيقات.")
                .setPositiveButton("بالتوفيق", (dialogInterface, i) -> {
                    if (finishOnDismiss) {
                        activity.finish();
                        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                })
                .show();
    }

    public void showUserCanceledPurchasingAlert(Activity activity) {
    }

    public void showUnknownErrorPurchasingAlert(Activity activity) {

        new AlertDialog.Builder(activity)
                .setTitle("حدث خطأ")
                .setMessage("حدث خطأ غير معروف أثناء محاولة شراء خدمة ازالة الاعلانات, برجاء المحاولة مرة اخرى.")
                .setPositiveButton("حسنا", null)
                .show();
    }

    public void showErrorNoPurchasedProductsAlert(Activity activity) {

        new AlertDialog.Builder(activity)
                .setTitle("لا يوجد اي مشتريات سابقة")
                .setMessage("تأكد انك قمت بتسجيل الدخول الى الحساب الذي قمت من خلاله بشراء الخدمة وحاول مرة اخرى.")
                .setPositiveButton("حسنا", null)
                .show();
    }

    public void showPurchaseIsPendingAlert(Activity activity) {

        new AlertDialog.Builder(activity)
                .setTitle("شكرا لك")
                .setMessage("العملية مازالت تحت التنفيذ, سيتم تفعيل خدمة ازالة الاعلانات بشكل تلقائي عند قبول عملية التحويل.")
                .setPositiveButton("حسنا", null)
                .show();
    }

    public void showErrorRefundedRecentlyAlert(Activity activity) {

        new AlertDialog.Builder(activity)
                .setTitle("حدث خطأ")
                .setMessage("لقد قمت بإلغاء اشتراكك في الخدمة مؤخرا. لكي يمكنك الاشتراك في الخدمة مرة اخرى يجب عليك الانتظار على الاقل 24 ساعة.")
                .setPositiveButton("حسنا", null)
                .show();
    }

    /**
     * A null purchase shows the generic error alert, as there is nothing to acknowledge again.
     */
    public void showErrorAcknowledgingAlert(Activity activity, @Nullable Purchase purchase) {
        if (purchase == null) {
            showUnknownErrorPurchasingAlert(activity);
        } else {
            new AlertDialog.Builder(activity).setTitle("حدث خطأ")
                    .setMessage("لقد تمت عملية الشراء ولكن حدث خطأ اثناء تأكيد العملية سنقوم بإعادة المحاولة بشكل تلقائي قريبا. هل تريد اعادة المحاولة الان؟")
                    .setNeutralButton("حسنا", (dialog, which) -> dialog.dismiss())
                    .setNeutralButton("اعادة المحاولة", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        // The retry reports success at once if the purchase is already
                        // acknowledged. Otherwise it acknowledges again, using the usual success
                        // and error reporting.
                        if (purchase.isAcknowledged()) {
                            safeOnPurchaseListenerOnSuccess(purchase);
                        } else {
                            acknowledgePurchase(purchase);
                        }

                    })
                    .show();
        }
    }

    /**
     * Codes passed to onError of both listener interfaces.
     */
    public static class ErrorCode {
        public static final int ERROR_PURCHASING = 0;
        public static final int ERROR_PURCHASING_CANCELED = 1;
        public static final int ERROR_ACKNOWLEDGING_PURCHASE = 2;
        public static final int ERROR_PURCHASING_PENDING = 3;
        public static final int ERROR_STARTING_CONNECTION = 4;
        public static final int ERROR_GETTING_PRODUCTS = 5;
        public static final int ERROR_NO_PRODUCTS = 6;
        public static final int ERROR_PURCHASING_REFUNDED_RECENTLY = 7;
        public static final int ERROR_RESTORING_NO_PRODUCTS = 9;
    }

    /**
     * Results of getProducts, called directly from the billing callbacks rather than through
     * mainHandler.
     */
    public interface OnReceiveProducts {
        void onSuccess(List<SkuDetails> products);

        void onError(int errorCode);
    }

    /**
     * Purchase outcomes, always delivered through mainHandler. The purchase is null for errors
     * that are not tied to one purchase.
     */
    public interface OnPurchaseProduct {
        void onSuccess(Purchase purchase);

        void onError(int errorCode, @Nullable Purchase purchase);
    }
}
