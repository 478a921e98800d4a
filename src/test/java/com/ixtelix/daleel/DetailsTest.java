/*
 * Checks the place details fragment that opens when a Discover cell is tapped. It covers the
 * fields shown, the share text, bookmarking, closing, deleting an added place, and starting
 * navigation on the compass tab. open taps a cell through DiscoverTest's cell helper, idles, and
 * returns the view of the fragment now in R.id.fragmentFrame. share taps the share button and
 * reads EXTRA_TEXT from the intent wrapped inside the started one. Every helper reads the activity
 * field a, which each test sets first.
 */
package com.ixtelix.daleel;

import static com.ixtelix.daleel.DiscoverTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixtelix.daleel.Activities.MainActivity;
import com.ixtelix.daleel.Utils.LocationUtils;
import com.ixtelix.daleel.Utils.Realm.Place;
import com.ixtelix.daleel.Utils.Realm.RealmUtils;

import org.junit.Test;

public class DetailsTest extends AppTestBase {

    MainActivity a;

    Fragment details() {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragmentFrame);
    }

    View open(int row, int pos) {
        cell(a, row, pos).itemView.performClick();
        idle();
        // This throws NullPointerException if the tap opened no fragment.
        return details().getView();
    }

    String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    String share(View d) {
        d.findViewById(R.id.clickShare).performClick();
        idle();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The started intent wraps the send intent in EXTRA_INTENT, and the shared text is read
        // from the inner one.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** J10 (and J9 in details): fields, share with distance, star, tap outside, navigate with the compass. */
    @Test
    public void detailsShowShareAndNavigate() {
        grantLocation();
        a = launchMain().get();
        sendFix(24.63, 46.71);
        View d = open(0, 0);
        assertEquals("مسجد الإمام تركي بن عبدالله", text(d, R.id.name));
        assertEquals("الرياض", text(d, R.id.city));
        assertEquals("24.6306000°", text(d, R.id.lat));
        assertEquals("46.7124000°", text(d, R.id.lng));
        // The place sits 0.0006° north and 0.0024° east of the fix. At this latitude that is about
        // 67 m by 243 m, roughly 251.9 m, shown truncated as 251 with a metre unit.
        assertEquals("251", text(d, R.id.distance));
        assertEquals("م", text(d, R.id.distanceUnit));
        assertEquals(View.VISIBLE, d.findViewById(R.id.distanceGroup).getVisibility());
        // Delete is not visible for this listed place; the third test shows it for a place the
        // user added.
        assertNotEquals(View.VISIBLE, d.findViewById(R.id.deleteBtn).getVisibility());
        String text = share(d);
        assertTrue(text, text.contains("24.6306, 46.7124\nhttps://www.google.com/maps/search/?api=1&query=24.6306,46.7124\n يبعد عن موقعي الحالي: 251 م."));
        d.findViewById(R.id.saveBtn).performClick();
        idle();
        // The bookmark is stored under type 202 with the place's own id 118, and the list cell's
        // icon switches to the selected drawable.
        assertEquals(118, RealmUtils.getInstance().getPlacesWithType(202).get(0).getId());
        assertEquals(R.drawable.bookmarksel, res(cell(a, 0, 0).bookmarkBtn));
        d.findViewById(R.id.shadowBG).performClick();
        idle();
        assertNull(details());
        assertFalse(a.isDetailsFragmentPresented);

        // The second cell's compass button makes it the target, closes the details and switches
        // the main pager to page 1.
        open(0, 1).findViewById(R.id.clickCompass).performClick();
        idle();
        assertNull(details());
        assertEquals(104, LocationUtils.getInstance().getTargetPlace().getId());
        assertEquals(1, a.viewPager.getCurrentItem());
    }

    /** J10 without a location: no distance, share without it, navigate alerts and its button restarts updates. */
    @Test
    public void detailsWithoutLocation() {
        // Location is not granted, so no fix exists and the distance group stays GONE.
        a = launchMain().get();
        View d = open(0, 0);
        assertEquals(View.GONE, d.findViewById(R.id.distanceGroup).getVisibility());
        assertFalse(share(d).contains("يبعد"));
        d.findViewById(R.id.clickCompass).performClick();
        idle();
        assertEquals(a.getString(R.string.noLocationLocatedNavigation), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // Permission is granted before the alert button is pressed, so the restarted updates can
        // take the fix that follows.
        grantLocation();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        sendFix(21.5, 39.2);
        assertEquals("21.5, 39.2", ((TextView) view(a, R.id.locationLabel)).getText().toString());
        // The pager stays on page 0, so the fix alone does not resume the navigation that was
        // asked for earlier.
        assertEquals(0, a.viewPager.getCurrentItem());
    }

    /** J10: an added place is deleted after the confirm alert; the store and the lists drop it. */
    @Test
    public void deleteAddedPlaceAfterConfirm() {
        grantLocation();
        // The place is stored before launch at the fix's coordinates, so it is the first cell. The
        // details name shows more than the stored name.
        RealmUtils.getInstance().addPlace(new Place(0, "بيت", "الرياض", 24.63, 46.71, 16, 0), null);
        a = launchMain().get();
        sendFix(24.63, 46.71);
        View d = open(0, 0);
        assertEquals("منزل بيت", text(d, R.id.name));
        assertEquals(View.VISIBLE, d.findViewById(R.id.deleteBtn).getVisibility());
        d.findViewById(R.id.deleteBtn).performClick();
        idle();
        assertEquals(a.getString(R.string.deletePlace), ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(details());
        assertEquals(0, RealmUtils.getInstance().getPlacesWithType(205).size());
        // Once the added place is deleted, the first cell falls back to place 118.
        assertEquals(118, cell(a, 0, 0).placeId);
    }
}
