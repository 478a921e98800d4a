/*
 * Drives a compass screen whose pages come from CompassAdapter inside a ViewPager: a rotating
 * dial, a pointer to the chosen place, a second pointer to Constants.getKabbahLocation and a speed
 * gauge. It looks each of these up by view tag. Callers push data in through the public methods:
 * updateCompass with each azimuth, updateLocation with each fix, updateTarget when the chosen
 * place changes, and showSaherAlert. The two pointer rotations are deferred on a main-thread
 * Handler, so they use whatever position LocationUtils holds when they run. Speed comes from the
 * fix itself or from distance over time against the previous fix, with a fallback value in a
 * static field.
 */
package com.ixtelix.daleel.Fragments;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixtelix.daleel.Activities.MainActivity;
import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.Adapters.CompassAdapter;
import com.ixtelix.daleel.Utils.AlertsManager;
import com.ixtelix.daleel.Utils.Constants;
import com.ixtelix.daleel.Utils.Extensions;
import com.ixtelix.daleel.Utils.LocationUtils;
import com.ixtelix.daleel.Utils.Realm.Place;
import com.ixtelix.daleel.Utils.SharedPrefUtils;

public class CompassFragment extends Fragment {

    MainActivity activity;

    View rootView;

    TextView noteLabel;

    Group destGroup;

    Group destDistanceGroup;
    ImageButton destClose;
    TextView destName;
    TextView destCity;
    TextView distanceLabel;
    TextView distanceUnitLabel;

    /**
     * Holds the adapter's pages; the tagged views compassBG, compassPointer, compassQibla and
     * speedoSpinner are looked up inside it on each update.
     */
    ViewPager compassScroll;
    CompassAdapter compassAdapter;

    TextView degreeLabel;
    TextView speedLabel;
    TextView altLabel;

    //init

    public static CompassFragment newInstance() {
        return new CompassFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be MainActivity, which is used for fonts, place details
        // and alerts.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_compass, container, false);
        initView();
        return rootView;
    }

    //init
    void initView() {
        assignViews();
        setFonts();
        // setupCompassAdapter needs compassScroll, so assignViews has to run first.
        setupCompassAdapter();
        ((ImageView) rootView.findViewById(R.id.bg)).setImageResource(Extensions.getRandomBGImage(activity));
        setOnClickListeners();
    }

    void assignViews() {
        noteLabel = rootView.findViewById(R.id.noteLabel);
        destGroup = rootView.findViewById(R.id.destGroup);
        destDistanceGroup = rootView.findViewById(R.id.destDistanceGroup);
        destClose = rootView.findViewById(R.id.destClose);
        distanceLabel = rootView.findViewById(R.id.destDistance);
        distanceUnitLabel = rootView.findViewById(R.id.destUnit);
        destName = rootView.findViewById(R.id.destName);
        destCity = rootView.findViewById(R.id.destCity);
        compassScroll = rootView.findViewById(R.id.compassViewPager);
        degreeLabel = rootView.findViewById(R.id.degreeLabel);
        speedLabel = rootView.findViewById(R.id.speedLabel);
        altLabel = rootView.findViewById(R.id.altLabel);
    }

    void setFonts() {
        Extensions.SetFonts(rootView.findViewById(R.id.destTitle), activity, "bold");
        Extensions.SetFonts(noteLabel, activity, "reg");
        Extensions.SetFonts(distanceLabel, activity, "bold");
        Extensions.SetFonts(distanceUnitLabel, activity, "bold");
        Extensions.SetFonts(destName, activity, "bold");
        Extensions.SetFonts(destCity, activity, "reg");
        Extensions.SetFonts(rootView.findViewById(R.id.degreeTitle), activity, "bold");
        Extensions.SetFonts(rootView.findViewById(R.id.speedTitle), activity, "bold");
        Extensions.SetFonts(rootView.findViewById(R.id.altTitle), activity, "bold");
        Extensions.SetFonts(degreeLabel, activity, "bold");
        Extensions.SetFonts(speedLabel, activity, "bold");
        Extensions.SetFonts(altLabel, activity, "bold");
        Extensions.SetFonts(rootView.findViewById(R.id.degreeUnit), activity, "reg");
        Extensions.SetFonts(rootView.findViewById(R.id.speedUnit), activity, "reg");
        Extensions.SetFonts(rootView.findViewById(R.id.altUnit), activity, "reg");
    }

    void setupCompassAdapter() {
        compassAdapter = new CompassAdapter(activity);
        // Keeps up to three pages on each side of the current one instantiated; findViewWithTag
        // finds views only in instantiated pages.
        compassScroll.setOffscreenPageLimit(3);
        compassScroll.setAdapter(compassAdapter);
    }

    //listeners
    void setOnClickListeners() {
        rootView.findViewById(R.id.clickDest).setOnClickListener(v -> {
            // A tap on the destination area opens place details only when a target place is set.
            if (LocationUtils.getInstance().isTargetPlaceAvailable()) {
                activity.presentPlaceDetailsFragment(LocationUtils.getInstance().getTargetPlace());
            }
        });
        destClose.setOnClickListener(v -> {
            // Closing vibrates, clears the target in LocationUtils, and then updateTarget hides
            // the destination views and dims the pointer.
            Extensions.vibrate(activity);
            LocationUtils.getInstance().removeTargetPlace();
            updateTarget();
        });
        // The speed area jumps to page 1 and the degree area to page 0, both animated.
        rootView.findViewById(R.id.clickSpeed).setOnClickListener(v -> compassScroll.setCurrentItem(1, true));
        rootView.findViewById(R.id.clickDegree).setOnClickListener(v -> compassScroll.setCurrentItem(0, true));
    }

    //update speed
    Location lastLoc = new Location("");

    public void updateLocation(Location loc) {
        // The speed is truncated to an int. When the fix carries no speed on the first call, it is
        // compared with an empty Location whose time is 0, so the gap is huge and the result is
        // filtered to 0.
        int speed = (int) getSpeed(loc, lastLoc);
        //speedo spinner
        View speedoSpinner = compassScroll.findViewWithTag("speedoSpinner");
        // Maps speed linearly to a needle angle: 0 gives -134.35°, 120 gives about -0.15° and 240
        // about 134.04°.
        speedoSpinner.setRotation((float) (speed * 1.1183 - 134.35));
        //update speed label
        updateSpeedLabel(speed);
        //update altitude label
        updateAltitudeLabel((int) loc.getAltitude());
        //update last loc
        lastLoc = loc;
    }

    void updateSpeedLabel(int speed) {
        // Pads single digits to two characters, so 7 becomes "07".
        speedLabel.setText((speed < 10 ? "0" : "") + speed);
    }

    void updateAltitudeLabel(int altitude) {
        // Only 0 to 9 are padded, so 5 shows "05" while -5 stays "-5".
        altLabel.setText((altitude >= 0 && altitude < 10 ? "0" : "") + altitude);
    }

    void updateDegreeLabel(int degree) {
        degreeLabel.setText((degree < 10 ? "0" : "") + degree);
    }

    //compass
    public void updateCompass(float azimuth) {
        // The dial turns on every reading; both pointers need a current position, and the place
        // pointer also needs a target.
        updateCompassBGRotation(azimuth);
        if (LocationUtils.getInstance().isCurrentLocationAvailable()) {
            if (LocationUtils.getInstance().isTargetPlaceAvailable()) {
                updateCompassPointerRotation(azimuth, LocationUtils.getInstance().getTargetPlace().getLoc());
            }
            updateCompassQiblaRotation(azimuth);
        }
    }

    void updateCompassBGRotation(float azimuth) {
        View compassBG = compassScroll.findViewWithTag("compassBG");
        // Rotating by the negative azimuth counter-turns the dial against the heading; the label
        // shows the azimuth truncated to whole degrees.
        compassBG.setRotation(-azimuth);
        updateDegreeLabel((int) azimuth);
    }

    /**
     * Bound to the main looper, so the delayed rotations run on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    void updateCompassPointerRotation(float azimuth, Location targetLoc) {
        handler.postDelayed(() -> {
            // The pointer angle is the bearing to the target minus the azimuth captured when the
            // reading arrived, applied 100 ms later with the position held at that time; bearing
            // 90 with azimuth 30 turns it to 60°.
            float bearing = LocationUtils.getBearing(LocationUtils.getInstance().getCurrentAvailableLocation(), targetLoc) - azimuth;
            View compassPointer = compassScroll.findViewWithTag("compassPointer");
            compassPointer.setRotation(bearing);
        }, 100);
    }

    void updateCompassQiblaRotation(float azimuth) {
        handler.postDelayed(() -> {
            // Same scheme 200 ms later for the fixed point from Constants; the raw bearing is kept
            // for the comparison below.
            float bearing = LocationUtils.getBearing(LocationUtils.getInstance().getCurrentAvailableLocation(), Constants.getKabbahLocation());
            View compassQibla = compassScroll.findViewWithTag("compassQibla");
            compassQibla.setRotation(bearing - azimuth);
            // Highlights the degree label while bearing and azimuth fall in the same whole degree,
            // e.g. 21.9 and 21.1 both give 21. The bearing (-180..180) is first taken into 0..360.
            if ((int) ((bearing + 360) % 360) == (int) azimuth) {
                degreeLabel.setTextColor(ContextCompat.getColor(activity, R.color.colorPreLight));
            } else {
                degreeLabel.setTextColor(ContextCompat.getColor(activity, R.color.colorDark));
            }
        }, 200);
    }

    //helpers

    static double speedLast = 0;

    private static double getSpeed(Location location1, Location location2) {
        // A positive speed in the fix is used as is unless it is above 240, when the last computed
        // value is returned; this branch never updates speedLast.
        if (location1.getSpeed() > 0) {
            if (location1.getSpeed() > 240)
                return speedLast;
            else
                return location1.getSpeed();
        } else {
            // Otherwise speed is distance over the time gap in seconds, e.g. 3500 ms counts as 3.5 s.
            double speed = location1.distanceTo(location2) / ((location1.getTime() - location2.getTime()) / 1000.0);
            // Results of 2 or less count as standing still, and anything above 240 reuses the last
            // value, including the infinity from a zero time gap. 50 m over 5 s gives 10.
            if (speed <= 2) {
                speed = 0; //filtering
            } else {
                if (speed > 240) {
                    speed = speedLast;
                }
            }
            // The field is static, so the fallback is shared by every instance of this fragment.
            speedLast = speed;
            return speed;
        }
    }

    public void updateTarget() {
        if (LocationUtils.getInstance().isTargetPlaceAvailable()) {
            showAndUpdateTargetLocation(LocationUtils.getInstance().getTargetPlace());
        } else {
            hideAndDisableTargetLocation();
        }
    }

    void showAndUpdateTargetLocation(Place place) {
        showTargetGroup();
        // Restores full opacity on the pointer that hideAndDisableTargetLocation dims.
        View compassPointer = compassScroll.findViewWithTag("compassPointer");
        compassPointer.setAlpha(1f);
        destName.setText(place.getNameType());
        destCity.setText(place.getCity());
        // Distance is shown only when a current position exists; the parted result holds the
        // number in element 0 and the unit in element 1.
        if (LocationUtils.getInstance().isCurrentLocationAvailable()) {
            showTargetDistanceGroup();
            String[] distParts = LocationUtils.getInstance().getDistanceFromCurrentLocationParted(place.getLoc());
            distanceLabel.setText(distParts[0]);
            distanceUnitLabel.setText(distParts[1]);
        } else {
            hideTargetDistanceGroup();
        }
    }

    void hideAndDisableTargetLocation() {
        hideTargetGroup();
        hideTargetDistanceGroup();
        View compassPointer = compassScroll.findViewWithTag("compassPointer");
        // The pointer stays visible but is dimmed to 20% and reset to 0°.
        compassPointer.setAlpha(0.2f);
        compassPointer.setRotation(0);
    }

    void showTargetGroup() {
        // The note label and the destination group take turns: one is visible whenever the other
        // is hidden.
        noteLabel.setVisibility(View.INVISIBLE);
        destGroup.setVisibility(View.VISIBLE);
    }

    void hideTargetGroup() {
        noteLabel.setVisibility(View.VISIBLE);
        destGroup.setVisibility(View.INVISIBLE);
    }

    void showTargetDistanceGroup() {
        destDistanceGroup.setVisibility(View.VISIBLE);
        // A visibility change on a constraint Group is followed by requestLayout so the referenced
        // views are laid out again.
        destDistanceGroup.requestLayout();
    }

    void hideTargetDistanceGroup() {
        destDistanceGroup.setVisibility(View.INVISIBLE);
        destDistanceGroup.requestLayout();
    }

    public void showSaherAlert() {
        // Runs only on the first opening, because the flag is cleared before the alert is shown;
        // it switches to page 1 without animation.
        if (SharedPrefUtils.getInstance().getIsFirstTimeOpeningCompass(activity)) {
            SharedPrefUtils.getInstance().setIsFirstTimeOpeningCompass(activity, false);
            compassScroll.setCurrentItem(1);
            AlertsManager.getInstance().showSaherAdAlert(activity);
        }
    }

}
