/*
 * Drives a list in two modes: normally one row per entry in Constants.sectionTitles, each a
 * DiscoverItemViewHolder with its own inner list, and, when search or seeAll is set, one place row
 * per result in currentPlacesQuery. getItemViewType picks the mode from those flags,
 * onCreateViewHolder inflates and sizes the matching layout, and onBindViewHolder fills it.
 * Nothing here calls a notify method, so code that flips the flags or swaps the query must refresh
 * the list itself. Place rows report taps through the adapter's click listener to the
 * FragmentCommunicator.
 */
package com.ixtelix.daleel.Utils.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.Adapters.ViewHolders.DiscoverItemViewHolder;
import com.ixtelix.daleel.Utils.Adapters.ViewHolders.PlaceViewHolder;
import com.ixtelix.daleel.Utils.Constants;
import com.ixtelix.daleel.Utils.Dimensions;
import com.ixtelix.daleel.Utils.Extensions;
import com.ixtelix.daleel.Utils.LocationUtils;
import com.ixtelix.daleel.Utils.Models.Section;
import com.ixtelix.daleel.Utils.Realm.Place;
import com.squareup.picasso.Picasso;

import io.realm.RealmResults;

import java.util.Random;

public class DiscoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    Context context;
    RecyclerView mRecyclerView;

    public boolean search = false, seeAll;
    /**
     * Read by getItemCount, binding and onClick; while it is null, place mode shows zero rows.
     */
    public RealmResults<Place> currentPlacesQuery; //used for search and seeAll cells

    FragmentCommunicator fragmentCommunicator;

    RecyclerView.RecycledViewPool discoverItemsPlacesPool;

    final int DISCOVER_LARGE_CELL_TYPE = 0,
            DISCOVER_SMALL_CELL_TYPE = 1,
            PLACE_CELL_TYPE = 2,
            LOADING_CELL_TYPE = 3;

    Random random;

    int footer = 1;

    public DiscoverAdapter(Context context, FragmentCommunicator communicator) {
        this.context = context;
        fragmentCommunicator = communicator;
        random = new Random();
        discoverItemsPlacesPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public int getItemViewType(int position) {
        // Section types 0, 202 and 205 get the large row height; any other section type gets the
        // small one.
        if (search || seeAll) return PLACE_CELL_TYPE;
        else if (Constants.sectionTitles[position].type == 0 || Constants.sectionTitles[position].type == 202 || Constants.sectionTitles[position].type == 205)
            return DISCOVER_LARGE_CELL_TYPE;
        else return DISCOVER_SMALL_CELL_TYPE;
    }

    @Override
    public int getItemCount() {//section cells, or the places of the current query
        // With search on and a 12-result query this gives 12 rows, and with no query yet it gives
        // 0.
        return (search || seeAll) ?
                currentPlacesQuery != null ? currentPlacesQuery.size() : 0
                : Constants.sectionTitles.length;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == LOADING_CELL_TYPE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_layout, parent, false);
            v.setLayoutParams(new RecyclerView.LayoutParams(Dimensions.getScreenWidthPx(), Dimensions.getLoadingCellHeight())); //assigning dimensions to cells
            return new FooterViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate((viewType == PLACE_CELL_TYPE) ? R.layout.place_layout3 : R.layout.discover_layout, parent, false);
        int cellHeight;
        RecyclerView.ViewHolder viewHolder; //setting the parent view holder based on view type
        // Only place rows get the adapter as click listener; discover rows pass the communicator
        // to their holder instead.
        if (viewType != DISCOVER_LARGE_CELL_TYPE && viewType != DISCOVER_SMALL_CELL_TYPE) { //place cell
            viewHolder = new PlaceViewHolder(context, v, fragmentCommunicator);
            v.setOnClickListener(this);
            cellHeight = Dimensions.getSearchCellHeight(context);
        } else { //discover cell
            viewHolder = new DiscoverItemViewHolder(context, v, viewType, fragmentCommunicator);
            cellHeight = (viewType == DISCOVER_LARGE_CELL_TYPE) ? Dimensions.getLargeCellRecyclerViewHeight(context)
                    : Dimensions.getSmallCellRecyclerViewHeight(context);
        }
        v.setLayoutParams(new RecyclerView.LayoutParams(Dimensions.getScreenWidthPx(), cellHeight)); //assigning dimensions to cells
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == LOADING_CELL_TYPE) {
            //loading cell has nothing to bind
        } else if (viewType == PLACE_CELL_TYPE) {
            // The position indexes the live query directly, so the query must still hold as many
            // results as getItemCount reported.
            updatePlaceCellData((PlaceViewHolder) holder, currentPlacesQuery.get(position));

        } else {
            updateDiscoverCellData((DiscoverItemViewHolder) holder, position);
        }
    }

    void updatePlaceCellData(final PlaceViewHolder viewHolder, Place place) {
        //Loading small background image
        viewHolder.bg.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        Picasso.get().load(getRandomImgBG()).centerCrop().resize(viewHolder.bg.getMeasuredWidth(), viewHolder.bg.getMeasuredHeight()).into(viewHolder.bg);
                        viewHolder.bg.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });

        //loading texts
        viewHolder.name.setText(place.getNameType());
        viewHolder.city.setText(place.getCity());
        viewHolder.distance.setText(LocationUtils.getInstance().getDistanceFromCurrentLocation(place.getLoc()));

        //loading bookmarked view
        viewHolder.bookmarkBtn.setImageResource(place.getBookmarked() ? R.drawable.bookmarksel : R.drawable.bookmark);
        // The place id goes on the bookmark button's tag and on the holder, so later taps can
        // identify the place.
        viewHolder.bookmarkBtn.setTag(place.getId());

        viewHolder.placeId = place.getId();
    }

    int getRandomImgBG() {
        // nextInt(22) gives 0 to 21, so the drawable name is one of w1 to w22, picked anew on
        // every bind.
        return context.getResources().getIdentifier("w" + (random.nextInt(22) + 1), "drawable", context.getPackageName());
    }

    void updateDiscoverCellData(DiscoverItemViewHolder holder, int position) {
        Section section = Constants.sectionTitles[position];
        holder.title.setText(section.title);
        // INVISIBLE rather than GONE keeps the button's space, so section titles line up whether
        // or not the button shows.
        if (section.type < 26) {
            holder.seeAllBtn.setVisibility(View.VISIBLE);
        } else {
            holder.seeAllBtn.setVisibility(View.INVISIBLE);
        }

        // Both tags carry the section index, and the inner adapter is pointed at the same section
        // before the empty label is refreshed.
        holder.seeAllBtn.setTag(position);
        holder.recyclerView.setTag(position);
        holder.adapter.updateSection(position);
        holder.updateNoLabel();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }


    public void configFooter(boolean show) {
        this.footer = show ? 1 : 0;
    }

    @Override
    public void onClick(View v) {
        int pos = mRecyclerView.getChildLayoutPosition(v);
        // A view that is no longer laid out has no position, and the tap is dropped.
        if (pos == RecyclerView.NO_POSITION) return;

        fragmentCommunicator.onPlaceClicked(currentPlacesQuery.get(pos));
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            Extensions.SetFonts(itemView.findViewById(R.id.loadingLabel), context, "bold");
        }
    }
}
