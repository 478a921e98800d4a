/*
 * Exercises adding a user place from the Discover tab. The "+" button either shows an alert or
 * puts a fragment into R.id.fragmentFrame. openAdd stores that fragment's root view in the shared
 * field add, and leaves it null when no fragment opened. The field, fill and click helpers all
 * read add, so they work only after openAdd has succeeded. Saved places are then read back from
 * the Realm store under type 205.
 */
package com.ixtelix.daleel;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixtelix.daleel.Activities.MainActivity;
import com.ixtelix.daleel.Utils.Realm.Place;
import com.ixtelix.daleel.Utils.Realm.RealmUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import io.realm.RealmResults;

import java.util.ArrayList;

public class AddPlaceTest extends AppTestBase {

    MainActivity a;
    View add;

    void openAdd() {
        click(a.adapter.discoverFragment.getView().findViewById(R.id.addBtn));
        androidx.fragment.app.Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.fragmentFrame);
        // This stays null when the tap showed an alert instead of the fragment, which is what
        // addPlaceRules expects with no fix.
        add = f == null ? null : f.getView();
    }

    EditText field(int id) {
        return add.findViewById(id);
    }

    void fill(String name, String city, int type, String lat, String lng) {
        field(R.id.nameEditText).setText(name);
        field(R.id.cityEditText).setText(city);
        ((Spinner) add.findViewById(R.id.typeEditText)).setSelection(type);
        field(R.id.latEditText).setText(lat);
        field(R.id.lngEditText).setText(lng);
    }

    String alertMessage() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Returns null once the latest dialog is dismissed, so a stale alert is not taken for a
        // new one.
        return d.isShowing() ? ((TextView) d.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** J11: "+" opens the picker at the current location; its map centre fills the coordinates; typed fields save with the next id into "added places". */
    @Test
    public void addPlaceFromDiscover() {
        grantLocation();
        a = launchMain().get();
        sendFix(24.64, 46.72);
        openAdd();
        assertEquals(View.VISIBLE, add.findViewById(R.id.currentLocLabel).getVisibility());
        assertEquals("24.64", field(R.id.latEditText).getText().toString());
        assertEquals("46.72", field(R.id.lngEditText).getText().toString());

        View picker = add.findViewById(R.id.mapAdd);
        // The tap is 100 px right of the picker's centre. Once the map recentres there, the
        // longitude must grow past 46.72 while the latitude stays 24.64.
        float x = picker.getWidth() / 2f + 100, y = picker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(1);
        assertEquals("24.64", field(R.id.latEditText).getText().toString());
        assertTrue(Double.parseDouble(field(R.id.lngEditText).getText().toString()) > 46.72);
        // An alpha of zero means the current-location label has faded once the chosen point left
        // the fix.
        assertEquals(0, add.findViewById(R.id.currentLocLabel).getAlpha(), 0);

        Spinner type = add.findViewById(R.id.typeEditText);
        int last = type.getCount() - 1;
        assertEquals("النوع", type.getItemAtPosition(0));
        assertEquals("أخرى", type.getItemAtPosition(last));
        fill("بئر التجربة", "الرياض", last, "25.5", "45.25");
        click(add.findViewById(R.id.addBtn));
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.fragmentFrame));
        ArrayList<View> cells = new ArrayList<>();
        a.adapter.discoverFragment.getView().findViewsWithText(cells, "بئر التجربة", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, cells.size());
        // Added places are stored under type 205, and the first one here gets id 22840.
        RealmResults<Place> added = RealmUtils.getInstance().getPlacesWithType(205);
        assertEquals(1, added.size());
        Place p = added.get(0);
        assertEquals(22840, p.getId());
        assertEquals(25.5, p.getLatitude(), 0);
        assertEquals(45.25, p.getLongitude(), 0);
        assertEquals("بئر التجربة", p.getNameType());
    }

    /** J11 rules: no location -> alert whose button restarts location updates; each missing field -> alert, nothing saved; a tap outside closes. */
    @Test
    public void addPlaceRules() {
        // Location is granted only after the launch, so no fix exists yet when "+" is tapped.
        a = launchMain().get();
        grantLocation();
        openAdd();
        assertNull(add);
        assertEquals(a.getString(R.string.noLocationLocatedAddLoc), alertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        sendFix(24.64, 46.72);
        openAdd();
        // Each row blanks one input in the order name, city, type (0 is the placeholder), latitude
        // and longitude. Every row must raise the same missing-fields alert and save nothing.
        String[][] cases = {{"", "c", "1", "1", "2"}, {"n", "", "1", "1", "2"}, {"n", "c", "0", "1", "2"}, {"n", "c", "1", "", "2"}, {"n", "c", "1", "1", ""}};
        for (String[] c : cases) {
            fill(c[0], c[1], Integer.parseInt(c[2]), c[3], c[4]);
            click(add.findViewById(R.id.addBtn));
            assertEquals(a.getString(R.string.missingFieldsDes), alertMessage());
            // The alert is dismissed so that the next case's alertMessage reads a fresh one.
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals(0, RealmUtils.getInstance().getPlacesWithType(205).size());
        // Tapping the dim background closes the fragment and clears the activity's presented flag.
        click(add.findViewById(R.id.shadowBG));
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.fragmentFrame));
        assertFalse(a.isAddPlaceFragmentPresented);
    }
}
