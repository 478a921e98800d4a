/*
 * Holds a heading row: binds its single title view and sets it in the bold font.
 */
package com.ixtelix.daleel.Utils.Adapters.ViewHolders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.Extensions;

public class MoreTitleViewHolder extends RecyclerView.ViewHolder{
    public TextView title;
    public MoreTitleViewHolder(View itemView, Context context) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        Extensions.SetFonts(title,context,"bold");
    }
}
