/*
 * Shows an overlay form for adding a place: a name, a city, a type chosen in a spinner and a pair
 * of coordinates, beside a small map whose camera centre picks the point. The location passed to
 * newInstance fills the coordinate fields and places the marker. After that, each camera move
 * re-centres the marker, rewrites the fields and fades the currentLoc label in when the point is
 * within 10 m of the device. The add button checks that every field is filled, stores a Place
 * through RealmUtils and then closes after any pending ad. Text sizes come from the name field's
 * height once the first layout pass has run.
 */
package com.ixtelix.daleel.Fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixtelix.daleel.Activities.MainActivity;
import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.Adapters.TypeSpinnerAdapter;
import com.ixtelix.daleel.Utils.AdsUtils;
import com.ixtelix.daleel.Utils.AlertsManager;
import com.ixtelix.daleel.Utils.Constants;
import com.ixtelix.daleel.Utils.Extensions;
import com.ixtelix.daleel.Utils.LocationUtils;
import com.ixtelix.daleel.Utils.Realm.Place;
import com.ixtelix.daleel.Utils.Realm.RealmUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddFragment extends Fragment implements OnMapReadyCallback {

    MainActivity activity;

    View rootView;

    SupportMapFragment mapFragment;
    GoogleMap mMap;
    /**
     * Location read from the "loc" argument; it stays null when none was passed, and then no
     * marker is added and the camera keeps its starting position.
     */
    LatLng sentTargetLoc;
    Marker marker;
    /**
     * Camera target from the latest camera move; it is set only inside the camera-move listener in
     * onMapReady.
     */
    LatLng locationToAdd;

    EditText name;
    EditText city;
    Spinner type;
    EditText lat;
    EditText lng;
    TextView currentLoc;
    TextView addBtn;

    //init
    public static AddFragment newInstance(LatLng targetLoc) {
        // The point is stored under "loc", and getAndUpdateTargetLocation reads it back once the
        // view is built, so a null point leaves the fields empty.
        AddFragment f = new AddFragment();
        Bundle args = new Bundle();
        args.putParcelable("loc", targetLoc);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be MainActivity; the reference is used for fonts, the
        // spinner adapter, the add callback and dismiss.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add, container, false);
        // initView uses rootView, so the inflate must come first.
        initView();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //disable touchPassThrough
        view.setOnTouchListener((v1, event) -> true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the fragment in the map container when one is found, through
        // moveMapToMapFragment.
        moveMapToMapFragment();
    }

    //init
    void initView() {
        // View fields must be assigned before fonts, the layout listener and the click listeners
        // use them.
        assignViews();
        setFonts();
        //adjust fonts to height
        name.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once: the listener removes itself on the first layout, when the name field
                // finally has a height.
                name.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Text size is 35% of the field's height in pixels, so a 120 px field gives 42 px
                // text and a 46.2 px button label; a zero height falls back to the currentLoc
                // label's size.
                float defaultSize = (float) (name.getHeight() * 0.35);
                if (defaultSize == 0) {
                    defaultSize = currentLoc.getTextSize();
                }

                name.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                city.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);

                // The list copies Constants.titles and adds one entry in front and one at the end.
                // Spinner position 0 is therefore the placeholder that addBtnClicked rejects, and
                // position i from 1 up maps to titles[i-1]. The adapter is built here because it
                // takes the computed size.
                List<String> typeList = new ArrayList<>(Arrays.asList(Constants.titles));
                typeList.add(0, "النوع");
                typeList.add("أخرى");
                TypeSpinnerAdapter dataAdapter = new TypeSpinnerAdapter(activity, android.R.layout.simple_spinner_item, typeList, defaultSize);
                type.setAdapter(dataAdapter);
                lat.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                lng.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);

                addBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (defaultSize * 1.1));
            }
        });
        // initMap only starts the asynchronous map load; its callback onMapReady reads
        // sentTargetLoc.
        initMap();
        getAndUpdateTargetLocation();
        setOnClickListeners();
    }

    void assignViews() {
        name = rootView.findViewById(R.id.nameEditText);
        city = rootView.findViewById(R.id.cityEditText);
        type = rootView.findViewById(R.id.typeEditText);
        lat = rootView.findViewById(R.id.latEditText);
        lng = rootView.findViewById(R.id.lngEditText);
        currentLoc = rootView.findViewById(R.id.currentLocLabel);
        addBtn = rootView.findViewById(R.id.addBtn);
    }

    void setFonts() {
        Extensions.SetFonts(rootView.findViewById(R.id.title), activity, "bold");
        Extensions.SetFonts(rootView.findViewById(R.id.des), activity, "reg");
        Extensions.SetFonts(name, activity, "reg");
        Extensions.SetFonts(city, activity, "reg");
        Extensions.SetFonts(lat, activity, "reg");
        Extensions.SetFonts(lng, activity, "reg");
        Extensions.SetFonts(currentLoc, activity, "reg");
        Extensions.SetFonts(addBtn, activity, "bold");
    }

    void getAndUpdateTargetLocation() {
        // Acts only when a point was passed; otherwise the coordinate fields stay empty and the
        // label keeps its layout visibility.
        if (getArguments() != null && getArguments().getParcelable("loc") != null) {
            sentTargetLoc = getArguments().getParcelable("loc");
            // The LatLng is wrapped in a Location so distanceTo can give the metres to
            // LocationUtils' current position; under 10 m shows the label, otherwise it is hidden
            // but keeps its space.
            Location check = new Location("");
            check.setLatitude(sentTargetLoc.latitude);
            check.setLongitude(sentTargetLoc.longitude);
            if (LocationUtils.getInstance().getCurrentAvailableLocation() != null &&
                    LocationUtils.getInstance().getCurrentAvailableLocation().distanceTo(check) < 10) {
                currentLoc.setVisibility(View.VISIBLE);
            } else {
                currentLoc.setVisibility(View.INVISIBLE);
            }
            lat.setText(String.valueOf(Extensions.round(sentTargetLoc.latitude, 7)));
            lng.setText(String.valueOf(Extensions.round(sentTargetLoc.longitude, 7)));
        }
    }

    //listeners
    void setOnClickListeners() {
        // A tap on the shaded background closes the form without saving.
        rootView.findViewById(R.id.shadowBG).setOnClickListener(v -> dismiss());
        addBtn.setOnClickListener(v -> addBtnClicked());
    }

    void addBtnClicked() {
        // All four text fields must be non-empty and a real type chosen, meaning a spinner
        // position above 0.
        if (!name.getText().toString().equals("") && !city.getText().toString().equals("") &&
                type.getSelectedItemPosition() != 0 &&
                !lat.getText().toString().equals("") && !lng.getText().toString().equals("")) {
            // The Place stores the spinner position as its type, and the callback given to
            // addPlace refreshes the visible cells of the activity's discover fragment.
            RealmUtils.getInstance().addPlace(new Place(0, name.getText().toString(), city.getText().toString(), Double.parseDouble(lat.getText().toString()), Double.parseDouble(lng.getText().toString()), type.getSelectedItemPosition(), 0), () -> activity.adapter.discoverFragment.updateAllVisibleCells());
            // Both outcomes pass through checkAndShowAd, and the follow-up, either closing or the
            // missing-fields alert, runs in its callback.
            AdsUtils.getInstance().checkAndShowAd(() -> {
                dismiss();
            });
        } else {
            AdsUtils.getInstance().checkAndShowAd(() -> {
                AlertsManager.getInstance().showMissingFieldsAlert(activity);
            });
        }
    }

    //map
    void initMap() {
        // A new SupportMapFragment goes into the mapAdd container through the child manager, so it
        // lives inside this fragment's own view.
        mapFragment = SupportMapFragment.newInstance();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.mapAdd, mapFragment);
        fragmentTransaction.commit();
        mapFragment.getMapAsync(this);
    }

    void moveMapToMapFragment() {
        // A null manager means the fragment is not attached, and nothing is removed; otherwise
        // whatever fragment sits in mapAdd is removed.
        if (getFragmentManager() != null) {
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapAdd);
            if (mapFragment != null) {
                getFragmentManager().beginTransaction().remove(mapFragment).commit();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);

        mMap.setIndoorEnabled(false);

        // Returning true consumes marker taps, so the default info window and camera move do not
        // happen.
        mMap.setOnMarkerClickListener(marker -> true);
        // A tap moves the camera to the tapped point, which in turn runs the camera-move listener
        // below.
        mMap.setOnMapClickListener(this::moveMapToLocation);

        mMap.setOnCameraMoveListener(() -> {
            // The camera centre is the chosen point: the marker follows it, the label fades in
            // within 10 m of the device, and the fields show the point to 7 decimals.
            locationToAdd = mMap.getCameraPosition().target;
            Location check = new Location("");
            check.setLatitude(locationToAdd.latitude);
            check.setLongitude(locationToAdd.longitude);
            if (LocationUtils.getInstance().getCurrentAvailableLocation() != null &&
                    LocationUtils.getInstance().getCurrentAvailableLocation().distanceTo(check) < 10) {
                Extensions.FadeIn(currentLoc, 0.9f);
            } else {
                Extensions.FadeOut(currentLoc);
            }
            marker.setPosition(locationToAdd);
            lat.setText(String.valueOf(Extensions.round(locationToAdd.latitude, 7)));
            lng.setText(String.valueOf(Extensions.round(locationToAdd.longitude, 7)));
        });

        // Without a passed point the camera stays where the map starts.
        if (sentTargetLoc != null) {
            moveMapToLocation(sentTargetLoc);
        }

        // The marker size depends on the map view's height, so it is computed here, once the map
        // is ready.
        addMyLocMarker();
        updateMapCurrentLoc();
    }

    void addMyLocMarker() {
        Bitmap pinBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.pin)).getBitmap(); //147  176
        // Pin height is 37% of the map view's height, and the width keeps the 147:176 ratio. A 400
        // px map gives a height of 148 px and a width of (int)21756.0 / 176 = 123 px.
        int pinWidth = (int) (mapFragment.getView().getHeight() * 0.37 * 147) / 176;
        int pinHeight = (int) (mapFragment.getView().getHeight() * 0.37);
        Bitmap markerIcon = resizeBitmap(pinBitmap, pinWidth, pinHeight);
        // The marker exists only when a point was passed; the camera listener moves this same
        // marker.
        if (sentTargetLoc != null) {
            marker = mMap.addMarker(new MarkerOptions()
                    .position(sentTargetLoc)
                    .icon(BitmapDescriptorFactory.fromBitmap(markerIcon))
                    .alpha(0.85f)
                    .flat(false));
        }
    }

    void updateMapCurrentLoc() {
        if (mMap != null) {
            // The device-location layer is turned on only when permission is granted; the early
            // return changes nothing else.
            if (LocationUtils.getInstance().isLocationPermissionGranted()) {
                mMap.setMyLocationEnabled(true);
            } else return;
        }
    }

    void moveMapToLocation(LatLng location) {
        if (mMap != null) {
            // Jumps without animation to zoom 16 with a requested tilt of 90°.
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder().tilt(90f).
                            target(location).
                            zoom(16f).
                            build()));
        }
    }

    //abstraction
    void dismiss() {
        // The activity flag is cleared before the removal is committed; the removal plays the fade
        // animations.
        activity.isAddPlaceFragmentPresented = false;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        fragmentTransaction.remove(this).commit();
    }

    //helpers
    Bitmap resizeBitmap(Bitmap bitmapIn, int newWidth, int newHeight) {
        // Scales by separate x and y ratios about the output's centre: the source is drawn centred
        // there (halves use integer division) and the matrix resizes it to newWidth by newHeight.
        // For 147x176 into 123x148, ratioX is about 0.837, and the left edge at 61.5 - 73 = -11.5
        // maps to about 0.4; the filter flag smooths the scaling.
        Bitmap bitmapOut = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        float ratioX = newWidth / (float) bitmapIn.getWidth();
        float ratioY = newHeight / (float) bitmapIn.getHeight();
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(bitmapOut);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmapIn, middleX - bitmapIn.getWidth() / 2, middleY - bitmapIn.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return bitmapOut;
    }

}
