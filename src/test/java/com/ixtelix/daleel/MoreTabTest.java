/*
 * Drives the More tab of MainActivity under Robolectric. Each test opens the tab with moreTab,
 * clicks list rows found by adapter position with row, and checks the alert message, the intent
 * the activity started, or a saved preference. Started intents are read with next, which skips
 * permission requests, or with chosen, which unwraps the intent a chooser carries. A click that
 * asks for a permission must come before the answer call from ScreensBase, because answer replies
 * to the request already queued.
 */
package com.ixtelix.daleel;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtelix.daleel.Activities.AboutActivity;
import com.ixtelix.daleel.Activities.MainActivity;
import com.ixtelix.daleel.Activities.RemoveAdsActivity;
import com.ixtelix.daleel.Utils.Constants;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Locale;

public class MoreTabTest extends ScreensBase {

    /**
     * RecyclerView binds holders only near the visible area, so scrolling first and letting the
     * layout run is what keeps findViewHolderForAdapterPosition from returning null (and this
     * method from throwing) for lower rows.
     */
    static View row(MainActivity a, int pos) {
        RecyclerView rv = a.findViewById(R.id.moreLV);
        rv.scrollToPosition(pos);
        idleFor(1);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Share, invite and mail rows start a chooser, so the intent worth checking is the one wrapped
     * in its EXTRA_INTENT extra.
     */
    static Intent chosen(MainActivity a) {
        return next(a).getParcelableExtra(Intent.EXTRA_INTENT);
    }

    MainActivity moreTab() {
        MainActivity a = main();
        click(a.findViewById(R.id.tab4));
        return a;
    }

    /** J14: distance, share location (or alert), switches, map style, about, remove ads (alert once removed, then no row), review, invite, mail. */
    @Test
    public void moreRowsDoTheirActions() {
        MainActivity a = moreTab();
        click(row(a, 1));
        assertEquals(a.getString(R.string.serviceUnavailableDes), message());
        // Saved before row 3 so that, after the alert's positive button, assertNotSame can show
        // that a fresh permission request was made.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        click(row(a, 3));
        assertEquals(a.getString(R.string.noLocationLocatedSharing), message());
        press(BUTTON_POSITIVE);
        assertNotSame(asked, shadowOf(a).getLastRequestedPermission());
        // Granting without rationale and then sending a location at 24.5, 46.25 lets the second
        // click on row 3 share those coordinates in the text.
        answer(a, true, false);
        sendFix(24.5, 46.25);
        click(row(a, 3));
        Intent share = chosen(a);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("24.5, 46.25"));

        ((SwitchButton) row(a, 5).findViewById(R.id.activate)).toggle();
        ((SwitchButton) row(a, 7).findViewById(R.id.activate)).toggle();
        // Between them the two switches in rows 5 and 7 must set isTrafficEnabled together with
        // the activity's shouldUpdateTraffic flag, and mapShouldMove.
        idleFor(1);
        assertTrue(prefs().getBoolean("isTrafficEnabled", false) && a.shouldUpdateTraffic);
        assertTrue(prefs().getBoolean("mapShouldMove", false));
        click(row(a, 6));
        // Picking item 2 of the style list must both save mapStyle 2 and refresh row 6's subtitle
        // to Constants.mapStyles[2].
        dialog().getListView().performItemClick(null, 2, 2);
        idle();
        assertEquals(2, prefs().getInt("mapStyle", 0));
        assertEquals(Constants.mapStyles[2], text(row(a, 6).findViewById(R.id.des)));

        // Rows 9 to 13 open About, the remove-ads screen, the store page through a market URI, an
        // invite chooser and a mailto chooser.
        click(row(a, 9));
        assertEquals(AboutActivity.class.getName(), next(a).getComponent().getClassName());
        click(row(a, 10));
        assertEquals(RemoveAdsActivity.class.getName(), next(a).getComponent().getClassName());
        click(row(a, 11));
        assertEquals("market://details?id=" + a.getPackageName(), next(a).getDataString());
        click(row(a, 12));
        assertEquals(a.getString(R.string.inviteFriends), chosen(a).getStringExtra(Intent.EXTRA_TEXT));
        click(row(a, 13));
        Intent mail = chosen(a);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // Opening tab 3 shows the map, which must now apply the saved style and the traffic
        // setting.
        click(a.findViewById(R.id.tab3));
        assertNotNull(map(a).getMapStyle());
        assertTrue(map(a).isTrafficEnabled());

        // With adsIsRemoved set, row 10 alerts instead of navigating, and a newly launched
        // activity drops that row: 14 rows become 13 and row 10 is then the review row.
        prefs().edit().putBoolean("adsIsRemoved", true).commit();
        click(row(a, 10));
        assertEquals(a.getString(R.string.alreadyPurchasedDes), message());
        MainActivity b = moreTab();
        assertEquals(13, ((RecyclerView) b.findViewById(R.id.moreLV)).getAdapter().getItemCount());
        assertEquals("تقييم التطبيق", text(row(b, 10).findViewById(R.id.title)));
    }

    /** J14: emergency call asks for CALL_PHONE (denied: alert, for good: settings), dials the SIM country's, locale's or 911. */
    @Test
    public void emergencyCallPermissionAndNumber() {
        // The SIM country picks the number first (kw gives 112); an unknown SIM country falls back
        // to the locale's country (EG gives 122), and an unknown locale country to 911.
        grantLocation();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso("kw");
        MainActivity a = moreTab();
        // A denial with rationale shows the denied alert; a denial without rationale offers an
        // alert whose positive button opens the app's settings; only a grant places the call.
        click(row(a, 2));
        answer(a, false, true);
        assertEquals(a.getString(R.string.callPermissionDeniedDes), message());
        click(row(a, 2));
        answer(a, false, false);
        press(BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(a).getAction());
        click(row(a, 2));
        answer(a, true, false);
        Intent call = next(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:112", call.getDataString());

        // The default Locale is JVM-wide state, so it is restored in finally to keep later tests
        // from seeing EG or ZZ.
        Locale before = Locale.getDefault();
        try {
            shadowOf(tm).setSimCountryIso("zz");
            Locale.setDefault(new Locale("ar", "EG"));
            click(row(a, 2));
            assertEquals("tel:122", next(a).getDataString());
            Locale.setDefault(new Locale("en", "ZZ"));
            click(row(a, 2));
            assertEquals("tel:911", next(a).getDataString());
        } finally {
            Locale.setDefault(before);
        }
    }
}
