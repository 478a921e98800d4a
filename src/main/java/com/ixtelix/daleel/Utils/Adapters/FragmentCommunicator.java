/*
 * Callbacks through which the adapters hand see-all taps, place taps and bookmark taps back to the
 * hosting fragment.
 */
package com.ixtelix.daleel.Utils.Adapters;

import android.widget.ImageButton;

import com.ixtelix.daleel.Utils.Realm.Place;

public interface FragmentCommunicator {
    void onSeeAllBtnClicked(int sectionTitleIndex);

    void onPlaceClicked(Place pl);

    void onBookmarkBtnClicked(int placeId, ImageButton bookmarkBtn);
}
