/*
 * Holds one discover section: a title, a see-all button, an empty-state group and a horizontal
 * list of places. The constructor binds the views and sets their fonts. It sends see-all clicks to
 * the communicator, then builds the inner list with its own adapter, layout manager, spacing, snap
 * helper and scroll listener. updateNoLabel later reads that adapter's item count and section
 * index to show or hide the empty state.
 */
package com.ixtelix.daleel.Utils.Adapters.ViewHolders;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.Adapters.DiscoverItemPlacesAdapter;
import com.ixtelix.daleel.Utils.Adapters.FragmentCommunicator;
import com.ixtelix.daleel.Utils.Constants;
import com.ixtelix.daleel.Utils.Extensions;
import com.ixtelix.daleel.Utils.ScrollPositionsManager;

public class DiscoverItemViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView seeAllBtn;
    public TextView noPlacesDes;


    public Group noPlacesGroup;
    public RecyclerView recyclerView;
    /**
     * Created once in setupRecyclerView and kept for the holder's lifetime; updateNoLabel
     * dereferences it, so it must not be replaced with null.
     */
    public DiscoverItemPlacesAdapter adapter;
    int recyclerViewType;

    /**
     * The cell type is kept as recyclerViewType and passed to the places adapter. The see-all
     * button's tag must hold an Integer before a click, because the listener casts it and passes
     * it to the communicator.
     */
    public DiscoverItemViewHolder(final Context context, View v, final int viewType, final FragmentCommunicator communicator) {

        super(v);
        // Must be assigned before setupRecyclerView runs below, because that method reads it to
        // build the adapter; otherwise the adapter would get the field default 0.
        recyclerViewType = viewType;
        title = v.findViewById(R.id.title);
        seeAllBtn = v.findViewById(R.id.seeAllBtn);
        noPlacesDes = v.findViewById(R.id.noPlacesDes);
        noPlacesGroup = v.findViewById(R.id.noPlacesGroup);
        recyclerView = v.findViewById(R.id.discoverLV);

        // NOTE setting fonts

        Extensions.SetFonts(title,context, "bold");
        Extensions.SetFonts(seeAllBtn,context,"reg");
        Extensions.SetFonts(v.findViewById(R.id.noPlacesTitle),context,"bold");
        Extensions.SetFonts(noPlacesDes,context,"reg");


        //NOTE OnClickListener

        seeAllBtn.setOnClickListener(v1 -> communicator.onSeeAllBtnClicked((int) v1.getTag()));

        //NOTE RecyclerView Settings

        setupRecyclerView(context,communicator);


    }

    /**
     * If the adapter is empty, shows the empty-state group with a message chosen by the section's
     * type, and otherwise hides it. The type is looked up in Constants.sectionTitles at the
     * adapter's sectionIndex, so that index must be in range. Type 202 picks the first message and
     * any other type picks the second.
     */
    public void updateNoLabel(){
        if(adapter.getItemCount()==0){
            if (Constants.sectionTitles[adapter.sectionIndex].type==202) noPlacesDes.setText("يمكنك تفضيل مواقع مخصصة عن طريق زر التفضيل في بطاقة الموقع.");
            else noPlacesDes.setText("يمكنك إضافة مواقع من خلال الضغط على زر الزائد اعلى يمين الصفحة.");
            noPlacesGroup.setVisibility(View.VISIBLE);
        }
        else noPlacesGroup.setVisibility(View.INVISIBLE);
    }

    void setupRecyclerView(final Context context, final FragmentCommunicator communicator){
        // reverseLayout is true, so item 0 is placed at the end where an unreversed list would put
        // its last item.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration();

        adapter = new DiscoverItemPlacesAdapter(context,recyclerViewType,communicator);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    // Saves the first visible item under the list's tag only once scrolling stops.
                    // The tag must already be an Integer here, or the cast throws.
                    ScrollPositionsManager.getInstance().addDiscoverItemScrollPosition((int)recyclerView.getTag(),linearLayoutManager.findFirstVisibleItemPosition());
                }
            }
        });

        // Aligns an item with the start edge once a scroll settles.
        GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(Gravity.START);
        gravitySnapHelper.attachToRecyclerView(recyclerView);

    }

    /**
     * Gives every item a left gap of one tenth of the list's height, and gives the adapter's first
     * item an equal right gap as well. For a 200 px tall list, each item gets 20 px on the left
     * and item 0 also gets 20 px on the right. Before layout the height is 0, so all offsets are
     * 0.
     */
    private static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        SpacesItemDecoration() {
        }
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = (int) (parent.getHeight() * .1);
            int position = parent.getChildAdapterPosition(view);

            // getChildAdapterPosition returns -1 for a view being removed, so that view gets no
            // right gap.
            if (position == 0)
                outRect.right = outRect.left;
        }
    }

}
