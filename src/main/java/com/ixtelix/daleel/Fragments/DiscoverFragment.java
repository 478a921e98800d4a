/*
 * Shows the main places list in three modes, held in the seeAll and search flags: a normal list of
 * sections, each with its own nested RecyclerView; one section's full list (see-all); and search
 * results. Every flag change is copied onto DiscoverAdapter together with a fresh
 * currentPlacesQuery before a reload. Search takes precedence over see-all: searching hides the
 * header, and clearing the text restores whichever mode was active, at the scroll position that
 * ScrollPositionsManager saved when scrolling last stopped. Location changes reorder the places in
 * Realm, and bookmark changes update the matching cells in every mode. The adapter calls back
 * through FragmentCommunicator for see-all, bookmark and place clicks.
 */
package com.ixtelix.daleel.Fragments;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtelix.daleel.Activities.MainActivity;
import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.Adapters.DiscoverAdapter;
import com.ixtelix.daleel.Utils.Adapters.FragmentCommunicator;
import com.ixtelix.daleel.Utils.Adapters.ViewHolders.DiscoverItemViewHolder;
import com.ixtelix.daleel.Utils.Adapters.ViewHolders.PlaceViewHolder;
import com.ixtelix.daleel.Utils.AdsUtils;
import com.ixtelix.daleel.Utils.Constants;
import com.ixtelix.daleel.Utils.Dimensions;
import com.ixtelix.daleel.Utils.Extensions;
import com.ixtelix.daleel.Utils.LocationUtils;
import com.ixtelix.daleel.Utils.Realm.Place;
import com.ixtelix.daleel.Utils.Realm.RealmUtils;
import com.ixtelix.daleel.Utils.ScrollPositionsManager;

import io.realm.Realm;

public class DiscoverFragment extends Fragment implements FragmentCommunicator {

    MainActivity activity;
    View rootView;
    RecyclerView recyclerView;
    DiscoverAdapter adapter;
    ImageButton addBtn;
    /**
     * seeAll is true while one section's full list is shown, and search is true while the search
     * field holds text; the adapter keeps its own copies, which are set alongside these.
     */
    boolean seeAll;
    boolean search;
    /**
     * Index into Constants.sectionTitles of the section being shown in see-all mode; it is reset
     * to 0 when going back.
     */
    int seeAllIndex = 0;
    TextView locationLabel;
    EditText searchField;
    ImageButton deleteBtn;
    TextView noLabel;
    /**
     * Location of the last reorder; it stays null until the first updateLocation, which therefore
     * always reorders.
     */
    Location lastLoc = null;
    Group headerGroup;
    TextView headerTitle;
    TextView backBtn;

    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    public boolean isSearching() {
        return search;
    }

    public boolean isSeeAll() {
        return seeAll;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_discover, container, false);
        initView();
        return rootView;
    }

    void initView() {
        assignViews();
        setupDiscoverRecyclerView();
        setupSearchField();
        setFonts();
        setOnClickListeners();
    }

    void assignViews() {
        addBtn = rootView.findViewById(R.id.addBtn);
        locationLabel = rootView.findViewById(R.id.locationLabel);
        searchField = rootView.findViewById(R.id.searchField);
        deleteBtn = rootView.findViewById(R.id.deleteBtn);
        noLabel = rootView.findViewById(R.id.noLabel);
        headerGroup = rootView.findViewById(R.id.headerGroup);
        headerTitle = rootView.findViewById(R.id.headerTitle);
        backBtn = rootView.findViewById(R.id.backBtn);
    }

    /**
     * Setup the recyclerview.
     */
    void setupDiscoverRecyclerView() {
        recyclerView = rootView.findViewById(R.id.discoverLV);
        // The adapter gets this fragment as its FragmentCommunicator for see-all, bookmark and
        // place clicks.
        adapter = new DiscoverAdapter(activity, this);
        // Base padding; showHeader later adds 50 dp to the top, while hideHeader and showHeader
        // keep the bottom padding as it is.
        recyclerView.setPadding(0, Dimensions.getDiscoverRecyclerViewTopPadding(), 0, Dimensions.getDiscoverRecyclerViewBottomPadding());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Returning false lets the RecyclerView still scroll after the keyboard is hidden.
        recyclerView.setOnTouchListener((v, event) -> {
            activity.hideKeyboard(v);
            return false;
        });

        // Remember the scroll position of the normal list and of the see-all list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Positions are saved only when scrolling settles, and never in search mode, so
                // disableSearchMode can restore the position from before the search.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        if (!search && !seeAll) {
                            ScrollPositionsManager.getInstance().setNormalScrollPosition(layoutManager.findFirstVisibleItemPosition());
                        } else if (seeAll && !search) {
                            ScrollPositionsManager.getInstance().setSeeAllScrollPosition(layoutManager.findFirstVisibleItemPosition());
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets up the search field properties.
     */
    void setupSearchField() {
        int height = Dimensions.getSearchFieldHeight(activity);
        searchField.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimensions.getSearchFieldFontSize(activity));
        // Horizontal padding scales with the field height: a 100 px field gets 87 px on the left
        // and 95 px on the right.
        searchField.setPadding((int) (0.87*height), 0, (int) (0.95*height), 0);
        searchField.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) activity.hideKeyboard(v);
        });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Empty text leaves search mode only if it is active. Any non-empty text,
                // whitespace included, runs a new search on every edit.
                if (text.equals("")) {
                    if (search) disableSearchMode();
                }
                else searchForPlacesWithText(text);
            }
        });
    }

    void setFonts() {
        Extensions.SetFonts(rootView.findViewById(R.id.title), activity, "bold");
        Extensions.SetFonts(locationLabel, activity, "reg");
        Extensions.SetFonts(searchField, activity, "reg");
        Extensions.SetFonts(noLabel, activity, "reg");
        Extensions.SetFonts(headerTitle, activity, "bold");
        Extensions.SetFonts(backBtn, activity, "reg");
    }

    void setOnClickListeners() {
        deleteBtn.setOnClickListener(view -> deleteSearchText());
        // The add-place screen is prefilled with the current available location converted to a
        // LatLng.
        addBtn.setOnClickListener(view -> activity.presentAddPlaceFragment(LocationUtils.convertToLatLng(LocationUtils.getInstance().getCurrentAvailableLocation())));
        backBtn.setOnClickListener(view -> goBackBtnClicked());
    }

    /**
     * Updates the location text field and reorders the places, but only when the location moved
     * more than 10000 meters since the last update or when forced.
     */
    public void updateLocation(Location currentLocation, boolean force) {
        // Example: if the last reorder happened 8 km away, the method returns early; at 12 km, or
        // with force set, it reorders. The first call always passes because lastLoc is null.
        if (lastLoc == null || lastLoc.distanceTo(currentLocation) > 10000 || force) {
            lastLoc = currentLocation;
            updateLocationTextField(currentLocation);
            // Reorder all places after updating location.
            RealmUtils.getInstance().reorderPlaces(currentLocation, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    updateAllVisibleCells();
                }
            });
            // Saved scroll positions point into the old ordering, so they are all reset.
            ScrollPositionsManager.getInstance().resetAll();
        } else {
            return;
        }
        updateAllVisibleCells();
    }

    /**
     * Update the location label.
     */
    void updateLocationTextField(Location currentLocation) {
        String location = currentLocation.getLatitude()+", "+currentLocation.getLongitude();
        locationLabel.setText(location);
    }

    // Allows consistent scrolling after toggling search mode.
    void reloadAndScroll(int pos) {
        // A full reload followed by a jump, used when leaving search or see-all, because the item
        // count and item types both change.
        adapter.notifyDataSetChanged();
        recyclerView.getLayoutManager().scrollToPosition(pos);
    }

    /**
     * Updates the bookmark button of every visible cell showing the given place.
     * Pairs with bookmarkBtnClicked().
     * Goes through the recyclerview children rather than the visible positions.
     */
    void updateBookmarksVisibleCells(int id, boolean bookmarked) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Nothing to update without a layout manager.
        if(layoutManager == null) return;

        // In normal mode each child is a section holder with its own RecyclerView of places; in
        // the other modes each child is a place holder. The casts rely on the flags matching the
        // adapter's.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            if (!search && !seeAll) {
                // Unrolled RecyclerViews.
                DiscoverItemViewHolder discoverVH = (DiscoverItemViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                if (discoverVH != null) {
                    for (int j = 0; j < discoverVH.recyclerView.getChildCount(); j++) {
                        PlaceViewHolder placeVH = (PlaceViewHolder) discoverVH.recyclerView.getChildViewHolder(discoverVH.recyclerView.getChildAt(j));
                        if (placeVH == null) continue;

                        // As long as the represented item is the bookmarked or unbookmarked, should update bookmark btn image.
                        if (placeVH.placeId == id) {
                            placeVH.bookmarkBtn.setImageResource(bookmarked ? R.drawable.bookmarksel : R.drawable.bookmark);
                            // This exits only the inner loop, so the same place shown in other
                            // sections is updated too.
                            break;
                        }
                    }
                }
                // Sections of type 202 are reloaded as a whole, together with their "no label".
                if (discoverVH != null && Constants.sectionTitles[discoverVH.adapter.sectionIndex].type == 202) {
                    discoverVH.adapter.notifyDataSetChanged();
                    discoverVH.updateNoLabel();
                }
            } else {
                // Rolled RecyclerView placeVH.
                PlaceViewHolder placeVH = (PlaceViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                // As long as the represented item is the bookmarked or unbookmarked, should update bookmark btn image.
                if (placeVH != null && placeVH.placeId == id) {
                    placeVH.bookmarkBtn.setImageResource(bookmarked ? R.drawable.bookmarksel : R.drawable.bookmark);
                    // In the flat modes the scan stops at the first matching child.
                    break;
                }
            }
        }
    }

    /**
     * Updates all visible cells items.
     */
    void updateAllVisibleCells() {
        // The flat lists hold no nested adapters, so one full reload covers them.
        if (search || seeAll) {
            adapter.notifyDataSetChanged();
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Nothing to update without a layout manager.
        if (layoutManager == null) return;

        // Only the visible sections are reloaded; off-screen ones bind fresh data when they scroll
        // into view.
        int startFrom = layoutManager.findFirstVisibleItemPosition();
        int endAt = layoutManager.findLastVisibleItemPosition();

        // Reload each visible section and update its noLabel.
        for (int i = startFrom; i <= endAt; i++) {
            DiscoverItemViewHolder discoverVH = (DiscoverItemViewHolder) recyclerView.findViewHolderForLayoutPosition(i);
            if (discoverVH != null) {
                discoverVH.adapter.notifyDataSetChanged();
                discoverVH.updateNoLabel();
            }
        }
    }

    /**
     * Enables search mode, search for places with text, hide header, trigger no label visibility check.
     * Triggers once after text changes.
     */
    void searchForPlacesWithText(String text) {
        // Both flags are set before querying so the adapter renders search rows on the next
        // reload.
        search = true;
        adapter.search = true;

        hideHeader();
        deleteBtn.setVisibility(View.VISIBLE);
        // The query result replaces any see-all query, and its size decides whether the no label
        // shows.
        adapter.currentPlacesQuery = RealmUtils.getInstance().searchPlacesWithText(text);

        if (adapter.currentPlacesQuery.size() > 0) {
            noLabel.setVisibility(View.INVISIBLE);
        } else {
            noLabel.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Disable search mode, scroll to previous position, update view (adapter or header).
     */
    void disableSearchMode() {
        search = false;
        adapter.search = false;
        deleteBtn.setVisibility(View.INVISIBLE);
        noLabel.setVisibility(View.INVISIBLE);

        // Load content based on seeAll state.
        if (!seeAll) {
            // Normal mode uses no query, and its saved position is restored.
            adapter.currentPlacesQuery = null;
            reloadAndScroll(ScrollPositionsManager.getInstance().getNormalScrollPosition());
        } else {
            // The header was hidden when the search started, so it is shown again and the
            // section's query is rebuilt from seeAllIndex.
            showHeader();
            adapter.currentPlacesQuery = RealmUtils.getInstance().getPlacesWithType(Constants.sectionTitles[seeAllIndex].type);
            reloadAndScroll(ScrollPositionsManager.getInstance().getSeeAllScrollPosition());
        }
    }

///////////////////////////////////////////////////////
// Fragment Communicator
///////////////////////////////////////////////////////

    @Override
    public void onSeeAllBtnClicked(int index) {
        seeAllIndex = index;
        // For types other than 0, 202 and 205, the section title is wrapped in a fixed prefix and
        // suffix; those three types show the title unchanged.
        int type = Constants.sectionTitles[seeAllIndex].type;
        String name = Constants.sectionTitles[seeAllIndex].title;
        if (type != 0 && type != 202 && type != 205)
            name = "جميع ال" + name + " القريبة";
        // The header title changes at once, while the mode switch waits for the ad callback.
        headerTitle.setText(name);
        AdsUtils.getInstance().checkAndShowAd(() -> {
            showHeader();
            showAllPlacesWithType(type);
        });
    }

    void showAllPlacesWithType(int type) {
        // Both flags are set before the query and reload so that the adapter renders see-all rows.
        seeAll = true;
        adapter.seeAll = true;
        adapter.currentPlacesQuery = RealmUtils.getInstance().getPlacesWithType(type);
        adapter.notifyDataSetChanged();
        // A new see-all list always starts at the top, and so does its saved position, which is
        // used only when leaving search.
        recyclerView.getLayoutManager().scrollToPosition(0);
        ScrollPositionsManager.getInstance().setSeeAllScrollPosition(0);
    }

    @Override
    public void onBookmarkBtnClicked(int id, ImageButton bookmarkBtn) {
        // This is the same path the details overlay uses, so bookmarking from either screen
        // updates the cells the same way.
        bookmarkBtnClicked(id, bookmarkBtn);
    }

    @Override
    public void onPlaceClicked(Place place) {
        activity.presentPlaceDetailsFragment(place);
    }

///////////////////////////////////////////////////////
// Listeners
///////////////////////////////////////////////////////

    /**
     * Clears the search field and hides the keyboard.
     */
    public void deleteSearchText() {
        AdsUtils.getInstance().checkAndShowAd(() -> {
            // Setting empty text triggers afterTextChanged, which leaves search mode; clearing
            // therefore goes through the text watcher.
            searchField.setText("");
            activity.hideKeyboard(rootView);
        });
    }

    /**
     * Bookmark place, and update the bookmark btn image. Then update the UI for "all" visible cells.
     */
    public void bookmarkBtnClicked(int id, ImageButton bookmarkBtn) {
        // bookmarkPlaceWithId returns the new state, which drives both the tapped button and the
        // other matching cells.
        boolean bookmarked = RealmUtils.getInstance().bookmarkPlaceWithId(id);
        bookmarkBtn.setImageResource(bookmarked ? R.drawable.bookmarksel : R.drawable.bookmark);
        updateBookmarksVisibleCells(id, bookmarked);
    }

    /**
     * The back btn is clicked, hide the header and return to the normal list.
     */
    public void goBackBtnClicked() {
        AdsUtils.getInstance().checkAndShowAd(() -> {
            hideHeader();
            // The header is hidden and the see-all state cleared before the reload, so the adapter
            // renders the normal sections again.
            seeAll = false;
            adapter.seeAll = false;
            seeAllIndex = 0;
            reloadAndScroll(ScrollPositionsManager.getInstance().getNormalScrollPosition());
        });
    }

    void hideHeader() {
        // Restores only the base top padding and keeps the current bottom padding.
        recyclerView.setPadding(0, Dimensions.getDiscoverRecyclerViewTopPadding(), 0, recyclerView.getPaddingBottom());
        headerGroup.setVisibility(View.INVISIBLE);
    }

    void showHeader() {
        // Extra 50 dp of top padding moves the first item below the header.
        recyclerView.setPadding(0, Dimensions.getDiscoverRecyclerViewTopPadding()+Dimensions.convertDpToPx(activity, 50), 0, recyclerView.getPaddingBottom());
        headerGroup.setVisibility(View.VISIBLE);
    }
}
