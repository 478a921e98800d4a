/*
 * Checks which screen or dialog MainActivity opens at start, depending on the stored launch count,
 * the first-launch time and the ad flags. launch repeats a full app start: it initialises ads,
 * grants location, sets up a fresh MainActivity, idles, and returns the class name of the activity
 * it started, or null. Tests shape the state between launches by editing the shared preferences
 * directly, so each launch sees the counters the previous one left.
 */
package com.ixtelix.daleel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.ixtelix.daleel.Activities.ArabAppsAdActivity;
import com.ixtelix.daleel.Activities.MainActivity;
import com.ixtelix.daleel.Activities.RemoveAdsActivity;
import com.ixtelix.daleel.Utils.AdsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LaunchPromptsTest extends AppTestBase {

    /**
     * Kept so the rate test can read intents started after a dialog button is clicked, not only
     * those started at launch.
     */
    private MainActivity lastLaunch;

    private String launch() {
        AdsUtils.init(app);
        grantLocation();
        lastLaunch = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Intent next = shadowOf(lastLaunch).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** J3: the first launch opens the apps screen; the second, before 2 days, shows nothing. */
    @Test
    public void firstLaunchOpensAppsScreen() {
        assertEquals(ArabAppsAdActivity.class.getName(), launch());
        assertNull(launch());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** J3: after 2 launches and 2 days the rate dialog: rate opens the store and never again, remind later restarts the wait, no thanks never again. */
    @Test
    public void rateDialogChoices() {
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
            // Each pass starts from cleared preferences with one prior launch and a first-launch
            // timestamp of 1, far behind the clock. This launch therefore meets both the count and
            // the two-day condition.
            prefs().edit().clear().putInt("launchCounter", 1).putLong("timestampFirstLaunch", 1).commit();
            launch();
            AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(rate.isShowing());
            rate.getButton(button).performClick();
            idle();
            Intent store = shadowOf(lastLaunch).getNextStartedActivity();
            // Only the rate button starts an intent whose data has the market scheme.
            assertEquals(button == DialogInterface.BUTTON_POSITIVE, store != null && "market".equals(store.getData().getScheme()));
            launch();
            // The same dialog is still the latest, so this launch showed no new one.
            assertSame(rate, ShadowDialog.getLatestDialog());
            // Resetting the timestamp makes the wait elapse again. Only remind later brings a new
            // dialog, because rate and no thanks stop it for good.
            prefs().edit().putLong("timestampFirstLaunch", 1).commit();
            launch();
            if (button == DialogInterface.BUTTON_NEUTRAL) assertNotSame(rate, ShadowDialog.getLatestDialog());
            else assertSame(rate, ShadowDialog.getLatestDialog());
        }
    }

    /** J3: with no rate dialog due, from launch 5 the remove-ads screen opens once, and not when ads are removed. */
    @Test
    public void removeAdsScreenOnceFromLaunchFive() {
        setLaunchCount(3);
        assertNull(launch());
        assertEquals(RemoveAdsActivity.class.getName(), launch());
        assertNull(launch());
        // With both flags on, the screen would otherwise be due, so adsIsRemoved alone is what
        // keeps it away.
        prefs().edit().putBoolean("shouldShowRemoveAdsAd", true).putBoolean("adsIsRemoved", true).commit();
        assertNull(launch());
    }
}
