/*
 * Checks tab switching in MainActivity: which tab is coloured, when compass sensor listeners are
 * registered, when pending map settings take effect, and the order in which back unwinds open
 * screens. assertTab finds a tab's icon and label by composing resource names from the tab number,
 * so it relies on ids named tab1 to tab4 and tab1Txt to tab4Txt. tabsAndBack runs as one sequence
 * in which each step depends on the state the previous one left.
 */
package com.ixtelix.daleel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.hardware.SensorManager;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.ixtelix.daleel.Activities.MainActivity;

import org.junit.Test;

public class MainTabsTest extends ScreensBase {

    static void assertTab(MainActivity a, int tab, int color) {
        // Ids are looked up by name at run time. A missing name yields 0, and findViewById then
        // returns null.
        ImageView ico = a.findViewById(a.getResources().getIdentifier("tab" + tab, "id", a.getPackageName()));
        TextView txt = a.findViewById(a.getResources().getIdentifier("tab" + tab + "Txt", "id", a.getPackageName()));
        // The icon is tinted with SRC_ATOP in the given colour, and the label uses the same
        // colour.
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP), ico.getColorFilter());
        assertEquals(color, txt.getCurrentTextColor());
    }

    /** J4: taps switch and colour tabs; compass only on compass/map; pending map settings on the map tab; back closes add, details, search, see-all, then finishes. */
    @Test
    public void tabsAndBack() {
        SensorManager sm = addSensors();
        grantLocation();
        MainActivity a = main();
        int light = a.getColor(R.color.colorLight);
        assertTab(a, 1, light);
        // There are no listeners on the first tab; they appear on tabs 2 and 3 and are gone again
        // on tab 4.
        assertTrue(shadowOf(sm).getListeners().isEmpty());
        GoogleMap map = map(a);
        prefs().edit().putInt("mapStyle", 1).putBoolean("isTrafficEnabled", true).commit();
        // Preferences and pending flags are set while on the first tab. The asserts below show the
        // settings are applied only on the map tab: the type is still normal on tab 2 and becomes
        // satellite with traffic on tab 3.
        a.shouldUpdateMapStyle = a.shouldUpdateTraffic = true;

        click(a.findViewById(R.id.tab2));
        assertEquals(1, a.viewPager.getCurrentItem());
        assertTab(a, 2, light);
        assertTab(a, 1, Color.WHITE);
        assertFalse(shadowOf(sm).getListeners().isEmpty());
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

        // Clicking the label instead of the icon also switches tabs.
        click(a.findViewById(R.id.tab3Txt));
        assertEquals(2, a.viewPager.getCurrentItem());
        assertFalse(shadowOf(sm).getListeners().isEmpty());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertTrue(map.isTrafficEnabled());

        click(a.findViewById(R.id.tab4));
        assertEquals(3, a.viewPager.getCurrentItem());
        assertTab(a, 4, light);
        assertTab(a, 3, Color.WHITE);
        assertTrue(shadowOf(sm).getListeners().isEmpty());

        click(a.findViewById(R.id.tab1));
        sendFix(24.7, 46.7);
        // Builds a stack to unwind: see-all, then a search, then the first result's details, then
        // the add screen over them.
        click(a.findViewById(R.id.seeAllBtn));
        EditText search = a.findViewById(R.id.searchField);
        search.setText("ا");
        idleFor(1);
        click(((RecyclerView) a.findViewById(R.id.discoverLV)).getChildAt(0));
        click(a.findViewById(R.id.addBtn));
        assertTrue(a.isAddPlaceFragmentPresented && a.isDetailsFragmentPresented);

        // Each back removes only the top layer: first add, then details, then the search text,
        // then see-all, and last the activity itself.
        a.onBackPressed();
        idle();
        assertFalse(a.isAddPlaceFragmentPresented);
        assertNotNull(a.getSupportFragmentManager().findFragmentById(R.id.fragmentFrame));
        a.onBackPressed();
        idle();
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
