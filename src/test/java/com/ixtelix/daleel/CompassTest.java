/*
 * Drives MainActivity's compass tab with fake sensor readings and GPS fixes. sense sends one
 * reading to the listeners of a type's default sensor and advances one second. rot reads the
 * rotation of a tagged view inside the compass pager. The first test checks the dial, qibla and
 * target pointers against the heading and the bearings from LocationUtils, and checks that leaving
 * the tab unregisters the listeners. The second test checks how the speed label is derived from
 * successive fixes.
 */
package com.ixtelix.daleel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.hardware.*;
import android.location.Location;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixtelix.daleel.Activities.MainActivity;
import com.ixtelix.daleel.Utils.Constants;
import com.ixtelix.daleel.Utils.LocationUtils;
import com.ixtelix.daleel.Utils.Realm.Place;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;

public class CompassTest extends ScreensBase {

    static void sense(SensorManager sm, int type, float... values) {
        Sensor s = sm.getDefaultSensor(type);
        // The timestamp is fixed at 1; Compass.onSensorChanged reads only the sensor type and the
        // values.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s).setValues(values).setTimestamp(1).build(), s);
        idleFor(1);
    }

    static float rot(ViewPager p, String tag) {
        return p.findViewWithTag(tag).getRotation();
    }

    /** J12: navigating opens the compass (Saher alert, speed page); sensors turn dial, qibla, target; taps; close; no events off the tab. */
    @Test
    public void compassTabFollowsSensorsAndTarget() {
        SensorManager sm = addSensors();
        grantLocation();
        MainActivity a = main();
        Location here = sendFix(21.435, 38.826167);
        ((EditText) a.findViewById(R.id.searchField)).setText("ا");
        idleFor(1);
        click(((RecyclerView) a.findViewById(R.id.discoverLV)).getChildAt(0));
        click(a.findViewById(R.id.clickCompass));
        Place target = LocationUtils.getInstance().getTargetPlace();
        ViewPager pager = a.findViewById(R.id.compassViewPager);
        assertEquals(1, a.viewPager.getCurrentItem());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(a.getString(R.string.saherDetectorDes), message());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(target.getNameType(), text(a.findViewById(R.id.destName)));
        assertEquals(target.getCity(), text(a.findViewById(R.id.destCity)));
        assertEquals(LocationUtils.getDistanceFromTwoLocationsParted(here, target.getLoc())[0], text(a.findViewById(R.id.destDistance)));

        TextView degree = a.findViewById(R.id.degreeLabel);
        // The first reading of each sensor is taken as it is. Gravity (0, 0, 9.81) with field
        // (-30, 0, -40) gives a horizontal vector along +y, so the azimuth is atan2(1, 0) = 90°
        // and the dial turns by -90.
        sense(sm, Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
        sense(sm, Sensor.TYPE_MAGNETIC_FIELD, -30, 0, -40);
        assertEquals(-90, rot(pager, "compassBG"), 1e-3);
        assertEquals("90", text(degree));
        // Each pointer turns by its bearing minus the heading.
        assertEquals(LocationUtils.getBearing(here, Constants.getKabbahLocation()) - 90, rot(pager, "compassQibla"), 1e-3);
        assertEquals(LocationUtils.getBearing(here, target.getLoc()) - 90, rot(pager, "compassPointer"), 1e-3);
        // The Riyadh case below sets the heading exactly to the qibla bearing and also gets
        // colorPreLight, so this colour marks a heading at the qibla; here it holds at 90 but not
        // at 88.
        assertEquals(a.getColor(R.color.colorPreLight), degree.getCurrentTextColor());
        // Smoothing gives 0.97·(-30, 0, -40) + 0.03·(0, 30, -40) = (-29.1, 0.9, -40). The azimuth
        // is then atan2(29.1, 0.9) ≈ 88.2°, which is shown as "88".
        sense(sm, Sensor.TYPE_MAGNETIC_FIELD, 0, 30, -40);
        assertEquals("88", text(degree));
        assertEquals(a.getColor(R.color.colorDark), degree.getCurrentTextColor());
        // East of Mecca the qibla's bearing is negative: Riyadh faces it at 243.5.
        a.onHeadingUpdated(LocationUtils.getBearing(sendFix(24.7136, 46.6753), Constants.getKabbahLocation()) + 360);
        idleFor(1);
        assertEquals("243", text(degree));
        assertEquals(a.getColor(R.color.colorPreLight), degree.getCurrentTextColor());

        click(a.findViewById(R.id.clickDegree));
        assertEquals(0, pager.getCurrentItem());
        click(a.findViewById(R.id.clickSpeed));
        assertEquals(1, pager.getCurrentItem());
        click(a.findViewById(R.id.clickDest));
        assertTrue(a.isDetailsFragmentPresented);
        a.onBackPressed();
        click(a.findViewById(R.id.destClose));
        assertFalse(LocationUtils.getInstance().isTargetPlaceAvailable());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.destGroup).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.noteLabel).getVisibility());

        click(a.findViewById(R.id.tab1));
        // Leaving the tab must unregister every sensor listener.
        assertTrue(shadowOf(sm).getListeners().isEmpty());
    }

    /** J12 rule: fix speed (>240 rejected), else distance per second (<=2: 0, >240: last); needle, altitude. */
    @Test
    public void speedometerFiltersSpeed() {
        grantLocation();
        // Unlike the first test, opening the compass is marked as not the first time, and no alert
        // is dismissed here.
        prefs().edit().putBoolean("isFirstTimeOpeningCompass", false).commit();
        MainActivity a = main();
        click(a.findViewById(R.id.tab2));
        TextView speed = a.findViewById(R.id.speedLabel);
        ViewPager pager = a.findViewById(R.id.compassViewPager);
        Location start = fix(24, 46, 30, 512, 1_000_000);
        assertEquals("30", text(speed));
        assertEquals("512", text(a.findViewById(R.id.altLabel)));
        // The needle angle is speed·1.1183 − 134.35, so 30 gives −100.80.
        assertEquals(30 * 1.1183 - 134.35, rot(pager, "speedoSpinner"), 1e-3);
        // This fix reports speed 0, so the speed is taken from the distance over the time. That is
        // about 1 km, 0.009° of latitude, in 10.5 s (1_010_500 − 1_000_000 ms), which is roughly
        // 95.
        String last = "" + (int) (fix(24.009, 46, 0, 5, 1_010_500).distanceTo(start) / 10.5);
        assertEquals(last, text(speed));
        // Altitude 5 is shown padded to two digits.
        assertEquals("05", text(a.findViewById(R.id.altLabel)));
        // From 24.009 to 24.05 is about 4.5 km in 10 s, which is over 240 per second, so the last
        // speed stays.
        fix(24.05, 46, 0, 5, 1_020_500);
        assertEquals(last, text(speed));
        // A reported speed of 300 is over 240 and is rejected, so the last speed stays.
        fix(24.05, 46, 300, 5, 1_030_500);
        assertEquals(last, text(speed));
        // 0.0001° of longitude at latitude 24 is about 10 m in 10 s, which is at most 2, so the
        // speed reads 0. The label shows "00" and the needle returns to −134.35.
        fix(24.05, 46.0001, 0, 5, 1_040_500);
        assertEquals("00", text(speed));
        assertEquals(-134.35, rot(pager, "speedoSpinner"), 1e-3);
    }
}
