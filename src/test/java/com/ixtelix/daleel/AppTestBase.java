/*
 * Base class for the app tests. Before every test it nulls the app's static singletons by
 * reflection, so each test builds fresh ones. It also offers helpers that drive the main looper,
 * click views, read the latest dialog, set preferences, grant location and feed GPS fixes.
 * launchMain seeds preferences and then builds and idles MainActivity. sendFix delivers a location
 * through the shadow LocationManager and idles, so the screen has reacted before the test reads
 * it.
 */
package com.ixtelix.daleel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.ixtelix.daleel.Activities.MainActivity;
import com.ixtelix.daleel.Utils.AdsUtils;
import com.ixtelix.daleel.Utils.AlertsManager;
import com.ixtelix.daleel.Utils.Db.DatabaseAccess;
import com.ixtelix.daleel.Utils.IAPManager;
import com.ixtelix.daleel.Utils.LocationUtils;
import com.ixtelix.daleel.Utils.Realm.RealmUtils;
import com.ixtelix.daleel.Utils.ScrollPositionsManager;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Shared start for the tests: the app's singletons outlive one test in Robolectric's sandbox, so
 * each test begins from a fresh launch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void resetApp() throws Exception {
        // Each listed class keeps its instance in a static field named single_instance, while
        // DatabaseAccess uses instance. A renamed field makes getDeclaredField throw and fails
        // every test.
        for (Class<?> c : new Class<?>[]{AdsUtils.class, AlertsManager.class, IAPManager.class, LocationUtils.class, RealmUtils.class, ScrollPositionsManager.class}) {
            setStatic(c, "single_instance", null);
        }
        setStatic(DatabaseAccess.class, "instance", null);
        Robolectric.setupContentProvider(PicassoProvider.class);
        app = RuntimeEnvironment.getApplication();
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static void idle() {
        // This runs only tasks that are due now, and the clock does not move, so delayed work
        // needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View v) {
        // Idling after the click lets the work it posted run before the caller asserts.
        v.performClick();
        idle();
    }

    /** The main map, once MainActivity's map fragment hands it over. */
    protected static GoogleMap map(MainActivity a) {
        // An array lets the callback set the map. The result is null if getMapAsync has not called
        // back by the time idle returns.
        GoogleMap[] m = new GoogleMap[1];
        ((MapFragment) a.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(g -> m[0] = g);
        idle();
        return m[0];
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String message() {
        // This expects a dialog with a message view, and throws if none was shown.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    protected static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Sets the stored launch count, so that the next launch counts one more. */
    protected void setLaunchCount(int count) {
        // commit writes synchronously, so an activity built right after sees the new count.
        prefs().edit().putInt("launchCounter", count).commit();
    }

    protected android.content.SharedPreferences prefs() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(app);
    }

    protected void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Launches MainActivity as a later launch (no first-launch prompt), laid out at phone size. */
    protected ActivityController<MainActivity> launchMain() {
        AdsUtils.init(app); // as the splash does before MainActivity
        // The count is set only when none is stored, so a count chosen by the test is kept.
        if (prefs().getInt("launchCounter", 0) == 0) setLaunchCount(1);
        prefs().edit().putBoolean("shouldShowRateAlert", true).putBoolean("shouldShowRemoveAdsAd", false).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** A GPS fix as the device would report it. */
    protected Location sendFix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        // The fix carries the current time and a 5 m accuracy, like a fresh device reading.
        location.setAccuracy(5);
        return sendFix(location);
    }

    protected Location sendFix(Location location) {
        // The shadow delivers the location to the listeners registered with the LocationManager,
        // and the idle lets their posted work run.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
        return location;
    }
}
