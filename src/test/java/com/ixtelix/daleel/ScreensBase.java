/*
 * Shared helpers for the screen tests: launching MainActivity, registering sensors, building GPS
 * location readings, answering runtime permission requests and reading the next started activity
 * while skipping permission requests. answer and next both consume the activity's queue of started
 * intents, so calling one can hide intents from the other.
 */
package com.ixtelix.daleel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.PackageManager;
import android.hardware.*;
import android.location.*;
import android.view.View;
import android.widget.TextView;


import com.google.android.gms.maps.*;
import com.ixtelix.daleel.Activities.MainActivity;

import org.robolectric.shadows.*;

abstract class ScreensBase extends AppTestBase {
    /**
     * Robolectric records a permission request as a started intent with
     * ACTION_REQUEST_PERMISSIONS; this extra holds the requested permission names.
     */
    static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    MainActivity main() {
        return launchMain().get();
    }

    SensorManager addSensors() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        return sm;
    }

    Location fix(double lat, double lng, float speed, double alt, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Speed is set only when positive, so a zero speed leaves hasSpeed false on the reading.
        if (speed > 0) l.setSpeed(speed);
        l.setAltitude(alt);
        l.setTime(time);
        return sendFix(l);
    }

    /**
     * Drains every started intent and keeps the last permission request, throwing
     * NullPointerException if none was made. The rationale flag is set for the first permission
     * only, and the result array has a single entry, 0 for granted or -1 for denied, however many
     * permissions were asked.
     */
    void answer(Activity a, boolean granted, boolean rationale) {
        Intent req = null;
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) req = i;
        }
        String[] perms = req.getStringArrayExtra(NAMES);
        if (granted) shadowOf(app).grantPermissions(perms);
        else shadowOf(app).denyPermissions(perms);
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(perms[0], rationale);
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra(NAMES, perms).putExtra(
                "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{granted ? 0 : -1}));
        idle();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static void press(int which) {
        click(dialog().getButton(which));
    }

    /**
     * Permission-request intents are skipped so callers see the next real navigation; null when
     * the queue is empty.
     */
    static Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        while (i != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) i = shadowOf(a).getNextStartedActivity();
        return i;
    }
}
