/*
 * Drives the discover tab of MainActivity under Robolectric. Each test grants location, launches
 * the activity and feeds a fix through open. It then reads the fragment's outer list of section
 * rows and each row's sideways list of place cells. The helpers force a fixed 720×1280 layout pass
 * so view holders exist for positions that have not been drawn, and read counts and labels from
 * the live views. Field a holds the activity from the latest open, and count and text read through
 * it, so open must run before them.
 */
package com.ixtelix.daleel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtelix.daleel.Activities.MainActivity;
import com.ixtelix.daleel.Utils.Adapters.ViewHolders.DiscoverItemViewHolder;
import com.ixtelix.daleel.Utils.Adapters.ViewHolders.PlaceViewHolder;
import com.ixtelix.daleel.Utils.Constants;
import com.ixtelix.daleel.Utils.Realm.RealmUtils;

import org.junit.Test;

public class DiscoverTest extends AppTestBase {

    MainActivity a;

    /**
     * Order matters: location is granted before the activity is launched, and the fix is sent only
     * once the activity exists.
     */
    MainActivity open(double lat, double lng) {
        grantLocation();
        a = launchMain().get();
        sendFix(lat, lng);
        return a;
    }

    static View view(MainActivity a, int id) {
        // Searches only the discover fragment's view rather than the whole activity, so an id used
        // on another tab cannot be picked up instead.
        return a.adapter.discoverFragment.getView().findViewById(id);
    }

    static RecyclerView.ViewHolder item(RecyclerView rv, int pos) {
        // scrollToPosition only records the target. The layout pass that follows moves the list
        // and binds the holder; without it findViewHolderForAdapterPosition returns null for a
        // position not yet laid out.
        rv.scrollToPosition(pos);
        layout(rv);
        return rv.findViewHolderForAdapterPosition(pos);
    }

    static void layout(View v) {
        View root = v.getRootView();
        // Measures and lays out the whole window with EXACTLY specs of 720×1280, so every nested
        // list gets a real size and creates child views.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        idle();
    }

    static DiscoverItemViewHolder row(MainActivity a, int pos) {
        // Rows are the outer list's holders, and a row's sideways list is reached through its
        // recyclerView field, which cell then scrolls and lays out.
        return (DiscoverItemViewHolder) item((RecyclerView) view(a, R.id.discoverLV), pos);
    }

    static PlaceViewHolder cell(MainActivity a, int row, int pos) {
        return (PlaceViewHolder) item(row(a, row).recyclerView, pos);
    }

    static int res(ImageButton b) {
        // Returns the resource id the button's drawable was created from, which lets tests tell
        // the bookmark and bookmarksel icons apart.
        return shadowOf(b.getDrawable()).getCreatedFromResId();
    }

    int count() {
        // In the sectioned view this equals the number of section titles; in see-all or search it
        // is the number of listed places.
        return ((RecyclerView) view(a, R.id.discoverLV)).getAdapter().getItemCount();
    }

    String text(int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** J6: one row per section, nearest 14 first, large/small cells, hints and label; reorder only after moves over 10 km. */
    @Test
    public void discoverRowsFollowDistance() {
        open(24.63, 46.71);
        assertEquals(Constants.sectionTitles.length, count());
        assertEquals("24.63, 46.71", text(R.id.locationLabel));
        DiscoverItemViewHolder suggested = row(a, 0);
        assertEquals("المواقع المقترحة", suggested.title.getText().toString());
        assertEquals(14, suggested.adapter.getItemCount());
        assertEquals("مسجد الإمام تركي بن عبدالله", cell(a, 0, 0).name.getText().toString());
        assertEquals(104, cell(a, 0, 1).placeId);
        PlaceViewHolder village = cell(a, 1, 0);
        assertEquals("ذي عين", village.name.getText().toString());
        // Village cells in row 1 are narrower than cells in the first row, which is the
        // large/small split.
        assertTrue(village.itemView.getWidth() < cell(a, 0, 0).itemView.getWidth());
        // Row 2 has no places at this point, so its empty-state group shows with a hint. Rows that
        // have places keep the group INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, row(a, 2).noPlacesGroup.getVisibility());
        assertTrue(row(a, 2).noPlacesDes.getText().toString().contains("تفضيل"));
        assertTrue(row(a, 5).noPlacesDes.getText().toString().contains("الزائد"));
        assertEquals(View.INVISIBLE, row(a, 0).noPlacesGroup.getVisibility());

        // A jump of several hundred kilometres updates the label and reorders the first row.
        sendFix(21.5433, 39.1728);
        assertEquals("21.5433, 39.1728", text(R.id.locationLabel));
        assertEquals(4102, cell(a, 0, 0).placeId);
        // This fix is about 6.4 km south and 1.4 km east of the last one, roughly 6.6 km in all.
        // That is under the 10 km threshold, so neither the label nor the first row changes.
        sendFix(21.4858, 39.1863);
        assertEquals("21.5433, 39.1728", text(R.id.locationLabel));
        assertEquals(4102, cell(a, 0, 0).placeId);
    }

    /** J7: see-all lists one section under its header, not for types >= 26; back restores the sectioned list, its scroll position and each row's sideways position. */
    @Test
    public void seeAllShowsSectionAndBackReturns() {
        open(24.63, 46.71);
        RecyclerView rv = (RecyclerView) view(a, R.id.discoverLV);
        // The layout manager is captured before scrolling, so the same instance can be compared
        // after returning from see-all.
        LinearLayoutManager cells = (LinearLayoutManager) row(a, 0).recyclerView.getLayoutManager();
        row(a, 0).recyclerView.smoothScrollToPosition(4);
        // idleFor lets the smooth scroll run to its end; without it the first visible position
        // would still read 0.
        idleFor(3);
        int sideways = cells.findFirstVisibleItemPosition();
        assertTrue(sideways > 0);
        // Row 28 is checked as one whose see-all button stays hidden.
        assertEquals(View.INVISIBLE, row(a, 28).seeAllBtn.getVisibility());
        rv.smoothScrollToPosition(6);
        idleFor(3);
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        // The outer list is parked with position 6 first fully visible, and the test later checks
        // that this position survives the trip to see-all and back.
        assertEquals(6, lm.findFirstCompletelyVisibleItemPosition());
        row(a, 1).seeAllBtn.performClick();
        idle();
        assertEquals(View.VISIBLE, view(a, R.id.headerGroup).getVisibility());
        assertEquals("جميع القرى القريبة", text(R.id.headerTitle));
        // Section 1 lists two places in see-all, shown as place holders in the same RecyclerView
        // instead of section rows.
        assertEquals(2, count());
        assertEquals("قرية ذي عين", ((PlaceViewHolder) item(rv, 0)).name.getText().toString());
        view(a, R.id.backBtn).performClick();
        idle();
        assertEquals(View.INVISIBLE, view(a, R.id.headerGroup).getVisibility());
        assertEquals(Constants.sectionTitles.length, count());
        // A fresh layout is needed before reading positions, because a restored scroll takes
        // effect only in a layout pass.
        layout(rv);
        assertEquals(6, lm.findFirstCompletelyVisibleItemPosition());
        assertEquals(sideways, ((LinearLayoutManager) row(a, 0).recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
        row(a, 0).seeAllBtn.performClick();
        idle();
        assertEquals("المواقع المقترحة", text(R.id.headerTitle));
        // Row 0's see-all lists every type 0 place from Realm, so its count matches that query.
        assertEquals(RealmUtils.getInstance().getPlacesWithType(0).size(), count());
    }

    /** J8: search by name or city, the no-results label, clearing by delete button and back returns to the list or see-all. */
    @Test
    public void searchFindsNamesAndCitiesAndClears() {
        open(24.63, 46.71);
        EditText field = (EditText) view(a, R.id.searchField);
        // The search runs on text change, and the idle that follows is needed before the count is
        // read.
        field.setText("جدة");
        idle();
        assertEquals(6, count());
        assertEquals(View.INVISIBLE, view(a, R.id.noLabel).getVisibility());
        field.setText("حقل");
        idle();
        // The top result's name does not contain the query, so this match comes from the city
        // field.
        assertEquals("خليج العقبة", ((PlaceViewHolder) item((RecyclerView) view(a, R.id.discoverLV), 0)).name.getText().toString());
        field.setText("لا شيء");
        idle();
        assertEquals(0, count());
        assertEquals(View.VISIBLE, view(a, R.id.noLabel).getVisibility());
        view(a, R.id.deleteBtn).performClick();
        idle();
        assertEquals("", field.getText().toString());
        assertEquals(View.INVISIBLE, view(a, R.id.noLabel).getVisibility());
        // The delete button clears the field, hides noLabel and returns to the full sectioned
        // list.
        assertEquals(Constants.sectionTitles.length, count());

        row(a, 1).seeAllBtn.performClick();
        idle();
        field.setText("الرياض");
        idle();
        // Typing while in see-all hides the header. The first back then only clears the search and
        // restores see-all with its two places, and the second back leaves see-all.
        assertEquals(View.INVISIBLE, view(a, R.id.headerGroup).getVisibility());
        assertEquals(7, count());
        a.onBackPressed();
        idle();
        assertEquals("", field.getText().toString());
        assertEquals(View.VISIBLE, view(a, R.id.headerGroup).getVisibility());
        assertEquals(2, count());
        a.onBackPressed();
        idle();
        assertEquals(Constants.sectionTitles.length, count());
    }

    /** J9: the star on any cell toggles the stored flag; other visible cells of the place and the favourites row follow. */
    @Test
    public void starBookmarksEverywhere() {
        open(24.63, 46.71);
        PlaceViewHolder first = cell(a, 0, 0);
        first.bookmarkBtn.performClick();
        // The layout after the click rebinds the visible cells, so each icon reflects the stored
        // flag.
        layout(first.itemView);
        // Type 202 is queried as the set of starred places, and the first cell's place, id 118, is
        // its first entry.
        assertEquals(118, RealmUtils.getInstance().getPlacesWithType(202).get(0).getId());
        assertEquals(R.drawable.bookmarksel, res(first.bookmarkBtn));
        // Position 2 is read without scrolling, relying on the earlier layout pass having bound
        // it.
        DiscoverItemViewHolder favRow = (DiscoverItemViewHolder) ((RecyclerView) view(a, R.id.discoverLV)).findViewHolderForAdapterPosition(2);
        assertEquals(View.INVISIBLE, favRow.noPlacesGroup.getVisibility());
        PlaceViewHolder fav = (PlaceViewHolder) favRow.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(118, fav.placeId);
        assertEquals(R.drawable.bookmarksel, res(fav.bookmarkBtn));
        // Unstarring from the favourites row must empty the stored set, show the empty group and
        // switch the first row's icon back.
        fav.bookmarkBtn.performClick();
        layout(first.itemView);
        assertEquals(0, RealmUtils.getInstance().getPlacesWithType(202).size());
        assertEquals(View.VISIBLE, favRow.noPlacesGroup.getVisibility());
        assertEquals(R.drawable.bookmark, res(first.bookmarkBtn));
    }
}
