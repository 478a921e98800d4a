/*
 * Holds one place card: name, city, distance, a placeholder image, the main rounded image and a
 * bookmark button. Fonts are set once in the constructor. Bookmark clicks go to the communicator
 * together with the button view itself.
 */
package com.ixtelix.daleel.Utils.Adapters.ViewHolders;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.Adapters.FragmentCommunicator;
import com.ixtelix.daleel.Utils.Extensions;

public class PlaceViewHolder extends RecyclerView.ViewHolder{
    public TextView name;
    public TextView city;
    public TextView distance;
    public RoundedImageView bgPlaceholder;
    public RoundedImageView bg;
    public ImageButton bookmarkBtn;
    /**
     * Starts at -1; nothing in this class changes it.
     */
    public int placeId = -1;

    public PlaceViewHolder(final Context context, View v, final FragmentCommunicator communicator) {

        // NOTE views
        super(v);
        bgPlaceholder = v.findViewById(R.id.bgPlaceholder);
        bg = v.findViewById(R.id.bg);
        name = v.findViewById(R.id.name);
        city = v.findViewById(R.id.city);
        distance = v.findViewById(R.id.distance);
        bookmarkBtn = v.findViewById(R.id.saveBtn);

        // NOTE fonts

        Extensions.SetFonts(name, context,"bold");
        Extensions.SetFonts(city, context,"reg");
        Extensions.SetFonts(distance, context,"bold");

        //NOTE OnClickListeners

        bookmarkBtn.setOnClickListener((view -> communicator.onBookmarkBtnClicked((Integer)view.getTag(),(ImageButton)view)));

    }
}
