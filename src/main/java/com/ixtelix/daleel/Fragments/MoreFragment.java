/*
 * Shows the "more" tab's list through MoreAdapter and carries out the chosen action: opening the
 * about or remove-ads screens, sharing text, composing mail, opening the store page, picking a map
 * style, or calling the local emergency number. Calling needs CALL_PHONE. When it is missing,
 * requestCallPermission asks for it under request code 1010, and onRequestPermissionsResult either
 * retries through onItemClick("call") or shows an alert that leads to another request or to the
 * app settings. Sharing the location and changing the map style each pass through the AdsUtils ad
 * check.
 */
package com.ixtelix.daleel.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtelix.daleel.Activities.AboutActivity;
import com.ixtelix.daleel.Activities.MainActivity;
import com.ixtelix.daleel.Activities.RemoveAdsActivity;
import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.Adapters.MoreAdapter;
import com.ixtelix.daleel.Utils.AdsUtils;
import com.ixtelix.daleel.Utils.AlertsManager;
import com.ixtelix.daleel.Utils.Constants;
import com.ixtelix.daleel.Utils.Dimensions;
import com.ixtelix.daleel.Utils.Extensions;
import com.ixtelix.daleel.Utils.LocationUtils;
import com.ixtelix.daleel.Utils.SharedPrefUtils;

import java.util.Locale;

/**
 * The "more" tab: a list of actions handled in onItemClick, keyed by the thumb strings the adapter
 * passes in.
 */
public class MoreFragment extends Fragment {
    
    
    public MainActivity activity;
    public static MoreFragment newInstance() {
        return new MoreFragment();
    }
    MoreAdapter adapter;
    View rootView;
    /**
     * May be null when the service is unavailable, which is why callEmergency checks it before
     * use.
     */
    TelephonyManager telephonyManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity is the host MainActivity; hosting this fragment in any other activity makes this
        // cast fail.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_more, parent, false);
        telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        setupRecyclerView();
        return rootView;
    }
    
    
    void setupRecyclerView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.moreLV);
        adapter = new MoreAdapter(this);

        // Top padding is 10% and bottom padding 20% of the screen height, truncated to whole
        // pixels; for a 2000 px screen that gives 200 and 400.
        int h = Dimensions.getScreenHeightPx();
        int padTop = (int) (h * 0.1);
        int padBottom = (int) (h * 0.2);
        recyclerView.setPadding(0, padTop, 0, padBottom);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }
    
    
    /** HANDLE CLICK ON A LIST ITEM **/
    public void onItemClick(String key) {

        // Keys with no matching case are ignored. A null key throws, as any Java string switch
        // does.
        switch (key) {

            case "info":
            {showAboutActivity();}break;

            case "distance":
            {AlertsManager.getInstance().showServiceUnavailableAlert(activity);}break;

            case "call":
            {callEmergency();} break;

            case "pinico":
            {shareCurrentLocation();} break;

            case "removeads":
            {showRemoveAds();}break;

            case "invite":
            {inviteFriendsToApp();}break;

            case "mail":
            {sendMailToMe();}break;

            case "mapstyle":
            {showMapStyleAlert();}break;

            case "review":
                // Opens the store listing for this app's own package name.
                Extensions.openMarket(activity, activity.getPackageName());
                break;
        }
    }
    
    
    
    
    
    
    
    
    
    /** CALL EMERGENCY SERVICES **/
    void callEmergency() {

        // Get the emergency number for the SIM country if known, otherwise for the device locale country.
        String countryISO;

        // SIM country has a known number
        if (telephonyManager != null
                && Constants.emergencyNumbers.get(telephonyManager.getSimCountryIso()) != null) {
            // The SIM country is used only when the emergency table has an entry for it. Otherwise
            // the locale country is used even if the table lacks that one too.
            countryISO = telephonyManager.getSimCountryIso();
        }else {
            // else take user locale, lower-cased like the table's keys
            countryISO = Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
        }

        // 911 is the fallback for a country missing from the table; for example, a locale country
        // with no entry still dials 911.
        int number = 911;
        // The null check comes before the second get because assigning a null Integer to the int
        // would throw on unboxing.
        if (Constants.emergencyNumbers.get(countryISO) != null) {
            number = Constants.emergencyNumbers.get(countryISO);
        }

        // Without permission nothing is dialled now. The request result later re-enters
        // onItemClick("call"), which looks up the number again.
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestCallPermission();
        }else{
            // ACTION_CALL places the call directly instead of opening the dialer for confirmation.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number)));
        }
    }
    
    
    /** SHARE CURRENT LOCATION WITH EVERYONE. **/
    void shareCurrentLocation() {
        // make sure it is available
        if (LocationUtils.getInstance().isCurrentLocationAvailable()) {
            // check interstitial ad. then proceed.
            AdsUtils.getInstance().checkAndShowAd(() -> {
                final Location loc = LocationUtils.getInstance().getCurrentAvailableLocation();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String sen1 = "احداثيات موقعي الحالي: \n";
                String sen2 = Extensions.round(loc.getLatitude(),7) + ", " + Extensions.round(loc.getLongitude(),7);
                // The same coordinates appear twice: as plain text and as the query of a maps
                // search URL.
                String sen3 = "\nhttps://www.google.com/maps/search/?api=1&query="+ Extensions.round(loc.getLatitude(),7) + "," + Extensions.round(loc.getLongitude(),7) + "\n";
                String sen4 = " حمل تطبيق دليلة البر الان وتمتع بكل مايخص الملاحة والرحلات البرية بشكل مجاني. https://download.example/app";

                sendIntent.putExtra(Intent.EXTRA_TEXT, sen1 + sen2 + sen3 + sen4 );
                startActivity(Intent.createChooser(sendIntent, "مشاركة موقعك"));
                // The fade transition is applied after the chooser is launched, so it animates the
                // switch to the chooser.
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            });
        }else{
            // not available.show alert.
            AlertsManager.getInstance().showNoLocationAvailableWhenSharing(activity,  (dialog, which) ->
                    LocationUtils.getInstance().startLocationUpdates());
        }
    }

    /** OPEN ABOUT ACTIVITY **/
    void showAboutActivity() {
        activity.startActivity(new Intent(activity, AboutActivity.class));
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /** SHOW REMOVE ADS SCREEN **/
    void showRemoveAds() {
        // The remove-ads screen opens only when the stored flag says ads are still shown.
        if (SharedPrefUtils.getInstance().getAdsIsRemoved(activity)) {
            // ads is already removed.
            AlertsManager.getInstance().showAdsIsAlreadyRemovedAlert(activity);
        }else {
            // still not removed. show buy screen
            activity.startActivity(new Intent(activity, RemoveAdsActivity.class));
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /** SHARE APP WITH EVERYONE **/
    void inviteFriendsToApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.inviteFriends));
        startActivity(Intent.createChooser(sendIntent,"مشاركة التطبيق"));
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    void sendMailToMe() {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
        Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("mailto:support@mail.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contactSubject));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.contactBody));
        startActivity(Intent.createChooser(intent, getString(R.string.contactAboSalah)));
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    void showMapStyleAlert() {
        // The stored style doubles as the checked index, so Constants.mapStyles must list styles
        // in the same order as the style constants that MapFragment switches on. The chosen index
        // is saved as the new style.
        new AlertDialog.Builder(activity).setTitle("نوع الخريطة").setSingleChoiceItems(Constants.mapStyles, SharedPrefUtils.getInstance().getMapStyle(activity), (dialog, which) -> {
            dialog.dismiss();
            // Only flags the change; the map is restyled wherever the activity reads this flag.
            activity.shouldUpdateMapStyle = true;
            SharedPrefUtils.getInstance().setMapStyle(activity, which);
            // Rebinds every row so the list reflects the newly saved style.
            adapter.notifyDataSetChanged();
            // The empty callback means an ad may show with no action following it.
            AdsUtils.getInstance().checkAndShowAd(() -> {});
        }).show();
    }

    
    
    
    
    /**
     * REQUEST CALL PERMISSION - make call option
     **/

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1010 matches the request code used in requestCallPermission.
        if (requestCode == 1010) {
            // Received permission result for call permission.
            if (permissions.length != 0) {
                // Check if the only required permission has been granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // call permission has been granted, retry the call
                    onItemClick("call");
                } else {
                    // call permission was NOT granted.

                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        // non checked never ask again.
                        AlertsManager.getInstance().showCallOpenSettingsAlert(activity, (dialog, which) -> openAppSettings());
                    }else {
                        // plain denial.
                        AlertsManager.getInstance().showCallPermissionDeniedAlert(activity, (dialog, which) -> requestCallPermission());
                    }
                }
            } else {
                // An empty permissions array means the request was interrupted before the user
                // answered, so the request can be repeated from this alert.
                AlertsManager.getInstance().showCallPermissionDeniedAlert(activity, (dialog, which) -> requestCallPermission());
            }
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }

    void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI with this app's name opens its system details page, where permissions can
        // be turned back on.
        final Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    void requestCallPermission() {
        // Using the fragment's requestPermissions routes the answer back to this fragment's
        // onRequestPermissionsResult rather than only to the activity.
        requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 1010);
    }
    
    
}
