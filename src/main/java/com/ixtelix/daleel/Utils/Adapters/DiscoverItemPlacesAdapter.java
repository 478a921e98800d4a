/*
 * Supplies place cards for one discover section to a RecyclerView, drawing places from a Realm
 * query chosen by the section's type. updateSection sets the section index, restores that
 * section's saved scroll position and runs the query; until it is first called there is no query
 * and the list is empty. Each card gets a fixed size picked in the constructor, a random
 * background drawable, and its text and bookmark state from its Place. A tap on a card is turned
 * back into a position through the attached RecyclerView and passed to the FragmentCommunicator.
 */
package com.ixtelix.daleel.Utils.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.Adapters.ViewHolders.PlaceViewHolder;
import com.ixtelix.daleel.Utils.Constants;
import com.ixtelix.daleel.Utils.Dimensions;
import com.ixtelix.daleel.Utils.LocationUtils;
import com.ixtelix.daleel.Utils.Realm.Place;
import com.ixtelix.daleel.Utils.Realm.RealmUtils;
import com.ixtelix.daleel.Utils.ScrollPositionsManager;
import com.squareup.picasso.Picasso;

import io.realm.RealmResults;

import java.util.Random;

public class DiscoverItemPlacesAdapter extends RecyclerView.Adapter<PlaceViewHolder> implements View.OnClickListener  {

    RecyclerView mRecyclerView;
    /**
     * 0 selects large cells and place_layout; any other value selects small cells and
     * place_layout2.
     */
    int recyclerViewType = 0;
    RealmResults<Place> placesQuery;
    /**
     * Placeholder sizes of 1px that the constructor replaces; they serve both as the card layout
     * params and as the Picasso resize target.
     */
    int cellWidth = 1;
    int cellHeight = 1;
    public int sectionIndex;
    Context context;
    FragmentCommunicator fragmentCommunicator;
    Random r;

    public DiscoverItemPlacesAdapter(Context context,int recyclerViewType, FragmentCommunicator fragmentCommunicator) {
        this.context = context;
        this.recyclerViewType = recyclerViewType;
        this.fragmentCommunicator = fragmentCommunicator;
        r = new Random();

        if(recyclerViewType == 0) {
            cellWidth = Dimensions.getLargeCellWidth();
            cellHeight = Dimensions.getLargeCellHeight();
        }
        else
        {
            cellWidth = Dimensions.getSmallCellWidth();
            cellHeight = Dimensions.getSmallCellHeight();
        }
    }

    @NonNull
    @Override
    public PlaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate((recyclerViewType == 0 ? R.layout.place_layout : R.layout.place_layout2), parent, false);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(cellWidth, cellHeight);
        view.setLayoutParams(layoutParams);
        view.setOnClickListener(this);

        return new PlaceViewHolder(context,view, fragmentCommunicator);
    }

    @Override
    public void onBindViewHolder(@NonNull PlaceViewHolder holder, int position) {

        Place pl = placesQuery.get(position);

        // Picks one of the drawables named w1 to w22 at random on every bind, so a card's
        // background can change each time it is rebound while scrolling.
        Picasso.get()
                .load(context.getResources().getIdentifier("w"+(r.nextInt(22)+1), "drawable", context.getPackageName()))
                .centerCrop()
                .resize(cellWidth, cellHeight)
                .into(holder.bg);


        // Sections of type 0, 202 or 205 show the place's type name instead of its own name.
        int type = Constants.sectionTitles[sectionIndex].type;
        if(type == 0 || type == 202 || type == 205)
            holder.name.setText(pl.getNameType());
        else
            holder.name.setText(pl.getName());

        holder.city.setText(pl.getCity());
        holder.bookmarkBtn.setImageResource((pl.getBookmarked() ? R.drawable.bookmarksel :R.drawable.bookmark));
        // The place id is kept both in the bookmark button's tag and in the holder.
        holder.bookmarkBtn.setTag(pl.getId());
        holder.placeId = pl.getId();
        holder.distance.setText(LocationUtils.getInstance().getDistanceFromCurrentLocation(pl.getLoc()));
    }

    @Override
    public int getItemCount() {
        if(placesQuery != null)
        {
            int size = placesQuery.size();
            // Caps the card count at 14: a query of 20 places shows 14, and one of 9 shows all 9.
            // A null query, before updateSection has run, gives 0.
            return ( size < 15 ? size : 14);
        }

        else
            return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }


    @Override
    public void onClick(View v) {
        // Maps the tapped card back to its adapter position; onCreateViewHolder sets this listener
        // on every card.
        int position = mRecyclerView.getChildLayoutPosition(v);
        fragmentCommunicator.onPlaceClicked(placesQuery.get(position));
    }

    public int updateSection(int secIndex)
    {
        this.sectionIndex = secIndex;
        notifyDataSetChanged();
        int scrollPos = ScrollPositionsManager.getInstance().getDiscoverItemScrollPosition(secIndex);
        mRecyclerView.scrollToPosition(scrollPos);
        // The returned count is the full query size, not the capped count that getItemCount
        // reports.
        placesQuery = RealmUtils.getInstance().getPlacesWithType(Constants.sectionTitles[secIndex].type);

        return placesQuery.size();
    }


}
