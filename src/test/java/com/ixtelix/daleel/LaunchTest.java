package com.ixtelix.daleel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.ixtelix.daleel.Activities.MainActivity;
import com.ixtelix.daleel.Activities.SplashActivity;
import com.ixtelix.daleel.Utils.AdsUtils;
import com.ixtelix.daleel.Utils.Db.DatabaseAccess;
import com.ixtelix.daleel.Utils.Realm.Place;
import com.ixtelix.daleel.Utils.Realm.RealmUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;
import java.util.TreeSet;

/** J1: the splash shows the loaded interstitial and opens MainActivity once it closes. */
public class LaunchTest extends AppTestBase {

    @Test
    public void splashShowsLoadedInterstitialThenOpensMain() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(app instanceof DaleelApplication);
        idle();
        idle();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    /** J1: an ad that loads while the splash is not in front is not shown, and the timer still opens MainActivity. */
    @Test
    public void splashAwayWhileAdLoadsOpensMainOnTime() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create().start();
        idleFor(3);
        splash.resume();
        idleFor(2);
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** J1/J2: with no interstitial MainActivity opens after 5 s; with no old database the flag is set at once. */
    @Test
    public void splashWithoutAdOpensMainAfterFiveSeconds() {
        prefs().edit().putBoolean("adsIsRemoved", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(prefs().getBoolean("didMigrateToRealm", false));
        idleFor(4);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(1);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** J1: back on the splash closes it, and MainActivity does not open later. */
    @Test
    public void backClosesSplash() {
        prefs().edit().putBoolean("adsIsRemoved", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        idleFor(6);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** J2: only old places above 22839 move into Realm with ids and saved flag; then the file goes, the flag is set and a waiting MainActivity start goes ahead. */
    @Test
    public void oldSavedPlacesMoveIntoRealm() {
        File old = app.getDatabasePath("settings.db");
        old.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
        db.execSQL("CREATE TABLE places(id INTEGER PRIMARY KEY, name TEXT, city TEXT, type INTEGER, lat REAL, lng REAL, saved INTEGER)");
        db.execSQL("INSERT INTO places VALUES (500,'a','b',2,24.1,46.1,1),(22839,'c','d',2,24.2,46.2,1),(30001,'e','f',6,24.3,46.3,1),(30002,'g','h',7,24.4,46.4,0)");
        db.close();
        AdsUtils.init(app);
        idle();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle();
        assertEquals("[30001, 30002]", ids(RealmUtils.getInstance().getPlacesWithType(205)));
        assertEquals("[30001]", ids(RealmUtils.getInstance().getPlacesWithType(202)));
        assertFalse(old.exists());
        assertTrue(prefs().getBoolean("didMigrateToRealm", false));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** J2: DatabaseAccess copies assets/settings.db when missing and reads its columns in order; addPlaces inserts five rows. */
    @Test
    public void databaseAccessCopiesAssetAndAddsPlaces() {
        assertFalse(app.getDatabasePath("settings.db").exists());
        DatabaseAccess access = DatabaseAccess.getInstance(app);
        assertTrue(app.getDatabasePath("settings.db").exists());
        List<Place> saved = access.getAllSavedPlaces();
        assertEquals("[22840, 22841]", ids(saved));
        Place first = saved.get(0);
        assertEquals("تبوك", first.getCity());
        assertEquals(28.65, first.getLatitude(), 1e-9);
        assertEquals(35.3, first.getLongitude(), 1e-9);
        assertTrue(first.getBookmarked());
        access.addPlaces();
        assertEquals(7, access.getAllSavedPlaces().size());
    }

    private static String ids(List<Place> places) {
        TreeSet<Integer> ids = new TreeSet<>();
        for (Place p : places) ids.add(p.getId());
        return ids.toString();
    }
}
