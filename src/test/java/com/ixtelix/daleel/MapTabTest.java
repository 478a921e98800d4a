/*
 * Tests the map tab of MainActivity: markers and notes that depend on camera zoom and area, and
 * the relocate, long-press, compass and search controls. It also covers map style, traffic and
 * my-location settings, and the path from a place's details to the map. launch stores the activity
 * and its GoogleMap in fields that every helper uses, so it must run first in each test. Camera
 * moves go through move, which idles afterwards so that camera listeners react before the asserts.
 * The map view comes from the framework fragment manager, while the details and add screens sit in
 * the support manager's fragmentFrame.
 */
package com.ixtelix.daleel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.ixtelix.daleel.Activities.MainActivity;
import com.ixtelix.daleel.Fragments.AddFragment;
import com.ixtelix.daleel.Fragments.DetailsFragment;
import com.ixtelix.daleel.Utils.LocationUtils;
import com.ixtelix.daleel.Utils.Views.MapInfo;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;

public class MapTabTest extends AppTestBase {

    MainActivity a;
    GoogleMap map;

    void launch() {
        a = launchMain().get();
        map = map(a);
    }

    void tab(int i) {
        // Index i equals the pager position: 0 is discover, 1 the compass, 2 the map and 3 the
        // more list.
        click(a.findViewById(new int[]{R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4}[i]));
    }

    void move(double lat, double lng, float zoom) {
        // Tilt and bearing are fixed at 0, so only the target and the zoom vary between calls.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lng), zoom, 0)));
        idle();
    }

    ViewGroup mapView() {
        // The map fragment is found through getFragmentManager, not the support manager used for
        // details and add.
        return (ViewGroup) a.getFragmentManager().findFragmentById(R.id.map).getView();
    }

    View mapTab(int id) {
        return a.adapter.mapFragment.getView().findViewById(id);
    }

    void assertNote(int text) {
        assertEquals(View.VISIBLE, mapTab(R.id.noteGroup).getVisibility());
        assertEquals(a.getString(text), ((TextView) mapTab(R.id.noteLabel)).getText().toString());
    }

    void assertCamera(double lat, double lng) {
        assertEquals(lat, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(lng, map.getCameraPosition().target.longitude, 1e-6);
        // The zoom must be exactly 16, the level that relocate and open on map are expected to
        // use.
        assertEquals(16, map.getCameraPosition().zoom, 0);
    }

    /** J13: at zoom 16 over a bundled place its marker's info window (MapInfo) opens its details. */
    @Test
    public void markerInfoWindowOpensDetails() {
        launch();
        tab(2);
        move(24.6312, 46.7133, 16);
        assertEquals(View.INVISIBLE, mapTab(R.id.noteGroup).getVisibility());
        // After this click, the map view's first child is expected to be the MapInfo window.
        click(mapView());
        View info = mapView().getChildAt(0);
        assertTrue(info instanceof MapInfo);
        click(info);
        DetailsFragment details = (DetailsFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragmentFrame);
        assertTrue(((TextView) details.getView().findViewById(R.id.name)).getText().toString().endsWith("المصمك"));
    }

    /** J13 rule: below zoom 12 the markers go and the zoom note shows; an empty area shows the no-places note. */
    @Test
    public void notesFollowZoomAndArea() {
        launch();
        tab(2);
        assertNote(R.string.zoomToSeePlaces);
        move(24.6312, 46.7133, 16);
        // Zooming out to 11 brings the note back. The click that follows then leaves the map view
        // with no child, so no marker window opens.
        move(24.6312, 46.7133, 11);
        assertNote(R.string.zoomToSeePlaces);
        click(mapView());
        assertEquals(0, mapView().getChildCount());
        // An area with no places at zoom 16 shows the no-places note instead.
        move(20, 60, 16);
        assertNote(R.string.noPlacesMap);
    }

    /** J13: relocate, long press (add place), compass overlay, compass pointer and search buttons. */
    @Test
    public void mapControls() {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors are added before launch, so they are available when the compass starts
        // listening.
        sensors.addSensor(acc);
        sensors.addSensor(mag);
        grantLocation();
        launch();
        sendFix(24.64, 46.72);
        tab(2);
        move(21, 39, 5);
        click(mapTab(R.id.relocateBtn));
        // Relocate moves from another area at zoom 5 to the last fix at zoom 16.
        assertCamera(24.64, 46.72);

        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{0, 0, 9.8f}).build());
        // Gravity along z and a field whose horizontal part lies along +x put magnetic north on
        // the device's +x axis, so the top of the device faces west. The expected background
        // rotation is -270 within half a degree.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(mag, new float[]{30, 0, -40}).build());
        assertEquals(-270, mapTab(R.id.compassBG).getRotation(), 0.5);

        move(24.7, 46.8, 16);
        mapView().performLongClick();
        idle();
        AddFragment add = (AddFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragmentFrame);
        // The add form is filled from the camera target the long press happened over.
        assertEquals("24.7", ((EditText) add.getView().findViewById(R.id.latEditText)).getText().toString());
        assertEquals("46.8", ((EditText) add.getView().findViewById(R.id.lngEditText)).getText().toString());
        click(add.getView().findViewById(R.id.shadowBG));

        click(mapTab(R.id.compassPointer));
        // The compass pointer switches to pager position 1, and the search button switches to 0
        // with focus in the search field.
        assertEquals(1, a.viewPager.getCurrentItem());
        tab(2);
        click(mapTab(R.id.searchBtn));
        assertEquals(0, a.viewPager.getCurrentItem());
        assertTrue(a.adapter.discoverFragment.getView().findViewById(R.id.searchField).hasFocus());
    }

    /** J13: stored night style and traffic applied, satellite from the more tab's picker; my-location layer once permitted. */
    @Test
    public void styleTrafficAndMyLocationLayer() {
        prefs().edit().putInt("mapStyle", 2).putBoolean("isTrafficEnabled", true).commit();
        launch();
        // Stored style 2 keeps the normal map type with a custom style set.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertNotNull(map.getMapStyle());
        assertTrue(map.isTrafficEnabled());
        assertFalse(map.isMyLocationEnabled());
        grantLocation();
        // A grant result of 0 is PERMISSION_GRANTED. The layer turns on only after this callback,
        // not from the grant alone.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        assertTrue(map.isMyLocationEnabled());
        tab(3);
        ViewGroup more = a.findViewById(R.id.moreLV);
        ArrayList<View> found = new ArrayList<>();
        more.findViewsWithText(found, "نوع الخريطة", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.getParent() != more) row = (View) row.getParent();
        click(row);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing item 1 in the picker gives satellite with no custom style.
        picker.getListView().performItemClick(picker.getListView().getChildAt(1), 1, 1);
        idle();
        tab(2);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertNull(map.getMapStyle());
    }

    void openFirstPlaceOnMap() {
        ViewGroup rows = a.adapter.discoverFragment.getView().findViewById(R.id.discoverLV);
        // Clicks the first cell of the first section row, then uses open on map from its details.
        click(((ViewGroup) rows.getChildAt(0).findViewById(R.id.discoverLV)).getChildAt(0));
        DetailsFragment details = (DetailsFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragmentFrame);
        click(details.getView().findViewById(R.id.clickMap));
        // Opening on the map closes details, selects pager position 2 and centres the camera on
        // the place.
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.fragmentFrame));
        assertEquals(2, a.viewPager.getCurrentItem());
        assertCamera(24.6312, 46.7133);
    }

    /** J10: open on map from details selects the map tab and moves the camera to the place; the target is set only with a location. */
    @Test
    public void detailsOpenOnMap() {
        grantLocation();
        launch();
        openFirstPlaceOnMap();
        // Without a fix, no target place is set.
        assertFalse(LocationUtils.getInstance().isTargetPlaceAvailable());
        tab(0);
        sendFix(24.64, 46.72);
        openFirstPlaceOnMap();
        assertEquals(104, LocationUtils.getInstance().getTargetPlace().getId());
        // With a fix, the place becomes the target and the compass pointer is fully opaque.
        assertEquals(1, mapTab(R.id.compassPointer).getAlpha(), 0);
    }
}
