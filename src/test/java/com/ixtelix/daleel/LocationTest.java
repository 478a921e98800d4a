package com.ixtelix.daleel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.ixtelix.daleel.Activities.MainActivity;
import com.ixtelix.daleel.Utils.LocationUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class LocationTest extends ScreensBase {

    static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

    void answer(MainActivity a, boolean rationale) {
        shadowOf(app).denyPermissions(FINE);
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, rationale);
        a.onRequestPermissionsResult(1, new String[]{FINE}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
    }

    /** J5: no permission asks for it; a denial offers a retry; a denial for good opens the app's settings. */
    @Test
    public void permissionRequestDenialAndSettings() {
        MainActivity a = main();
        ShadowActivity.PermissionsRequest first = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, first.requestCode);
        assertArrayEquals(new String[]{FINE}, first.requestedPermissions);

        answer(a, true);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertNotSame(first, shadowOf(a).getLastRequestedPermission());

        answer(a, false);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent settings = next(a);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
    }

    /** J5: a grant runs the settings check; its resolution (1000) starts updates on OK, a cancel offers the location settings. */
    @Test
    public void grantResolutionOkAndCancel() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity a = main();
        grantLocation();
        a.onRequestPermissionsResult(1, new String[]{FINE}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(1000, shadowOf(a).getLastIntentSenderRequest().requestCode);

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(a).callOnActivityResult(1000, Activity.RESULT_OK, null);
        idle();
        sendFix(24.5, 46.25);
        assertEquals("24.5, 46.25", ((TextView) a.findViewById(R.id.locationLabel)).getText().toString());

        shadowOf(a).callOnActivityResult(1000, Activity.RESULT_CANCELED, null);
        idle();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(a).getAction());
    }

    /** J5: on the map tab a fix moves the camera only while "mapmove" is on. */
    @Test
    public void mapFollowsFixOnlyWhenMapMoveIsOn() {
        grantLocation();
        MainActivity a = main();
        click(a.findViewById(R.id.tab3));
        com.google.android.gms.maps.GoogleMap map = MainTabsTest.map(a);
        sendFix(24.5, 46.25);
        assertEquals(0, map.getCameraPosition().target.latitude, 0);
        prefs().edit().putBoolean("mapShouldMove", true).commit();
        sendFix(21.5, 39.25);
        assertEquals(21.5, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(39.25, map.getCameraPosition().target.longitude, 1e-9);
    }

    static Location at(double lat, double lng) {
        Location l = new Location("");
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    /** J5 rules: distances in whole km or m (null gives empty), and the bearing in -180..180 from north. */
    @Test
    public void distanceAndBearingRules() {
        Location o = at(0, 0);
        assertEquals("111 كم", LocationUtils.getDistanceFromTwoLocations(o, at(0, 1)));
        assertEquals("556 م", LocationUtils.getDistanceFromTwoLocations(o, at(0, 0.005)));
        assertEquals("", LocationUtils.getDistanceFromTwoLocations(null, o));
        assertArrayEquals(new String[]{"1", "كم"}, LocationUtils.getDistanceFromTwoLocationsParted(o, at(0, 0.0179)));
        assertArrayEquals(new String[]{"", ""}, LocationUtils.getDistanceFromTwoLocationsParted(o, null));
        assertEquals(90, LocationUtils.getBearing(o, at(0, 1)), 1e-3);
        assertEquals(-90, LocationUtils.getBearing(o, at(0, -1)), 1e-3);
        assertEquals(180, Math.abs(LocationUtils.getBearing(o, at(-1, 0))), 1e-3);
        assertEquals(45, LocationUtils.getBearing(o, at(0.001, 0.001)), 0.01);
    }
}
