/*
 * Hosts the four-tab main screen, a ViewPager fed by a PagerAdapter, whose tabs switch only after
 * AdsUtils' ad check runs the click. As the LocationUtils delegate it sends each location or
 * heading update only to the page of the tab recorded in currentIndex. Location updates follow
 * onStart/onStop, while compass updates follow onResume/onPause and tab switches, so they run only
 * on the compass or map tab. Details and add-place screens are laid over the pages in one frame
 * and tracked by two flags that the back button checks first. Permission and location-settings
 * results return through request codes 1 and 1000.
 */
package com.ixtelix.daleel.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.maps.model.LatLng;
import com.ixtelix.daleel.Fragments.AddFragment;
import com.ixtelix.daleel.Fragments.DetailsFragment;
import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.Adapters.PagerAdapter;
import com.ixtelix.daleel.Utils.AdsUtils;
import com.ixtelix.daleel.Utils.AlertsManager;
import com.ixtelix.daleel.Utils.AppRater;
import com.ixtelix.daleel.Utils.Compass;
import com.ixtelix.daleel.Utils.Extensions;
import com.ixtelix.daleel.Utils.IAPManager;
import com.ixtelix.daleel.Utils.LocationUtils;
import com.ixtelix.daleel.Utils.Realm.Place;
import com.ixtelix.daleel.Utils.SharedPrefUtils;

public class MainActivity extends AppCompatActivity implements LocationUtils.LocationDelegate, Compass.CompassListener {

    //IVARS
    public ViewPager viewPager;
    public PagerAdapter adapter;
    /**
     * Indexes both the ViewPager page and the tab views, whose ids are built from currentIndex +
     * 1, so MAP (2) selects the views "tab3" and "tab3Txt".
     */
    int currentIndex = TabIndex.DISCOVER;
    /**
     * Values are page positions and must stay 0 to 3 to match the four-step loop in setupTab and
     * the tab1 to tab4 view ids.
     */
    public static class TabIndex {
        static public int DISCOVER = 0;
        static public int COMPASS = 1;
        static public int MAP = 2;
        static public int MORE = 3;
    }
    /**
     * Public flags read and cleared by updateMapSettingsIfRequired, so a pending style or traffic
     * change is applied to the map only on the next switch to the map tab.
     */
    public boolean shouldUpdateMapStyle;
    public boolean shouldUpdateTraffic;
    /**
     * Each overlay flag stops its present method from adding a second copy and lets onBackPressed
     * close the overlay before anything else.
     */
    public boolean isDetailsFragmentPresented = false;
    public boolean isAddPlaceFragmentPresented = false;

    //LIFECYCLE
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Location updates start on every onStart and stop in onStop, so they do not run while the
        // activity is in the background.
        LocationUtils.getInstance().startLocationUpdates();
    }
    @Override
    protected void onStop() {
        super.onStop();
        LocationUtils.getInstance().stopLocationUpdates();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationUtils.getInstance().stopLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //start compass updates if compass/map tab are opened
        if (currentIndex == TabIndex.COMPASS || currentIndex == TabIndex.MAP) {
            LocationUtils.getInstance().startCompassUpdates();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stopped on every pause whatever the tab, which is why onResume must restart them for the
        // compass and map tabs.
        LocationUtils.getInstance().stopCompassUpdates();
    }

    @Override
    public void onBackPressed() {
        // Each back press undoes one layer in this order: add-place overlay, details overlay,
        // discover search text, discover see-all view; only when none applies does the activity
        // finish.
        if (isAddPlaceFragmentPresented) {
            dismissAddFragment();
        }
        else if (isDetailsFragmentPresented) {
            dismissDetailsFragment();
        }
        else if (adapter.discoverFragment.isSearching()) {
            adapter.discoverFragment.deleteSearchText();
        }
        else if (adapter.discoverFragment.isSeeAll()) {
            adapter.discoverFragment.goBackBtnClicked();
        }
        else {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    //VIEW
    void initView () {
        // Must run here, since onStart, which follows onCreate, already calls
        // LocationUtils.getInstance().startLocationUpdates().
        LocationUtils.init(this, this, this);

        // Incremented before checkAndShowAnyUpdateAlerts reads it, so the very first launch reads
        // a count of 1.
        SharedPrefUtils.getInstance().incrementLaunchCount(this);

        checkAndShowAnyUpdateAlerts();

        IAPManager.init(this);
        // Same product id that RemoveAdsActivity checks when restoring, so a past ad-removal
        // purchase is checked on each launch.
        IAPManager.getInstance().checkForPurchase("com.example.daleel.removeads");

        loadAds();

        setupViewPager();
        setupTab();
        updateCurrentTabIcoAndTextColorPrimary();
    }

    void checkAndShowAnyUpdateAlerts () {
        // A count of 1 shows the promo activity; later launches show the rate dialog if due,
        // otherwise the remove-ads screen from the fifth launch on, provided the pref allows it
        // and ads are not already removed. Example: launch 5 with no rate dialog due and ads not
        // removed opens RemoveAdsActivity.
        if (SharedPrefUtils.getInstance().getLaunchCount(this) == 1) {
            //new app.
            startActivity(new Intent(this, ArabAppsAdActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        else {
            //check if can show rate alert
            if (AppRater.shouldShowRateAlert(this)) {
                AppRater.showRateDialog(this);
            }
            //or show ad removal
            else if (SharedPrefUtils.getInstance().getLaunchCount(this) >= 5 &&
                    SharedPrefUtils.getInstance().shouldShowRemoveAdsAd(this) && !SharedPrefUtils.getInstance().getAdsIsRemoved(this)) {
                // Recorded before starting the screen, so shouldShowRemoveAdsAd can take this
                // showing into account on later launches.
                SharedPrefUtils.getInstance().removeAdsAdShown(this);
                startActivity(new Intent(this, RemoveAdsActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }
    void loadAds () {
        AdsUtils.getInstance().loadAndAddBannerToFrameLayout(findViewById(R.id.adViewContainer), this);
    }
    void setupViewPager () {
        viewPager = findViewById(R.id.mainViewPager);
        adapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of 4 keeps all four pages in memory when off screen, since this activity calls
        // into pages that are not visible, such as updateMapCurrentLoc on the map page.
        viewPager.setOffscreenPageLimit(4);
    }
    void setupTab () {
        for (int i = 0; i < 4; i++) {
            // Copied to a final local so the lambdas capture this iteration's value; both the icon
            // and its label route through checkAndShowAd, which runs clickTab afterwards.
            final int index = i;
            findViewById(getResources().getIdentifier("tab" + (index + 1), "id", getPackageName())).setOnClickListener(v -> AdsUtils.getInstance().checkAndShowAd(() -> clickTab(index)));
            findViewById(getResources().getIdentifier("tab" + (index + 1) + "Txt", "id", getPackageName())).setOnClickListener(v -> AdsUtils.getInstance().checkAndShowAd(() -> clickTab(index)));

            Extensions.SetFonts(findViewById(getResources().getIdentifier("tab" + (index + 1) + "Txt", "id", getPackageName())), this, "bold");
        }
    }
    public void clickTab (int tabIndex) {
        // Tapping the tab already shown does nothing.
        if (currentIndex != tabIndex) {
            updateCurrentTabIcoAndTextColorWhite();

            //check first if we need to stop compass updates.. compass off compass/map tab
            if (currentIndex == TabIndex.COMPASS && tabIndex != TabIndex.MAP) {
                LocationUtils.getInstance().stopCompassUpdates();
            }
            else if (currentIndex == TabIndex.MAP && tabIndex != TabIndex.COMPASS) {
                LocationUtils.getInstance().stopCompassUpdates();
            }
            else if ((tabIndex == TabIndex.COMPASS || tabIndex == TabIndex.MAP) && (currentIndex != TabIndex.COMPASS || currentIndex != TabIndex.MAP)) {
                //if we are switching to compass/map tab

                //start compass updates
                LocationUtils.getInstance().startCompassUpdates();

                //check required map settings
                if (tabIndex == TabIndex.MAP) {
                    updateMapSettingsIfRequired();
                }
            }

            //then check where we are switching to
            if (tabIndex == TabIndex.COMPASS) {
                adapter.compassFragment.updateTarget();
                adapter.compassFragment.showSaherAlert();
            }
            else if (tabIndex == TabIndex.MAP) {
                adapter.mapFragment.updateTarget();
            }

            // Order matters: the old tab was whitened while currentIndex still held the old index,
            // and the new tab is highlighted only after currentIndex is updated.
            viewPager.setCurrentItem(tabIndex, true);
            currentIndex = tabIndex;
            updateCurrentTabIcoAndTextColorPrimary();
        }
    }
    void updateMapSettingsIfRequired () {
        // Each flag is cleared before its update runs, so each pending change is applied once.
        if (shouldUpdateMapStyle || shouldUpdateTraffic) {
            if (shouldUpdateMapStyle) {
                shouldUpdateMapStyle = false;
                adapter.mapFragment.updateMapStyle();
            }
            if (shouldUpdateTraffic) {
                shouldUpdateTraffic = false;
                adapter.mapFragment.updateIsTrafficEnabled();
            }
        }
    }
    void updateCurrentTabIcoAndTextColorPrimary () {
        int color = getResources().getColor(R.color.colorLight);
        ((ImageView) findViewById(getResources().getIdentifier("tab" + (currentIndex + 1), "id", getPackageName())))
                .setColorFilter(color);
        ((TextView) findViewById(getResources().getIdentifier("tab" + (currentIndex + 1) + "Txt", "id", getPackageName())))
                .setTextColor(color);
    }
    void updateCurrentTabIcoAndTextColorWhite () {
        int color = Color.WHITE;
        ((ImageView) findViewById(getResources().getIdentifier("tab" + (currentIndex + 1), "id", getPackageName())))
                .setColorFilter(color);
        ((TextView) findViewById(getResources().getIdentifier("tab" + (currentIndex + 1) + "Txt", "id", getPackageName())))
                .setTextColor(color);
    }

    //PERMISSION/LOCATION REQUESTS & DELEGATES
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands a fragment's own request (the more tab's call permission) back to that fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the code used by requestLocationPermission. An empty permissions array, as
        // from an interrupted request, is ignored. If denied, shouldShowRequestPermissionRationale
        // returns false once the user has blocked further prompts, so the settings alert is
        // offered instead of the plain denial alert.
        if (requestCode == 1) {
            if (permissions.length == 0) {
                return;
            }
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //start location / compass if permission allowed
                LocationUtils.getInstance().startLocationUpdates();

                //move map if map fragment
                adapter.mapFragment.updateMapCurrentLoc();
            }
            else if (!shouldShowRequestPermissionRationale(permissions[0])) {
                LocationUtils.getInstance().showOpenSettingsAlert();
            }
            else {
                LocationUtils.getInstance().showPermisionDeniedAlert();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //google location enable request
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                LocationUtils.getInstance().startLocationUpdates();

                //move map if map fragment
                adapter.mapFragment.updateMapCurrentLoc();
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                LocationUtils.getInstance().showShouldEnableGPSAlert();
            }
        }
    }

    @Override
    public void requestLocationPermission() {
        // Closes any alert on screen before the system permission dialog appears.
        AlertsManager.getInstance().dismisscurrentPresentedAlert();
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }
    @Override
    public void onLocationUpdated(Location location) {
        // Updates are dropped until the adapter's discover page exists; on the map tab the map
        // follows the user only when that preference is enabled.
        if (adapter.discoverFragment != null) {
            if (currentIndex == TabIndex.DISCOVER) {
                adapter.discoverFragment.updateLocation(location, false);
            }
            else if (currentIndex == TabIndex.COMPASS) {
                adapter.compassFragment.updateLocation(location);
            }
            else if (currentIndex == TabIndex.MAP) {
                if (SharedPrefUtils.getInstance().getShouldMoveMapWithLocationUpdates(this)) {
                    adapter.mapFragment.moveMapToLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                }
            }
        }
    }
    @Override
    public void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Opens the system details page for this package, where the user can grant the location
        // permission by hand.
        startActivityForResult(intent, 2000);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    @Override
    public void openGoogleLocationResolution(ResolvableApiException exception) {
        try {
            // Show the dialog by calling startResolutionForResult(), and check the
            // result in onActivityResult().
            exception.startResolutionForResult(this, 1000);
        } catch (IntentSender.SendIntentException e) {
            // If the resolution dialog can't be started, the failure is only logged and no alert
            // is shown.
            e.printStackTrace();
        }
    }
    @Override
    public void openLocationSettings() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onHeadingUpdated(float heading) {
        if (currentIndex == TabIndex.COMPASS) {
            adapter.compassFragment.updateCompass(heading);
        }
        else if (currentIndex == TabIndex.MAP) {
            adapter.mapFragment.updateCompass(heading);
        }
    }

    //FRAGMENT
    public void presentPlaceDetailsFragment (Place place) {
        // The flag is set inside the ad callback, so it turns true only once the ad step runs the
        // lambda; the keyboard is hidden using the ViewPager's window token.
        if (!isDetailsFragmentPresented) {
            AdsUtils.getInstance().checkAndShowAd(() -> {
                hideKeyboard(viewPager);
                isDetailsFragmentPresented = true;
                presentFragment(DetailsFragment.newInstance(place));
            });
        }
    }
    public void presentAddPlaceFragment (LatLng latLng) {
        if (!isAddPlaceFragmentPresented) {
            // Adding a place needs a current location; otherwise an alert appears whose button
            // restarts location updates.
            if (LocationUtils.getInstance().isCurrentLocationAvailable()) {
                isAddPlaceFragmentPresented = true;
                presentFragment(AddFragment.newInstance(latLng));
            }
            else {
                AlertsManager.getInstance().showNoLocationAvailableWhenAddingLoc(this, (dialog, which) -> LocationUtils.getInstance().startLocationUpdates());
            }
        }
    }
    void dismissAddFragment () {
        // Flag cleared before removal so onBackPressed moves on to the next layer.
        isAddPlaceFragmentPresented = false;
        dismissPresentedFragment();
    }
    void dismissDetailsFragment () {
        isDetailsFragmentPresented = false;
        dismissPresentedFragment();
    }
    void presentFragment (Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        // Added rather than replaced, so the tab pages stay in place under the overlay.
        ft.add(R.id.fragmentFrame, fragment).commit();
    }
    void dismissPresentedFragment () {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        // Removes the fragment that findFragmentById returns for fragmentFrame, which is the
        // overlay most recently added there.
        ft.remove(getSupportFragmentManager().findFragmentById(R.id.fragmentFrame)).commit();
    }

    public void animateMapToTarget () {
        // Does nothing when no target place is set.
        if (LocationUtils.getInstance().isTargetPlaceAvailable()) {
            adapter.mapFragment.moveMapToLocation(LocationUtils.getInstance().getTargetPlace().getLocation());
        }
    }
    public void animateMapTo (LatLng location) {
        adapter.mapFragment.moveMapToLocation(location);
    }

    //UTILS
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, so hiding the keyboard is skipped in that case.
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
