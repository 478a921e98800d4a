package com.ixtelix.daleel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.hardware.SensorManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.ixtelix.daleel.Activities.MainActivity;

import org.junit.Test;

public class MainTabsTest extends ScreensBase {

    static GoogleMap map(MainActivity a) {
        GoogleMap[] m = new GoogleMap[1];
        ((MapFragment) a.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(g -> m[0] = g);
        idle();
        return m[0];
    }

    void assertTab(MainActivity a, int tab, int color) {
        ImageView ico = a.findViewById(a.getResources().getIdentifier("tab" + tab, "id", a.getPackageName()));
        TextView txt = a.findViewById(a.getResources().getIdentifier("tab" + tab + "Txt", "id", a.getPackageName()));
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP), ico.getColorFilter());
        assertEquals(color, txt.getCurrentTextColor());
    }

    /** J4: icon and label taps switch tabs, colour the selected one, run the compass only on compass/map and apply pending map settings. */
    @Test
    public void tabsSwitchColourCompassAndMapSettings() {
        SensorManager sm = addSensors();
        grantLocation();
        MainActivity a = main();
        int light = a.getColor(R.color.colorLight);
        assertTab(a, 1, light);
        assertTrue(shadowOf(sm).getListeners().isEmpty());
        GoogleMap map = map(a);
        prefs().edit().putInt("mapStyle", 1).putBoolean("isTrafficEnabled", true).commit();
        a.shouldUpdateMapStyle = true;
        a.shouldUpdateTraffic = true;

        click(a.findViewById(R.id.tab2));
        assertEquals(1, a.viewPager.getCurrentItem());
        assertTab(a, 2, light);
        assertTab(a, 1, Color.WHITE);
        assertFalse(shadowOf(sm).getListeners().isEmpty());
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

        click(a.findViewById(R.id.tab3Txt));
        assertEquals(2, a.viewPager.getCurrentItem());
        assertTab(a, 3, light);
        assertFalse(shadowOf(sm).getListeners().isEmpty());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertTrue(map.isTrafficEnabled());

        click(a.findViewById(R.id.tab4));
        assertEquals(3, a.viewPager.getCurrentItem());
        assertTab(a, 4, light);
        assertTab(a, 3, Color.WHITE);
        assertTrue(shadowOf(sm).getListeners().isEmpty());
    }

    /** J4: back closes add place, details, the search text and see-all in turn, then finishes. */
    @Test
    public void backClosesLayersInOrder() {
        grantLocation();
        MainActivity a = main();
        sendFix(24.7, 46.7);
        click(a.findViewById(R.id.seeAllBtn));
        assertTrue(a.adapter.discoverFragment.isSeeAll());
        EditText search = a.findViewById(R.id.searchField);
        search.setText("ا");
        RecyclerView list = a.findViewById(R.id.discoverLV);
        click(list.getChildAt(0));
        assertTrue(a.isDetailsFragmentPresented);
        click(a.findViewById(R.id.addBtn));
        assertTrue(a.isAddPlaceFragmentPresented);

        a.onBackPressed();
        idle();
        assertFalse(a.isAddPlaceFragmentPresented);
        assertNotNull(a.getSupportFragmentManager().findFragmentById(R.id.fragmentFrame));
        a.onBackPressed();
        idle();
        assertFalse(a.isDetailsFragmentPresented);
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.fragmentFrame));
        a.onBackPressed();
        idle();
        assertEquals("", search.getText().toString());
        assertTrue(a.adapter.discoverFragment.isSeeAll());
        a.onBackPressed();
        idle();
        assertFalse(a.adapter.discoverFragment.isSeeAll());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
