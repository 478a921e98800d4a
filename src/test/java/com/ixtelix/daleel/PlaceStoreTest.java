/*
 * Checks the Realm-backed place store through the RealmUtils singleton: distance ordering, type
 * filters, text search and bounds queries over the seeded places, then adds, deletes, bookmarks
 * and their persistence. Reordering and writes complete asynchronously, so each is followed by
 * idle before results are read. Lists fetched before a write are read again afterwards, so they
 * must stay live.
 */
package com.ixtelix.daleel;

import static org.junit.Assert.*;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.ixtelix.daleel.Utils.Realm.Place;
import com.ixtelix.daleel.Utils.Realm.RealmUtils;

import io.realm.Realm;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PlaceStoreTest extends AppTestBase {

    static List<Integer> ids(List<Place> places) {
        return places.stream().map(Place::getId).collect(Collectors.toList());
    }

    /** J19: reorder by distance, type filters, search by name or city, places in inclusive bounds. */
    @Test
    public void queriesFollowDistanceAndFilters() {
        RealmUtils store = RealmUtils.getInstance();
        Location jeddah = new Location("");
        jeddah.setLatitude(21.5433);
        jeddah.setLongitude(39.1728);
        boolean[] done = {false};
        // A one-element array lets the lambda set the flag; it proves the completion callback ran
        // once the looper went idle.
        store.reorderPlaces(jeddah, () -> done[0] = true);
        idle();
        assertTrue(done[0]);
        List<Place> all = store.getPlacesWithType(0);
        // Type 0 returns 53 seeded places with 4102 nearest to Jeddah, and the loop checks every
        // neighbouring pair is non-decreasing in distance.
        assertEquals(53, all.size());
        assertEquals(4102, all.get(0).getId());
        for (int i = 1; i < all.size(); i++) {
            assertTrue(all.get(i - 1).getLoc().distanceTo(jeddah) <= all.get(i).getLoc().distanceTo(jeddah));
        }
        // 11.1 m and 10.6 m away, the farther one stored first: the nearer one still leads.
        store.addPlaces(new ArrayList<>(Arrays.asList(new Place(0, "أ", "جدة", 21.5434, 39.1728, 6, 0), new Place(0, "ب", "جدة", 21.543396, 39.1728, 6, 0))), null);
        store.reorderPlaces(jeddah, null);
        idle();
        // The two new places get ids 22840 and 22841 in insertion order; type 205 lists them even
        // though they were stored with type 6, and the reorder puts the nearer 22841 first.
        assertEquals(Arrays.asList(22841, 22840), ids(store.getPlacesWithType(205)));
        List<Place> mosques = store.getPlacesWithType(24);
        assertEquals(Arrays.asList(4415, 2790, 5238, 5103, 118), ids(mosques));
        assertEquals(Arrays.asList(2101), ids(store.searchPlacesWithText("زمزم")));
        assertEquals(Arrays.asList(7150), ids(store.searchPlacesWithText("حقل")));
        // The box spans about 0.0006 by 0.0009 degrees, small enough that only places 104 and 118
        // fall inside it.
        LatLngBounds box = new LatLngBounds(new LatLng(24.6306, 46.7124), new LatLng(24.6312, 46.7133));
        assertEquals(Arrays.asList(104, 118), ids(store.getPlacesInBounds(box)));
    }

    /** J19: add (next id), add many (consecutive ids), delete, bookmark toggle; live results; writes survive a new instance. */
    @Test
    public void writesAreLiveAndSurviveReopen() throws Exception {
        RealmUtils store = RealmUtils.getInstance();
        // Both lists are fetched before any write and never re-queried, so the later checks only
        // pass if query results update live.
        List<Place> added = store.getPlacesWithType(205), favourites = store.getPlacesWithType(202);
        assertEquals(0, added.size());
        store.addPlace(new Place(0, "بيت", "الرياض", 24.6, 46.7, 16, 0), null);
        store.addPlaces(new ArrayList<>(Arrays.asList(new Place(0, "بئر", "جدة", 21.5, 39.2, 6, 0), new Place(0, "سد", "أبها", 18.2, 42.5, 26, 0))), null);
        idle();
        // Ids continue from 22840: one single add, then a batch of two, gives 22840, 22841 and
        // 22842.
        assertEquals(Arrays.asList(22840, 22841, 22842), ids(added));
        store.deletePlace(22841, null);
        idle();
        assertEquals(Arrays.asList(22840, 22842), ids(added));
        // Bookmarking toggles: true when the place becomes a bookmark, false for an id with no
        // place (99999) and, after reopening, false when it is removed.
        assertTrue(store.bookmarkPlaceWithId(22840));
        assertEquals(Arrays.asList(22840), ids(favourites));
        assertFalse(store.bookmarkPlaceWithId(99999));

        // Clearing Realm's private realms cache and the singleton makes getInstance open the
        // database anew, so the checks below read what was stored rather than objects held in
        // memory.
        Field realms = Realm.class.getDeclaredField("realms");
        realms.setAccessible(true);
        ((Map<?, ?>) realms.get(null)).clear();
        setStatic(RealmUtils.class, "single_instance", null);
        RealmUtils reopened = RealmUtils.getInstance();
        assertEquals(Arrays.asList(22840, 22842), ids(reopened.getPlacesWithType(205)));
        assertEquals(Arrays.asList(22840), ids(reopened.getPlacesWithType(202)));
        assertFalse(reopened.bookmarkPlaceWithId(22840));
        assertEquals(0, reopened.getPlacesWithType(202).size());
    }
}
