package com.ixtelix.daleel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ixtelix.daleel.Activities.MainActivity;
import com.ixtelix.daleel.Utils.AdsUtils;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/** Helpers shared by the screen tests. */
abstract class ScreensBase extends AppTestBase {

    /** MainActivity as reached from the splash, which initialises the ads first. */
    MainActivity main() {
        AdsUtils.init(app);
        return launchMain().get();
    }

    SensorManager addSensors() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        return sm;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
