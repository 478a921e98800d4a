package com.ixtelix.daleel.Utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Works out the device heading from the accelerometer and the magnetic field sensor and hands it to
 * the listener, as degrees clockwise from north in 0..360.
 */
public class Compass implements SensorEventListener {

    public interface CompassListener {
        void onHeadingUpdated(float heading);
    }

    /**
     * Weight of the previous reading in the low-pass filter that smooths the raw sensor values.
     */
    private static final float ALPHA = 0.97f;

    SensorManager sensorManager;
    Sensor accelerometer, magnetometer;
    CompassListener listener;
    boolean isStarted = false;
    float[] gravity = new float[3];
    float[] geomagnetic = new float[3];
    boolean hasGravity, hasGeomagnetic;
    float[] rotation = new float[9];
    float[] orientation = new float[3];

    public Compass(Activity activity, CompassListener listener) {
        this.listener = listener;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void start() {
        if (isStarted) return;
        isStarted = true;
        // A device without one of the sensors gets no heading.
        if (accelerometer != null && magnetometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        isStarted = false;
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            hasGravity = smooth(event.values, gravity, hasGravity);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            hasGeomagnetic = smooth(event.values, geomagnetic, hasGeomagnetic);
        }
        if (hasGravity && hasGeomagnetic && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            SensorManager.getOrientation(rotation, orientation);
            float azimuth = (float) Math.toDegrees(orientation[0]);
            listener.onHeadingUpdated((azimuth + 360) % 360);
        }
    }

    /**
     * The first reading is taken as it is; later ones are blended into the kept values.
     */
    private static boolean smooth(float[] input, float[] kept, boolean hasKept) {
        for (int i = 0; i < 3; i++) {
            kept[i] = hasKept ? ALPHA * kept[i] + (1 - ALPHA) * input[i] : input[i];
        }
        return true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }
}
