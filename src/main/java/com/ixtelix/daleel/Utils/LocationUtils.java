/*
 * Keeps one shared location helper: it checks fine-location permission and device location
 * settings, then asks the fused location client for high-accuracy fixes. It stores the latest fix
 * and a chosen target place, and forwards each fix and each system-level step (permission request,
 * resolution dialog, settings screens) to a LocationDelegate supplied by the activity. init
 * creates or refreshes the instance and getInstance returns it. A Compass, rebuilt on each init,
 * is started and stopped through the same object. Static helpers turn two Locations into truncated
 * distance text or a bearing.
 */
package com.ixtelix.daleel.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.Realm.Place;

public class LocationUtils {

    /**
     * Implemented by the hosting activity; the helper hands it every step that needs an activity
     * result or a system screen, and never starts those screens itself.
     */
    public interface LocationDelegate {
        public void onLocationUpdated(Location location);
        public void openGoogleLocationResolution(ResolvableApiException resolvable);
        public void requestLocationPermission();
        public void openAppSettings();
        public void openLocationSettings();
    }


    //Singleton pattern
    private static LocationUtils single_instance = null;
    /**
     * The first call creates the instance. A later call, from a recreated activity, hands the
     * instance the new activity, delegate and compass listener, and keeps the last fix and target.
     * init must run before any getInstance call.
     */
    public static void init(Activity activity, LocationDelegate locationDelegate, Compass.CompassListener compassListener){
        if(single_instance == null){
            single_instance = new LocationUtils(activity, locationDelegate, compassListener);
        } else {
            single_instance.activity = activity;
            single_instance.locationDelegate = locationDelegate;
            single_instance.compassInstance = new Compass(activity, compassListener);
        }
    }
    /**
     * After init, this returns the same object carrying whatever activity and delegate the latest
     * init set.
     */
    public static LocationUtils getInstance(){
        if(single_instance == null){
            single_instance = new LocationUtils(null, null, null);
        }
        return single_instance;
    }

    Compass compassInstance;


    Activity activity;
    LocationDelegate locationDelegate;

    /**
     * The fused client is built once from the application context, so it stays valid when init
     * later swaps in a new activity; the compass is built from the activity given here.
     */
    private LocationUtils(Activity activity, LocationDelegate _locationDelegate, Compass.CompassListener _compassListener){
        this.activity = activity;
        this.locationDelegate = _locationDelegate;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity.getApplicationContext());



        this.compassInstance = new Compass(activity, _compassListener);
    }



    //Location Update
    LocationRequest mLocationRequest;
    Location currentLoc;
    Place targetPlace;
    FusedLocationProviderClient mFusedLocationClient;
    /**
     * One shared callback object is passed to both requestLocationUpdates and
     * removeLocationUpdates, so each removal cancels exactly this registration.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Keeps the first location of the batch as currentLoc before notifying the delegate,
            // so the getters already return the new fix inside onLocationUpdated.
            currentLoc = locationResult.getLocations().get(0);
            locationDelegate.onLocationUpdated(currentLoc);
        }
    };

    public void startLocationUpdates(){
        System.out.println("startLoc");

        // Clears any earlier registration before the permission check, so a call made without
        // permission leaves updates stopped.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);

        if(!isLocationPermissionGranted()){
            locationDelegate.requestLocationPermission();
            return;
        }

        // A fresh request is built on every call; high-accuracy priority asks for the most precise
        // fix available.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        // Asks the settings check to always offer its dialog when a resolution is possible.
        builder.setAlwaysShow(true);

        SettingsClient client = LocationServices.getSettingsClient(activity);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        // Runs once the settings check completes; getResult rethrows a failed check as
        // ApiException, so success reaches requestLocationUpdates and failure is sorted by status
        // code.
        task.addOnCompleteListener(task2 -> {
            try{
                LocationSettingsResponse response = task2.getResult(ApiException.class);
                // A null Looper makes the client deliver callbacks on the calling thread's looper,
                // here the thread running this completion listener.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationCallback,
                        null /* Looper */);
            }catch(ApiException exception){
                // SETTINGS_CHANGE_UNAVAILABLE only shows a toast. Any status code not listed here is
                // ignored and no updates are requested.
                switch(exception.getStatusCode()){
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Toast.makeText(activity, "لم يتم تحديد الموقع, تأكد من تفعيل خدمات الموقع من الاعدادات.", Toast.LENGTH_LONG).show();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // The delegate receives the resolvable exception to start the
                            // resolution dialog; if the exception is not resolvable, the case ends
                            // without any action.
                            ResolvableApiException resolvable = (ResolvableApiException) exception;
                            locationDelegate.openGoogleLocationResolution(resolvable);
                        } catch (ClassCastException e) {
                        }
                        break;
                }
            }
        });
    }
    public void stopLocationUpdates(){
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }
    /**
     * Null until the first callback delivers a fix; the value survives later init calls and
     * stop/start cycles.
     */
    public Location getCurrentAvailableLocation(){
        return this.currentLoc;
    }
    public boolean isCurrentLocationAvailable(){
        return this.currentLoc != null;
    }
    public boolean isTargetPlaceAvailable(){
        return this.targetPlace != null;
    }
    public Place getTargetPlace(){
        return this.targetPlace;
    }
    public void removeTargetPlace(){
        this.targetPlace = null;
    }
    public void setTargetPlace(Place _place){
        this.targetPlace = _place;
    }



    //Permissions Handling
    public boolean isLocationPermissionGranted(){
        // Only ACCESS_FINE_LOCATION is checked, so a coarse-only grant returns false.
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
    public void showPermisionDeniedAlert(){
        // The first listener asks the delegate to request permission again; the second only shows
        // the acceptPermission toast.
        AlertsManager.getInstance().showLocationPermisionDeniedAlert(activity, (dialogInterface, i) -> {
            locationDelegate.requestLocationPermission();
        }, (dialogInterface, i) -> {
            Toast.makeText(activity, activity.getString(R.string.acceptPermission), Toast.LENGTH_LONG).show();
        });
    }
    public void showOpenSettingsAlert(){
        // The first listener sends the user to app settings through the delegate; the second only
        // shows the acceptPermission toast.
        AlertsManager.getInstance().showLocationOpenSettingsAlert(activity, (dialogInterface, i) -> {
            locationDelegate.openAppSettings();
        }, (dialogInterface, i) -> {
            Toast.makeText(activity, activity.getString(R.string.acceptPermission), Toast.LENGTH_LONG).show();
        });
    }
    public void showShouldEnableGPSAlert(){
        // The single listener asks the delegate to open location settings.
        AlertsManager.getInstance().showShouldEnableGPSAlert(activity, (dialogInterface, i) -> {
            locationDelegate.openLocationSettings();
        });
    }




    /**
     * Acts on the Compass built by the latest init, or by the constructor if init ran only once.
     */
    public void startCompassUpdates(){
        compassInstance.start();
    }
    public void stopCompassUpdates(){
        compassInstance.stop();
    }


    /**
     * distanceTo returns metres, divided here into kilometres and truncated by the int cast, not
     * rounded: 2750 m gives 2.75, printed as "2" with the first unit label; 420 m gives 0.42,
     * which is below 1, so it is multiplied back to 420 and paired with the second label. Either
     * null input returns an empty string.
     */
    public static String getDistanceFromTwoLocations(Location l1, Location l2){
        if(l1 == null || l2 == null) return "";

        double distanceInKM = l1.distanceTo(l2) / 1000;
        String unit = "كم";
        if(distanceInKM<1){
            distanceInKM *= 1000;
            unit = "م";
        }

        return (int)distanceInKM + " " + unit;
    }

    /**
     * Same rule as getDistanceFromTwoLocations, but number and unit come back as separate
     * elements; a null input gives two empty strings.
     */
    public static String[] getDistanceFromTwoLocationsParted(Location l1, Location l2){
        if(l1 == null || l2 == null) return new String[]{"",""};

        double distanceInKM = l1.distanceTo(l2) / 1000;
        String unit = "كم";
        if(distanceInKM<1){
            distanceInKM *= 1000;
            unit = "م";
        }

        return new String[]{""+(int)distanceInKM, unit};
    }

    /**
     * Measures from the last stored fix, so the result is empty until a first fix has arrived.
     */
    public String getDistanceFromCurrentLocation(Location l){
        return LocationUtils.getDistanceFromTwoLocations(this.currentLoc, l);
    }
    public String[] getDistanceFromCurrentLocationParted(Location l){
        return LocationUtils.getDistanceFromTwoLocationsParted(this.currentLoc, l);
    }


    /**
     * A null location passes through as null.
     */
    public static LatLng convertToLatLng(Location loc){
        return loc != null ? new LatLng(loc.getLatitude(), loc.getLongitude()) : null;
    }

    /**
     * Initial great-circle bearing from startPoint to endPoint in degrees, from -180 to 180
     * because of atan2. Example: two points on the equator with the end further east give y =
     * sin(diff) and x = 0, so the result is 90. Unlike the distance helpers, both points must be
     * non-null.
     */
    public static float getBearing(Location startPoint, Location endPoint) {
        double longitude1 = startPoint.getLongitude();
        double latitude1 = Math.toRadians(startPoint.getLatitude());
        double longitude2 = endPoint.getLongitude();
        double latitude2 = Math.toRadians(endPoint.getLatitude());
        double longDiff= Math.toRadians(longitude2-longitude1);
        double y= Math.sin(longDiff)*Math.cos(latitude2);
        double x=Math.cos(latitude1)*Math.sin(latitude2)-Math.sin(latitude1)*Math.cos(latitude2)*Math.cos(longDiff);

        return (float) Math.toDegrees(Math.atan2(y, x));
    }
}
