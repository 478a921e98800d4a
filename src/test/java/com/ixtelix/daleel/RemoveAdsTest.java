/*
 * Exercises the remove-ads purchase path through the IAPManager singleton: the screen's buy and
 * restore buttons, the alert for each purchase error, and a paid purchase that sets adsIsRemoved,
 * hides the banner and skips interstitials. open launches MainActivity first, so banner can reach
 * its ad container, and returns an unstarted controller for the screen. pay feeds purchase JSON
 * straight into onPurchasesUpdated with response code 0, bypassing the billing flow, which in
 * these tests always ends in a cancel. Billing replies are posted to the main looper, so each test
 * runs idle before checking their effects.
 */
package com.ixtelix.daleel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.ixtelix.daleel.Activities.MainActivity;
import com.ixtelix.daleel.Activities.RemoveAdsActivity;
import com.ixtelix.daleel.Utils.AdsUtils;
import com.ixtelix.daleel.Utils.IAPManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class RemoveAdsTest extends AppTestBase {

    private MainActivity main;

    /**
     * Kept in a field because banner reads the ad container of this MainActivity, not of any later
     * launch.
     */
    private ActivityController<RemoveAdsActivity> open() {
        main = launchMain().get();
        return Robolectric.buildActivity(RemoveAdsActivity.class);
    }

    private View banner() {
        return ((FrameLayout) main.findViewById(R.id.adViewContainer)).getChildAt(0);
    }

    /**
     * state is the JSON purchaseState: 0 reads as purchased and 4 as pending, as the pending-alert
     * case in the error test relies on.
     */
    private static void pay(boolean acknowledged, int state) throws Exception {
        String json = new JSONObject().put("productId", IAPManager.REMOVE_ADS_PRODUCT_ID).put("purchaseState", state)
                .put("acknowledged", acknowledged).put("purchaseToken", "token").toString();
        IAPManager.getInstance().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                Collections.singletonList(new Purchase(json, "sig")));
    }

    /** J17: buy loads the product (price on the button) and goes through the flow, which comes back unpaid; restore finds no purchase; ads stay on. */
    @Test
    public void buyAndRestoreWithoutPurchase() {
        RemoveAdsActivity screen = open().create().get();
        TextView buy = screen.findViewById(R.id.removeAdsBtn);
        View loading = screen.findViewById(R.id.removeAdsLoading);
        // The first click loads the product: the spinner stays until the posted details reply
        // runs, then the button shows the returned 3.99 US$ price.
        buy.performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        idle();
        assertEquals("فقط 3.99 US$", buy.getText().toString());
        assertEquals(View.INVISIBLE, loading.getVisibility());
        // The second click launches the flow; the button stays disabled until the posted cancel
        // comes back through onPurchasesUpdated.
        buy.performClick();
        assertFalse(buy.isEnabled());
        idle();
        assertTrue(buy.isEnabled());
        // Restore gets an empty purchase list, so it alerts and leaves adsIsRemoved false and the
        // banner visible.
        screen.findViewById(R.id.restoreBtn).performClick();
        idle();
        assertTrue(message().startsWith("تأكد انك قمت بتسجيل الدخول"));
        assertFalse(prefs().getBoolean("adsIsRemoved", false));
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    /** J17: each purchase error code shows its alert (a cancel none). */
    @Test
    public void errorCodesShowTheirAlerts() throws Exception {
        open().setup();
        idle();
        // Code 1, a user cancel, shows no dialog; code 6 shows the unknown-error alert; a pending
        // purchase and code 7 then each show their own alert.
        IAPManager.getInstance().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(1).build(), null);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        IAPManager.getInstance().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(6).build(), null);
        idle();
        assertTrue(message().startsWith("حدث خطأ غير معروف"));
        pay(true, 4);
        idle();
        assertTrue(message().startsWith("العملية مازالت تحت التنفيذ"));
        IAPManager.getInstance().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(7).build(), null);
        idle();
        assertTrue(message().startsWith("تأكد انك قمت بتسجيل الدخول"));
        // IAPManager's listener is private, so reflection reaches it to call onError directly;
        // code 2 with a purchase in JSON state 0 gives a different alert than code 2 without one.
        java.lang.reflect.Field f = IAPManager.class.getDeclaredField("onPurchaseListener");
        f.setAccessible(true);
        IAPManager.OnPurchaseProduct listener = (IAPManager.OnPurchaseProduct) f.get(IAPManager.getInstance());
        listener.onError(7, null);
        assertTrue(message().startsWith("لقد قمت بإلغاء اشتراكك"));
        listener.onError(2, null);
        assertTrue(message().startsWith("حدث خطأ غير معروف"));
        listener.onError(2, new Purchase("{\"purchaseState\":0}", "sig"));
        assertTrue(message().startsWith("لقد تمت عملية الشراء ولكن"));
        // None of these errors may remove the ads.
        assertFalse(prefs().getBoolean("adsIsRemoved", false));
    }

    /** J17/J18: a paid purchase removes the ads: banner hidden, no interstitial, the thank-you alert closes the screen, no remove-ads row. */
    @Test
    public void paidPurchaseRemovesAds() throws Exception {
        RemoveAdsActivity screen = open().setup().get();
        // Setup starts the billing connection; idle lets its posted OK reply run before the
        // purchase arrives.
        idle();
        pay(true, 0);
        idle();
        assertTrue(prefs().getBoolean("adsIsRemoved", false));
        assertEquals(View.GONE, banner().getVisibility());
        int[] ran = {0};
        // With ads removed each call must run its callback at once, so the count is 3 straight
        // after the loop and no interstitial ever shows.
        for (int i = 0; i < 3; i++) AdsUtils.getInstance().checkAndShowAd(() -> ran[0]++);
        assertEquals(3, ran[0]);
        assertTrue(message().startsWith("شكرا لدعمنا"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
        RecyclerView more = launchMain().get().findViewById(R.id.moreLV);
        // 13 rows instead of 14 shows the remove-ads row is gone in a new MainActivity.
        assertEquals(13, more.getAdapter().getItemCount());
    }

    /** J17: an unacknowledged purchase is acknowledged before the ads go and the thank-you alert shows. */
    @Test
    public void unacknowledgedPurchaseIsAcknowledgedFirst() throws Exception {
        open().setup();
        idle();
        pay(false, 0);
        // Running a single queued task leaves ads on and no dialog, so removal waits for later
        // tasks, including the posted acknowledge reply that idle then delivers.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(prefs().getBoolean("adsIsRemoved", false));
        assertNull(ShadowDialog.getLatestDialog());
        idle();
        assertTrue(prefs().getBoolean("adsIsRemoved", false));
        assertTrue(message().startsWith("شكرا لدعمنا"));
    }
}
