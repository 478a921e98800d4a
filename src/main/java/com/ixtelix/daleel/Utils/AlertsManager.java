/*
 * Shows the app's standard dialogs from string resources through one shared instance that tracks
 * the alert on screen. Each public method picks a title, message, button labels and listeners,
 * then passes them to showAlert. showAlert first dismisses any tracked alert, so only the latest
 * dialog stays open. A resource id of 0 leaves that part out, which is how single-button alerts
 * are made. A null listener leaves a button that just closes the dialog.
 */
package com.ixtelix.daleel.Utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ixtelix.daleel.R;

public class AlertsManager {

    /**
     * Last dialog returned by showAlert. It is replaced on each show and used to close the old one
     * before the next.
     */
    AlertDialog currentPresentedAlert;
    private static AlertsManager single_instance = null;

    private AlertsManager() {
        currentPresentedAlert = null;
    }

    public static AlertsManager getInstance() {
        if (single_instance == null) {
            single_instance = new AlertsManager();
        }

        return single_instance;
    }

    /**
     * Leaves the reference set, so the next showAlert dismisses it again before replacing it.
     */
    public void dismisscurrentPresentedAlert() {
        if (currentPresentedAlert != null) {
            currentPresentedAlert.dismiss();
        }
    }

    /**
     * Passing 0 as the negative label gives a dialog with only the OK button, which runs
     * okListener.
     */
    public void showNoLocationAvailableWhenAddingLoc(Activity context, DialogInterface.OnClickListener okListener) {
        showAlert(context, R.string.noLocationLocated, R.string.noLocationLocatedAddLoc, R.string.ok, 0, okListener, null);
    }

    public void showNoLocationAvailableWhenNavigating(Activity context, DialogInterface.OnClickListener okListener) {
        showAlert(context, R.string.noLocationLocated, R.string.noLocationLocatedNavigation, R.string.ok, 0, okListener, null);
    }

    public void showNoLocationAvailableWhenSharing(Activity context, DialogInterface.OnClickListener okListener) {
        showAlert(context, R.string.noLocationLocated, R.string.noLocationLocatedSharing, R.string.ok, 0, okListener, null);
    }

    /**
     * Retry and cancel each get their own listener, so the caller can react to either choice.
     */
    public void showLocationPermisionDeniedAlert(Activity context, DialogInterface.OnClickListener retryListener, DialogInterface.OnClickListener cancelListener) {
        showAlert(context, R.string.permissionDenied, R.string.permissionDeniedDes, R.string.retry, R.string.cancel, retryListener, cancelListener);
    }

    /**
     * Both the settings and cancel buttons carry caller listeners.
     */
    public void showLocationOpenSettingsAlert(Activity context, DialogInterface.OnClickListener settingsListener, DialogInterface.OnClickListener cancelListener) {
        showAlert(context, R.string.permissionDeniedSettings, R.string.permissionDeniedDesSettings, R.string.settings, R.string.cancel, settingsListener, cancelListener);
    }

    /**
     * The cancel button has no listener, so tapping it only closes the dialog.
     */
    public void showShouldEnableGPSAlert(Activity context, DialogInterface.OnClickListener settingsListener) {
        showAlert(context, R.string.activateLocation, R.string.activateLocationDes, R.string.settings, R.string.cancel, settingsListener, null);
    }

    /**
     * Both listeners are null, so the single OK button only closes the alert.
     */
    public void showMissingFieldsAlert(Activity context) {
        showAlert(context, R.string.missingFields, R.string.missingFieldsDes, R.string.ok, 0, null, null);
    }

    public void showSaherAdAlert(Activity context) {
        // The download button passes a fixed package name to Extensions.openMarket, and cancel
        // only closes.
        showAlert(context, R.string.saherDetector, R.string.saherDetectorDes, R.string.downloadApp, R.string.cancel, (dialog, which) -> {
            Extensions.openMarket(context, "com.example.saher");
        }, null);
    }

    /**
     * deleteListener runs on the delete button only. Cancel does nothing beyond closing.
     */
    public void showDeletePlaceAlert(Activity context, DialogInterface.OnClickListener deleteListener) {
        showAlert(context, R.string.deletePlace, R.string.deletePlaceConfirmation, R.string.delete, R.string.cancel, deleteListener, null);
    }

    public void showServiceUnavailableAlert(Activity context) {
        showAlert(context, R.string.serviceUnavailable, R.string.serviceUnavailableDes, R.string.ok, 0, null, null);
    }

    /**
     * Same title as the location denial but a call-specific message. Cancel has no listener here.
     */
    public void showCallPermissionDeniedAlert(Activity context, DialogInterface.OnClickListener retryListener) {
        showAlert(context, R.string.permissionDenied, R.string.callPermissionDeniedDes, R.string.retry, R.string.cancel, retryListener, null);
    }

    public void showCallOpenSettingsAlert(Activity context, DialogInterface.OnClickListener settingsListener) {
        showAlert(context, R.string.callPermissionDeniedSettings, R.string.callPermissionDeniedDesSettings, R.string.settings, R.string.cancel, settingsListener, null);
    }

    public void showAdsIsAlreadyRemovedAlert(Activity context) {
        showAlert(context, R.string.alreadyPurchased, R.string.alreadyPurchasedDes, R.string.ok, 0, null, null);
    }

    /**
     * Builds and shows one dialog. Each of the four resource ids is optional, with 0 meaning omit,
     * and context both resolves the strings and hosts the dialog.
     */
    private void showAlert(Activity context, int titleResourceId, int messageResourceId, int positiveButtonTextResourceId, int negativeButtonTextResourceId, DialogInterface.OnClickListener positiveButtonAction, DialogInterface.OnClickListener negativeButtonAction) {
        // Closing the old dialog first keeps at most one tracked alert open. Without it, the
        // previous dialog would stay up with no reference left to dismiss it.
        if (currentPresentedAlert != null) {
            currentPresentedAlert.dismiss();
            currentPresentedAlert = null;
        }
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        if (titleResourceId != 0) {
            alertBuilder.setTitle(context.getString(titleResourceId));
        }
        if (messageResourceId != 0) {
            alertBuilder.setMessage(context.getString(messageResourceId));
        }
        // A label of 0 drops the button together with its listener, even when a listener was
        // given.
        if (positiveButtonTextResourceId != 0) {
            alertBuilder.setPositiveButton(context.getString(positiveButtonTextResourceId), positiveButtonAction);
        }
        if (negativeButtonTextResourceId != 0) {
            alertBuilder.setNegativeButton(context.getString(negativeButtonTextResourceId), negativeButtonAction);
        }
        // show() both creates and displays the dialog. Its result is kept so later calls can
        // dismiss it.
        currentPresentedAlert = alertBuilder.show();
    }

}
