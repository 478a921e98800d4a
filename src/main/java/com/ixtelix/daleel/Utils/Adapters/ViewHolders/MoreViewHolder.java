/*
 * Holds one row of the more list: background, thumbnail, title, description, arrow, separator and
 * an on/off switch. The switch listener reads the switch's String tag to decide which preference
 * to store, so the tag must be set before the switch state changes. The thumbnail gets the same
 * padding on all four sides from Dimensions.
 */
package com.ixtelix.daleel.Utils.Adapters.ViewHolders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtelix.daleel.Activities.MainActivity;
import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.Dimensions;
import com.ixtelix.daleel.Utils.Extensions;
import com.ixtelix.daleel.Utils.SharedPrefUtils;
import com.suke.widget.SwitchButton;

public class MoreViewHolder extends RecyclerView.ViewHolder{
    public ImageView bg,thumb,separator,arrow;
    public TextView title,des;
    public SwitchButton activate;

    public MoreViewHolder(View itemView, final Context context) {
        super(itemView);

        bg = itemView.findViewById(R.id.bgMore);
        thumb = itemView.findViewById(R.id.thumbBG);
        title = itemView.findViewById(R.id.title);
        des = itemView.findViewById(R.id.des);
        activate = itemView.findViewById(R.id.activate);
        arrow = itemView.findViewById(R.id.arrow);
        separator = itemView.findViewById(R.id.separator);

        Extensions.SetFonts(title,context,"bold");
        Extensions.SetFonts(des,context,"reg");

        // The tag "traffic" saves the traffic setting and flags MainActivity to update traffic, so
        // context must be a MainActivity. The tag "mapmove" saves whether the map moves with
        // location updates. Any other non-null tag is ignored, and a null tag throws.
        activate.setOnCheckedChangeListener((view, isChecked) -> {
            String tag = (String)view.getTag();
            if(tag.equals("traffic")){
                SharedPrefUtils.getInstance().setIsTrafficEnabled(context,isChecked);
                ((MainActivity)context).shouldUpdateTraffic=true;
            }
            else if(tag.equals("mapmove")){
                SharedPrefUtils.getInstance().setShouldMoveMapWithLocationUpdates(context,isChecked);
            }
        });

        int padding = Dimensions.getMoreRowPadding(context);
        thumb.setPadding(padding,padding,padding,padding);
    }
}
