/*
 * Runs the ad-removal purchase screen: it loads the product details on open, shows the price on
 * the buy button, and starts a purchase or a restore through IAPManager. Outcomes come back
 * through one purchase listener that is registered in initView and cleared in onDestroy. The
 * listener hides the loading state and either removes ads or shows the alert that matches the
 * error code. Tapping buy before the details arrive fetches them with forceBuy set, so the
 * purchase continues on its own once they load.
 */
package com.ixtelix.daleel.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.AdsUtils;
import com.ixtelix.daleel.Utils.Extensions;
import com.ixtelix.daleel.Utils.IAPManager;

import java.util.List;

public class RemoveAdsActivity extends AppCompatActivity {

    //IVARS
    TextView removeAdsBtn;
    TextView restoreBtn;
    SkuDetails removalProduct;
    /**
     * On success ads are removed through AdsUtils before the confirmation alert, so the removal
     * takes effect even if the alert is dismissed at once.
     */
    IAPManager.OnPurchaseProduct onPurchaseListener = new IAPManager.OnPurchaseProduct() {
        @Override
        public void onSuccess(Purchase purchase) {
            hideLoading();

            //set ads removed
            AdsUtils.getInstance().removeAdsFromApp();

            //show ad removed alert
            IAPManager.getInstance().showAdsRemovedAlert(RemoveAdsActivity.this, true);
        }

        @Override
        public void onError(int errorCode, Purchase purchase) {
            hideLoading();

            // Error codes not matched here only hide the loading state, with no alert.
            switch (errorCode) {
                case IAPManager.ErrorCode.ERROR_PURCHASING:
                    IAPManager.getInstance().showUnknownErrorPurchasingAlert(RemoveAdsActivity.this);
                    break;
                case IAPManager.ErrorCode.ERROR_PURCHASING_CANCELED:
                    IAPManager.getInstance().showUserCanceledPurchasingAlert(RemoveAdsActivity.this);
                    break;
                case IAPManager.ErrorCode.ERROR_ACKNOWLEDGING_PURCHASE:
                    IAPManager.getInstance().showErrorAcknowledgingAlert(RemoveAdsActivity.this, purchase);
                    break;
                case IAPManager.ErrorCode.ERROR_PURCHASING_PENDING:
                    IAPManager.getInstance().showPurchaseIsPendingAlert(RemoveAdsActivity.this);
                    break;
                case IAPManager.ErrorCode.ERROR_PURCHASING_REFUNDED_RECENTLY:
                    IAPManager.getInstance().showErrorRefundedRecentlyAlert(RemoveAdsActivity.this);
                    break;
                case IAPManager.ErrorCode.ERROR_RESTORING_NO_PRODUCTS:
                    IAPManager.getInstance().showErrorNoPurchasedProductsAlert(RemoveAdsActivity.this);
                    break;
            }
        }
    };
    /**
     * isLoadingProduct prevents overlapping product requests; mforceBuy records that a buy tap is
     * waiting for the product to load.
     */
    boolean isLoadingProduct = false;
    boolean mforceBuy = false;

    //LIFECYCLE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so IAPManager no longer calls back into this destroyed activity.
        IAPManager.getInstance().setOnPurchaseListener(null);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    //VIEW
    void initView () {
        IAPManager.getInstance().setOnPurchaseListener(onPurchaseListener);

        removeAdsBtn = findViewById(R.id.removeAdsBtn);
        restoreBtn = findViewById(R.id.restoreBtn);

        setFonts();
        setOnClickListeners();

        //get product
        getProduct(false);
    }
    void setFonts () {
        Extensions.SetFonts(findViewById(R.id.removeAdsTitle), this, "boldDIN");
        Extensions.SetFonts(findViewById(R.id.removeAdsDes), this, "regDIN");
        Extensions.SetFonts(removeAdsBtn, this, "boldDIN");
        Extensions.SetFonts(restoreBtn, this, "regDIN");
    }
    void setOnClickListeners () {
        findViewById(R.id.removeAdsBackBtn).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });

        removeAdsBtn.setOnClickListener(v -> buyAdRemoval());
        restoreBtn.setOnClickListener(v -> restoreAdRemoval());
    }

    void getProduct (boolean forceBuy) {
        // Set even when a request is already running, so a buy tap during the initial load is not
        // lost: no new request starts, but the running request's callbacks read mforceBuy when
        // they complete and go on to buy.
        mforceBuy = forceBuy;
        if (forceBuy) {
            showLoading();
        }

        if (!isLoadingProduct) {
            isLoadingProduct = true;
            IAPManager.getInstance().getProducts(new IAPManager.OnReceiveProducts() {
                @Override
                public void onSuccess(List<SkuDetails> products) {
                    isLoadingProduct = false;
                    // The first product returned is used as the removal product, and its price is
                    // shown on the buy button.
                    removalProduct = products.get(0);
                    removeAdsBtn.setText("فقط " + removalProduct.getPrice());

                    if (mforceBuy) {
                        buyAdRemoval();
                        // buyAdRemoval now finds removalProduct set and goes straight to purchase,
                        // so it can't loop back into getProduct.
                        mforceBuy = false;
                    }
                }

                @Override
                public void onError(int errorCode) {
                    //allow loading the product again later
                    isLoadingProduct = false;
                    // Only a waiting buy tap reports the failure; the silent initial load simply
                    // leaves the price unset and allows a retry.
                    if (mforceBuy) {
                        hideLoading();
                        IAPManager.getInstance().showUnknownErrorPurchasingAlert(RemoveAdsActivity.this);
                        mforceBuy = false;
                    }
                }
            });
        }
    }

    //PURCHASE
    void buyAdRemoval () {
        // With details loaded the purchase starts; otherwise they are fetched first with forceBuy
        // set.
        if (removalProduct != null) {
            showLoading();
            IAPManager.getInstance().buy(removalProduct, this);
        }
        else {
            getProduct(true);
        }
    }
    void restoreAdRemoval () {
        // The loading state stays until the purchase listener reports success or an error.
        showLoading();
        IAPManager.getInstance().checkForPurchase("com.example.daleel.removeads");
    }

    //UTILS
    void showLoading () {
        findViewById(R.id.removeAdsLoading).setVisibility(View.VISIBLE);
        removeAdsBtn.setEnabled(false);
        restoreBtn.setEnabled(false);
    }
    void hideLoading () {
        findViewById(R.id.removeAdsLoading).setVisibility(View.INVISIBLE);
        removeAdsBtn.setEnabled(true);
        restoreBtn.setEnabled(true);
    }
}
