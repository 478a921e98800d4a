/*
 * Shows one place, passed in as a parcelable argument, as an overlay over a shadow background: its
 * name, city, coordinates, distance from the current location and bookmark state. onCreateView
 * inflates the layout, and initView then assigns the views, sets fonts, rounds the corners, fills
 * in the content and attaches the listeners. The map, share and compass actions each run inside
 * AdsUtils.checkAndShowAd. Map and compass close the overlay by clicking the shadow, set the
 * target place and switch the MainActivity tab. Bookmarking and deleting go through the discover
 * fragment held by the activity's adapter, so its list cells stay in step.
 */
package com.ixtelix.daleel.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.LatLng;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixtelix.daleel.Activities.MainActivity;
import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.AdsUtils;
import com.ixtelix.daleel.Utils.AlertsManager;
import com.ixtelix.daleel.Utils.Extensions;
import com.ixtelix.daleel.Utils.LocationUtils;
import com.ixtelix.daleel.Utils.Realm.Place;
import com.ixtelix.daleel.Utils.Realm.RealmUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DetailsFragment extends Fragment {

    View rootView;
    ImageView shadowBG;
    MainActivity activity;
    TextView name, city;
    ImageButton bookmarkBtn, deleteBtn;
    TextView lat, lng, distanceLabel, distanceUnit, openMapTitle, shareTitle, openCompassTitle;
    Place place;

    /**
     * Stores the place under the "place" key; updatePlaceContent reads it back with the same key,
     * so the two strings must match.
     */
    public static Fragment newInstance(Place place) {
        DetailsFragment fragment = new DetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("place", place);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Casts the host to MainActivity, so this fragment must be attached to that activity:
        // every listener and dismiss() use its members.
        this.activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_details, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Consuming every touch on the root keeps taps from reaching the views underneath this
        // overlay.
        view.setOnTouchListener((view1, motionEvent) -> true);
    }

    /**
     * assignViews must run first because every later step reads the view fields; the click lambdas
     * read place, which updatePlaceContent sets.
     */
    void initView() {
        assignViews();
        setFonts();
        setBackground();
        updatePlaceContent();
        setOnClickListeners();
    }

    void assignViews() {
        shadowBG = rootView.findViewById(R.id.shadowBG);
        bookmarkBtn = rootView.findViewById(R.id.saveBtn);
        deleteBtn = rootView.findViewById(R.id.deleteBtn);
        name = rootView.findViewById(R.id.name);
        city = rootView.findViewById(R.id.city);
        lat = rootView.findViewById(R.id.lat);
        lng = rootView.findViewById(R.id.lng);
        distanceLabel = rootView.findViewById(R.id.distance);
        distanceUnit = rootView.findViewById(R.id.distanceUnit);
        openMapTitle = rootView.findViewById(R.id.openMapTitle);
        shareTitle = rootView.findViewById(R.id.shareTitle);
        openCompassTitle = rootView.findViewById(R.id.openCompassTitle);
    }

    void setFonts() {
        Extensions.SetFonts(name, activity, "bold");
        Extensions.SetFonts(city, activity, "reg");
        Extensions.SetFonts(lat, activity, "bold");
        Extensions.SetFonts(lng, activity, "bold");
        Extensions.SetFonts(distanceLabel, activity, "bold");
        Extensions.SetFonts(distanceUnit, activity, "bold");
        Extensions.SetFonts(openMapTitle, activity, "bold");
        Extensions.SetFonts(shareTitle, activity, "bold");
        Extensions.SetFonts(openCompassTitle, activity, "bold");
    }

    void setBackground() {
        RoundedImageView bg = rootView.findViewById(R.id.bgPlaceholder);
        // post waits until layout so that getHeight returns the measured height rather than 0. The
        // height is divided by 8 in integer arithmetic, so 200 px or 207 px both give 25 px. Only
        // the top corners are rounded, and the same radius goes on both image layers so their
        // edges match.
        bg.post(() -> {
            float radius = bg.getHeight()/8;
            bg.setCornerRadius(radius, radius, 0, 0);
            ((RoundedImageView) rootView.findViewById(R.id.bg)).setCornerRadius(radius, radius, 0, 0);
        });
    }

    void updatePlaceContent() {
        // Without arguments nothing is filled in and place stays null.
        if (getArguments() != null) {
            place = getArguments().getParcelable("place");
            name.setText(place.getNameType());
            city.setText(place.getCity());
            bookmarkBtn.setImageResource(place.getBookmarked() ? R.drawable.bookmarksel : R.drawable.bookmark);
            // The delete button is shown only for ids above 22839; otherwise it keeps its layout
            // visibility.
            if (place.getId() > 22839) deleteBtn.setVisibility(View.VISIBLE);

            // Locale.US symbols force a dot separator and Latin digits, and the pattern always
            // prints seven decimals, e.g. 24.5 becomes "24.5000000°".
            DecimalFormat df = new DecimalFormat ("0.0000000", new DecimalFormatSymbols(Locale.US));
            lat.setText(df.format(place.getLatitude()) + "°");
            lng.setText(df.format(place.getLongitude()) + "°");
            // The result comes back split into the number at index 0 and the unit at index 1,
            // which fill two separate labels.
            String[] distance = LocationUtils.getInstance().getDistanceFromCurrentLocationParted(place.getLoc());
            distanceLabel.setText(distance[0]);
            distanceUnit.setText(distance[1]);
            // Without a current location the whole distance group is hidden, even though its
            // labels were just filled.
            if (!LocationUtils.getInstance().isCurrentLocationAvailable())
                rootView.findViewById(R.id.distanceGroup).setVisibility(View.GONE);
        }
    }

    void deletePlace() {
        // Deletes the place in Realm; the callback then refreshes the visible cells of the
        // discover list.
        RealmUtils.getInstance().deletePlace(place.getId(), () -> activity.adapter.discoverFragment.updateAllVisibleCells());
        // After any ad, clicking the shadow dismisses this overlay by the same path as a user tap.
        AdsUtils.getInstance().checkAndShowAd(() -> shadowBG.callOnClick());
    }

    void setOnClickListeners() {
        shadowBG.setOnClickListener(view -> dismiss());
        // Delegates so that the Realm toggle and every matching cell in the discover list are
        // updated, along with this button's own image.
        bookmarkBtn.setOnClickListener(view -> activity.adapter.discoverFragment.bookmarkBtnClicked(place.getId(), bookmarkBtn));
        // Deletion runs only from the confirming button of the alert.
        deleteBtn.setOnClickListener(view -> AlertsManager.getInstance().showDeletePlaceAlert(activity, (dialog, i) -> deletePlace()));
        rootView.findViewById(R.id.clickMap).setOnClickListener(view -> mapBtnClicked());
        rootView.findViewById(R.id.clickShare).setOnClickListener(view -> AdsUtils.getInstance().checkAndShowAd(() -> shareLocation()));
        rootView.findViewById(R.id.clickCompass).setOnClickListener(view -> compassBtnClicked());
    }

    void mapBtnClicked() {
        // Inside the ad callback, the overlay is dismissed first. The place becomes the target,
        // with a vibration, only when a current location exists. The map tab is then opened and
        // the camera animates to the place either way.
        AdsUtils.getInstance().checkAndShowAd(() -> {
            shadowBG.callOnClick();
            if (LocationUtils.getInstance().isCurrentLocationAvailable()) {
                Extensions.vibrate(activity);
                LocationUtils.getInstance().setTargetPlace(place);
            }
            activity.clickTab(MainActivity.TabIndex.MAP);
            activity.animateMapTo(new LatLng(place.getLatitude(), place.getLongitude()));
        });
    }

    void compassBtnClicked() {
        // The compass needs a current location. Without one, an alert is shown whose button starts
        // location updates, and the compass tab is not opened.
        boolean curLocSet = LocationUtils.getInstance().isCurrentLocationAvailable();
        if (curLocSet) AdsUtils.getInstance().checkAndShowAd(() -> {
            shadowBG.callOnClick();
            Extensions.vibrate(activity);
            LocationUtils.getInstance().setTargetPlace(place);
            activity.clickTab(MainActivity.TabIndex.COMPASS);
        });
        else AlertsManager.getInstance().showNoLocationAvailableWhenNavigating(activity, (dialog, i) -> {
            LocationUtils.getInstance().startLocationUpdates();
        });
    }

    /**
     * Opens the system intent for sharing.
     */
    void shareLocation() {
        // Builds a plain-text send intent. The name and city are taken from the labels as
        // displayed, followed by the raw coordinates, a map search URL with the coordinates
        // rounded to seven decimals, and a distance sentence only when a location is available.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String loc = LocationUtils.getInstance().isCurrentLocationAvailable() ? " يبعد عن موقعي الحالي: " + (LocationUtils.getInstance().getDistanceFromCurrentLocation(place.getLoc()))+".\n" : "";
        intent.putExtra(Intent.EXTRA_TEXT, "إحداثيات " + name.getText() + " في " + city.getText() + ": \n" +
        place.getLatitude() + ", " + place.getLongitude()+"\nhttps://www.google.com/maps/search/?api=1&query=" + Extensions.round(place.getLatitude(),7)+","+Extensions.round(place.getLongitude(),7)+
        "\n"+loc+"يمكنك تحميل برنامج دليلة البر لمعرفة مكان اكثر من ٢٥ الف موقع بري مثل " + name.getText() + " بشكل كامل بدون انترنت. حمله من هنا الان مجانا: https://bit.ly/daleelBar");
        startActivity(Intent.createChooser(intent, "مشاركة الموقع"));
        // Replaces the default transition with a fade when the chooser opens.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    void dismiss() {
        // The activity's flag is cleared before removal. commitAllowingStateLoss lets the removal
        // commit even after the activity has saved its state.
        activity.isDetailsFragmentPresented = false;
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        ft.remove(this).commitAllowingStateLoss();
    }
}
