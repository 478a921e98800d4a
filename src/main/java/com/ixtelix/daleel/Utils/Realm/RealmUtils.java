/*
 * Single shared access point to the default Realm for place data. Reads run synchronously on the
 * Realm opened when getInstance first runs, while writes run in async transactions on a background
 * Realm and report back through the caller's OnSuccess. reorderPlaces ranks every place by
 * distance from the user and stores that rank, and getPlacesWithType then sorts by it. Adds assign
 * ids one above the current maximum, bookmarking toggles a flag in place, and the query methods
 * return live RealmResults from the shared Realm.
 */
package com.ixtelix.daleel.Utils.Realm;

import android.location.Location;

import com.google.android.gms.maps.model.LatLngBounds;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealmUtils {

    /**
     * Opened once and not closed here. A Realm instance is confined to the thread that opened it,
     * so the synchronous methods must run on that thread, and the async calls need that thread to
     * have a Looper.
     */
    Realm realm;
    private static RealmUtils single_instance=null;
    private RealmUtils(){
        realm = Realm.getDefaultInstance();
    }
    public static RealmUtils getInstance()
    {
        // Created lazily without locking, so the thread of the first caller becomes the thread
        // that owns the Realm.
        if (single_instance==null)
            single_instance = new RealmUtils();
        return single_instance;
    }

    // Sort objects in Realm by distance from user.
    public void reorderPlaces(Location userLocation, Realm.Transaction.OnSuccess onSuccess){
        System.out.println("reorder");
        realm.executeTransactionAsync(bgRealm -> {
            // copyFromRealm detaches the results, so they can be sorted as a plain list and
            // changed outside a managed context.
            List<Place> realmUnSortedList = bgRealm.copyFromRealm(bgRealm.where(Place.class).findAll());
            // distanceTo is in metres, compared as floats, so even places a fraction of a metre
            // apart keep their true order.
            Collections.sort(realmUnSortedList, (lhs, rhs) -> Float.compare(lhs.getLoc().distanceTo(userLocation), rhs.getLoc().distanceTo(userLocation)));
            for (int i = 0; i < realmUnSortedList.size(); i++) {
                // The index after sorting becomes the rank. For example, places 5 km, 1 km and 3
                // km away get ranks 2, 0 and 1.
                realmUnSortedList.get(i).setLocationOrderedId(i);
                // An upsert by primary key overwrites each stored place with its ranked copy.
                bgRealm.copyToRealmOrUpdate(realmUnSortedList.get(i));
            }
        }, onSuccess, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                System.out.println("Error");
                System.out.println(error);
            }
        });


    }


    public RealmResults<Place> getPlacesWithType(int option){
        // Ascending rank puts the nearest place first, as last computed by reorderPlaces.
        RealmQuery<Place> query = realm.where(Place.class).sort("locationOrderedId", Sort.ASCENDING);
        // Option 0 returns all places, 202 only bookmarked ones, and 205 those with an id above
        // 22839. Any other value is matched against type, so 3 returns places of type 3.
        return (option == 0) ? query.findAll() :
                (option == 202) ? query.equalTo("bookmarked", 1).findAll() :
                        (option == 205) ? query.greaterThan("id", 22839).findAll() : query.equalTo("type", option).findAll();
    }

    /**
     * The new id is the highest stored id plus 1, or 1 when empty. It is read inside the async
     * write, so two adds in quick succession get different ids.
     */
    public void addPlace(Place place, Realm.Transaction.OnSuccess onSuccess){
        realm.executeTransactionAsync(bgRealm -> {
            Place last = bgRealm.where(Place.class).sort("id", Sort.DESCENDING).findFirst();
            if (last != null) place.setId(last.getId()+1); else place.setId(1);
            // insertOrUpdate copies the unmanaged object into the Realm. The caller's object keeps
            // the assigned id but stays unmanaged.
            bgRealm.insertOrUpdate(place);
        }, onSuccess, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                System.out.println(error);
            }
        });
    }

    public void addPlaces(ArrayList<Place> places, Realm.Transaction.OnSuccess onSuccess){
        realm.executeTransactionAsync(bgRealm -> {
            int newId;
            Place last = bgRealm.where(Place.class).sort("id", Sort.DESCENDING).findFirst();
            if (last != null) newId = last.getId()+1; else newId = 1;
            // Ids run on from the current maximum plus 1, overwriting the ids in the list that was
            // passed in. For example, with a maximum of 40 and three places, they become 41, 42
            // and 43.
            for (Place place: places) place.setId(newId++);
            bgRealm.insertOrUpdate(places);
        }, onSuccess, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                System.out.println(error);
            }
        });
    }

    public void addPlacesKeepingIds(ArrayList<Place> places, Realm.Transaction.OnSuccess onSuccess){
        // Stored rows with the same ids are overwritten. No OnError is passed here, so a failure
        // is not reported to the caller.
        realm.executeTransactionAsync(bgRealm -> bgRealm.insertOrUpdate(places), onSuccess);
    }

    public void deletePlace(int id, Realm.Transaction.OnSuccess onSuccess){
        realm.executeTransactionAsync(bgRealm -> {
            Place place = bgRealm.where(Place.class).equalTo("id", id).findFirst();
            // An unknown id deletes nothing, and onSuccess still runs.
            if (place != null) place.deleteFromRealm();
        }, onSuccess, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                System.out.println(error);
            }
        });
    }

    /**
     * Flips the flag and returns the new state. An unknown id returns false, the same result as a
     * place that is now unbookmarked.
     */
    public boolean bookmarkPlaceWithId(int id){
        Place place = realm.where(Place.class).equalTo("id",id).findFirst();
        if (place != null) {
            // This runs synchronously on the shared Realm, and a managed object can only be
            // changed inside a write transaction.
            realm.beginTransaction();
            place.setBookmarked(!place.getBookmarked());
            realm.commitTransaction();
            return place.getBookmarked();
        }
        return false;
    }

    public RealmResults<Place> searchPlacesWithText(String query) {
        // Matches a substring of either the name or the city, case-sensitive by Realm's default.
        // The result is live and is not sorted by rank.
        return realm.where(Place.class).contains("name", query).or().contains("city", query).findAll();
    }

    public RealmResults<Place> getPlacesInBounds(LatLngBounds bounds){
        // Inclusive box test on the stored coordinates, between the southwest and northeast
        // corners of the bounds.
        return realm.where(Place.class)
                .greaterThanOrEqualTo("latitude",bounds.southwest.latitude).and()
                .lessThanOrEqualTo("latitude",bounds.northeast.latitude).and()
                .greaterThanOrEqualTo("longitude",bounds.southwest.longitude).and()
                .lessThanOrEqualTo("longitude",bounds.northeast.longitude).findAll();
    }


}
