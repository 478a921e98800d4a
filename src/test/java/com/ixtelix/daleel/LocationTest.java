/*
 * Exercises the location permission flow, the location-settings check and the distance and bearing
 * helpers. The flow tests open MainActivity through main, answer permission requests with answer,
 * press dialog buttons with press, and read started intents with next. Fixes from sendFix must
 * then appear in the discover label and, when the stored flag allows, on the map camera.
 * distanceAndBearingRules calls LocationUtils statically on Location objects built by at, with no
 * activity involved.
 */
package com.ixtelix.daleel;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.location.*;
import android.provider.Settings;

import com.google.android.gms.maps.GoogleMap;
import com.ixtelix.daleel.Activities.MainActivity;
import com.ixtelix.daleel.Utils.LocationUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class LocationTest extends ScreensBase {

    /** J5: no permission asks; a denial offers a retry; a denial for good opens the app's settings. */
    @Test
    public void permissionRequestDenialAndSettings() {
        MainActivity a = main();
        ShadowActivity.PermissionsRequest first = shadowOf(a).getLastRequestedPermission();
        // Request code 1 is the same code later passed back into onRequestPermissionsResult by the
        // map tests.
        assertEquals(1, first.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, first.requestedPermissions);
        // After this first denial, the positive button of the dialog that follows requests again,
        // so the last request is a new object.
        answer(a, false, true);
        press(BUTTON_POSITIVE);
        assertNotSame(first, shadowOf(a).getLastRequestedPermission());
        // After this second, different answer, the positive button instead opens the app details
        // screen with a package: URI.
        answer(a, false, false);
        press(BUTTON_POSITIVE);
        Intent settings = next(a);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
    }

    /** J5: a grant runs the settings check; resolution OK starts updates (fixes reach discover, and the map while "mapmove" is on); cancel offers location settings. */
    @Test
    public void grantResolutionOkAndCancel() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched off before launch; the grant then leads to an intent-sender request with
        // code 1000.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity a = main();
        answer(a, true, false);
        assertEquals(1000, shadowOf(a).getLastIntentSenderRequest().requestCode);
        // The provider is switched on before RESULT_OK is reported, so the updates that start can
        // deliver fixes.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(a).callOnActivityResult(1000, Activity.RESULT_OK, null);
        idle();
        sendFix(24.5, 46.25);
        assertEquals("24.5, 46.25", text(a.findViewById(R.id.locationLabel)));
        click(a.findViewById(R.id.tab3));
        GoogleMap map = map(a);
        sendFix(24.5, 46.25);
        // The camera is still at latitude 0, because the map ignores fixes while mapShouldMove is
        // false.
        assertEquals(0, map.getCameraPosition().target.latitude, 0);
        prefs().edit().putBoolean("mapShouldMove", true).commit();
        sendFix(21.5, 39.25);
        assertEquals(21.5, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(39.25, map.getCameraPosition().target.longitude, 1e-9);
        // Cancelling the resolution shows a dialog whose positive button opens the location source
        // settings.
        shadowOf(a).callOnActivityResult(1000, Activity.RESULT_CANCELED, null);
        idle();
        press(BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(a).getAction());
    }

    /** J5: after back closes MainActivity, the next launch in the same process gets the fixes. */
    @Test
    public void relaunchedMainGetsFixes() {
        grantLocation();
        // The first instance goes through destroy, so the test covers a second MainActivity in the
        // same process.
        launchMain().pause().stop().destroy();
        MainActivity a = main();
        sendFix(24.5, 46.25);
        assertEquals("24.5, 46.25", text(a.findViewById(R.id.locationLabel)));
    }

    static Location at(double lat, double lng) {
        // The provider name is empty; only the coordinates matter to the helpers.
        Location l = new Location("");
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    /** J5 rules: distances truncated to km or m (null: empty); bearing -180..180 from north. */
    @Test
    public void distanceAndBearingRules() {
        Location o = at(0, 0);
        // At the equator 1° of longitude is about 111.32 km on the WGS84 ellipsoid, shown
        // truncated as 111. Likewise 0.005° is about 556.6 m, shown as 556.
        assertEquals("111 كم", LocationUtils.getDistanceFromTwoLocations(o, at(0, 1)));
        assertEquals("556 م", LocationUtils.getDistanceFromTwoLocations(o, at(0, 0.005)));
        assertEquals("", LocationUtils.getDistanceFromTwoLocations(null, o));
        // 0.0179° is about 1,993 m, which gives 1 km: the value is truncated, not rounded to 2.
        assertArrayEquals(new String[]{"1", "كم"}, LocationUtils.getDistanceFromTwoLocationsParted(o, at(0, 0.0179)));
        assertArrayEquals(new String[]{"", ""}, LocationUtils.getDistanceFromTwoLocationsParted(o, null));
        assertEquals(90, LocationUtils.getBearing(o, at(0, 1)), 1e-3);
        assertEquals(-90, LocationUtils.getBearing(o, at(0, -1)), 1e-3);
        assertEquals(180, Math.abs(LocationUtils.getBearing(o, at(-1, 0))), 1e-3);
        // From 60°N, the great-circle starting heading toward a point 1° east is slightly under
        // 90°.
        assertEquals(89.567, LocationUtils.getBearing(at(60, 0), at(60, 1)), 1e-3);
    }
}
