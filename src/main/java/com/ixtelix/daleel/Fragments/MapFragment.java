/*
 * Shows places stored in Realm as markers on a Google Map, and also drives a small compass overlay
 * and search and relocate buttons. The map is taken from the platform MapFragment that is
 * registered in the host activity and requested asynchronously. onMapReady stores it in mMap, and
 * setupMap then wires the listeners, style, traffic and my-location layer, so every public update
 * method returns early while mMap is still null. Each time the camera stops, markers are
 * reconciled with the visible region, and each marker carries its Place as a tag that the info
 * window adapter and click listener read back.
 */
package com.ixtelix.daleel.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.ixtelix.daleel.Activities.MainActivity;
import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.AdsUtils;
import com.ixtelix.daleel.Utils.Constants;
import com.ixtelix.daleel.Utils.Dimensions;
import com.ixtelix.daleel.Utils.Extensions;
import com.ixtelix.daleel.Utils.LocationUtils;
import com.ixtelix.daleel.Utils.Realm.Place;
import com.ixtelix.daleel.Utils.Realm.RealmUtils;
import com.ixtelix.daleel.Utils.SharedPrefUtils;
import com.ixtelix.daleel.Utils.Views.MapInfo;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts as the map's ready callback, camera-idle listener, info window adapter, info-window click
 * listener and long-click listener; setupMap registers all of these except the ready callback,
 * which getMapAsync registers.
 */
public class MapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapLongClickListener {
    
    
    MainActivity mainActivity;
    public static MapFragment newInstance() {
        return new MapFragment();
    }
    GoogleMap mMap;
    ArrayList<Marker> markers = new ArrayList<>();
    RealmResults<Place> places;
    View rootView;
    com.google.android.gms.maps.MapFragment mapFragment;
    Group noteGroup;
    TextView noteLabel;
    ImageView compassBG, compassPointer;
    ImageButton searchBtn, relocateBtn;
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity, because this cast fails for any other activity.
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_map, parent, false);
        initView();
        return rootView;
    }
    
    
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start so the my-location layer is turned on once permission exists. Before
        // the map is ready it returns at once, and setupMap repeats the call later.
        updateMapCurrentLoc();
    }
    
    void initView() {
        assignViews();
        Extensions.SetFonts(noteLabel, mainActivity, "reg");
        setupBottomNavigationBar();
        setOnClickListeners();
    }

    void assignViews() {
        // Looked up in the activity's framework FragmentManager rather than this fragment's child
        // manager. getMapAsync later hands the map to onMapReady.
        mapFragment = (com.google.android.gms.maps.MapFragment) mainActivity.getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        noteGroup = rootView.findViewById(R.id.noteGroup);
        noteLabel = rootView.findViewById(R.id.noteLabel);
        compassBG = rootView.findViewById(R.id.compassBG);
        compassPointer = rootView.findViewById(R.id.compassPointer);
        searchBtn = rootView.findViewById(R.id.searchBtn);
        relocateBtn = rootView.findViewById(R.id.relocateBtn);
    }

    void setupBottomNavigationBar() {
        int pad = Dimensions.getSearchAndRelocateBtnsPadding(mainActivity);
        searchBtn.setPadding(pad, pad, pad, pad);
        relocateBtn.setPadding(pad, pad, pad, pad);
    }
    
    void setOnClickListeners() {
        searchBtn.setOnClickListener(view -> {
            mainActivity.clickTab(MainActivity.TabIndex.DISCOVER);
            // requestFocus returns true only when the search field actually took focus, and only
            // then is the soft keyboard forced visible.
            if (mainActivity.adapter.discoverFragment.searchField.requestFocus()) {
                mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        compassPointer.setOnClickListener(view -> { mainActivity.clickTab(MainActivity.TabIndex.COMPASS); });
        relocateBtn.setOnClickListener(view -> {
            if (LocationUtils.getInstance().isCurrentLocationAvailable() && mMap != null) {
                // The camera moves inside the callback, so the move happens after the ad check
                // finishes rather than immediately.
                AdsUtils.getInstance().checkAndShowAd(() -> moveMapToLocation(LocationUtils.convertToLatLng(LocationUtils.getInstance().getCurrentAvailableLocation())));
            }
        });
        
    }
    
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        setupMap();
    }
    
    void setupMap() {
        // Bottom padding shifts the map's own controls and camera centre up by that many pixels
        // from the bottom edge.
        mMap.setPadding(0,0,0,Dimensions.getMapBottomPadding());
        mMap.setInfoWindowAdapter(this);
        mMap.setOnInfoWindowClickListener(this);
        mMap.setOnCameraIdleListener(this);
        mMap.setOnMapLongClickListener(this);
        // The built-in location button and compass are turned off; relocateBtn and the compass
        // views take their place.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.setIndoorEnabled(false);
        updateMapStyle();
        updateIsTrafficEnabled();
        updateMapCurrentLoc();
    }
    
    
    @SuppressLint("MissingPermission")
    public void updateMapCurrentLoc() {
        if (mMap == null) {return;}
        // The permission is checked through LocationUtils here, which is why the MissingPermission
        // lint warning is suppressed on this method.
        if (!LocationUtils.getInstance().isLocationPermissionGranted()) {return;}
        mMap.setMyLocationEnabled(true);
    }
    public void updateMapStyle() {
        if (mMap == null) {return;}
        // A stored value that matches none of the three constants leaves the current map type and
        // style unchanged. Passing null to setMapStyle resets the map to its default styling.
        switch (SharedPrefUtils.getInstance().getMapStyle(mainActivity)) {
            case Constants.NIGHT_MAP_STYLE:
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mainActivity, R.raw.style_night));
                break;
            case Constants.SATELLITE_MAP_STYLE:
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                mMap.setMapStyle(null);
                break;
            case Constants.NORMAL_MAP_STYLE:
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mMap.setMapStyle(null);
                break;
        }
    }

    public void updateIsTrafficEnabled() {
        if (mMap == null) {return;}
        boolean enabled = SharedPrefUtils.getInstance().getIsTrafficEnabled(mainActivity);
        mMap.setTrafficEnabled(enabled);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        Extensions.vibrate(mainActivity);
        mainActivity.presentAddPlaceFragment(latLng);
    }
    
    
    @Override
    public void onCameraIdle() {
        // Markers are shown only at zoom 12 or closer. For example, at zoom 14 markers outside the
        // new bounds are dropped and places inside are queried and added. At zoom 11.5 the note is
        // shown and every marker is removed.
        if (mMap.getCameraPosition().zoom >= 12) {
            LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
            // Removing out-of-bounds markers first leaves only in-bounds markers in the list,
            // which addNewMarkers then checks against to skip places already drawn.
            removeOldMarkers(bounds);
            places = RealmUtils.getInstance().getPlacesInBounds(bounds);
            if (places.size() == 0) {
                showMapNoteWithText(getString(R.string.noPlacesMap));
            }else {
                hideMapNote();
            }
            addNewMarkers();
        }else{
            showMapNoteWithText(getString(R.string.zoomToSeePlaces));
            // zoom is too low
            for (Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
        }
    }

    void removeOldMarkers(LatLngBounds bounds) {
        // An explicit iterator is used so markers can be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<Marker> iter = markers.iterator();
        while (iter.hasNext()) {
            Marker marker = iter.next();
            if (!bounds.contains(marker.getPosition())) {
                marker.remove();
                iter.remove();
            }
        }
    }

    /**
     * Compares every queried place with every current marker, which costs places × markers checks,
     * and adds a marker only for places not yet drawn. The cast of each tag to Place holds because
     * this is the only place markers are created, and each one is tagged right after it is added.
     */
    void addNewMarkers() {
        for (Place place : places) {
            boolean shouldAdd = true;
            for (Marker marker : markers) {
                if (((Place)marker.getTag()).getId() == place.getId()) {
                    shouldAdd = false;
                }
            }
            if (shouldAdd) {
                Marker newMarker = mMap.addMarker(place.getMarker());
                newMarker.setTag(place);
                markers.add(newMarker);
            }
        }
    }

    void showMapNoteWithText(String text) {
        noteLabel.setText(text);
        noteGroup.setVisibility(View.VISIBLE);
    }
    void hideMapNote() {
        // INVISIBLE rather than GONE keeps the note's layout space reserved.
        noteGroup.setVisibility(View.INVISIBLE);
    }
    
    
    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow supplies the whole window
        return null;
    }
    @Override
    public View getInfoWindow(Marker marker) {
        // A non-null view from getInfoWindow replaces the whole default window, so getInfoContents
        // is never consulted.
        return new MapInfo(mainActivity, (Place) marker.getTag());
    }
    @Override
    public void onInfoWindowClick(Marker marker) {
        mainActivity.presentPlaceDetailsFragment((Place) marker.getTag());
    }
    public void moveMapToLocation(LatLng latLng) {
        if (mMap != null) {
            // moveCamera jumps without animation to zoom 16, centred on latLng, with a tilt of 90
            // requested.
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().tilt(90).target(latLng).zoom(16f).build()));
        }
    }
    
    public void updateCompass(float degree) {
        // The dial turns opposite to the heading; for a heading of 30 it is rotated to -30.
        compassBG.setRotation(-degree);
        if (LocationUtils.getInstance().isCurrentLocationAvailable() && LocationUtils.getInstance().isTargetPlaceAvailable()) {
            // The pointer shows the bearing to the target relative to the heading. For example, a
            // bearing of 90 with a heading of 30 rotates it to 60. Without both a current location
            // and a target, it keeps its last rotation.
            compassPointer.setRotation(LocationUtils.getBearing(LocationUtils.getInstance().getCurrentAvailableLocation(), LocationUtils.getInstance().getTargetPlace().getLoc()) - degree);
        }
    }
    public void updateTarget() {
        if (LocationUtils.getInstance().isTargetPlaceAvailable()) {
            compassPointer.setAlpha(1.f);
        }else {
            // With no target, the pointer is dimmed to 20% opacity and reset to point straight up.
            compassPointer.setAlpha(0.2f);
            compassPointer.setRotation(0);
        }
    }
    
}
