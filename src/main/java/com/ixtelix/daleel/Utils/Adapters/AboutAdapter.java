/*
 * Shows a fixed list of four rows, each with an icon looked up by drawable name, a title and a
 * description, and reports taps back to the hosting activity by row position. onCreateViewHolder
 * sizes each row to a quarter of the list's height and stores that height in a shared field. The
 * ViewHolder constructor then reads that field to pad the icon, so the field must be set before
 * the holder is built. onAttachedToRecyclerView keeps the list so the shared click listener can
 * turn a tapped view into its position.
 */
package com.ixtelix.daleel.Utils.Adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtelix.daleel.Activities.AboutActivity;
import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.Extensions;
import com.ixtelix.daleel.Utils.Models.More;

import java.util.ArrayList;
import java.util.Arrays;

public class AboutAdapter extends RecyclerView.Adapter<AboutAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Set in onAttachedToRecyclerView; onClick needs it to map a clicked row to its position.
     */
    RecyclerView mRecyclerView;
    /**
     * Written just before each ViewHolder is constructed, which reads it for icon padding.
     */
    int height;

    private final ArrayList<More> data = new ArrayList<>(Arrays.asList(
            new More("apps", "المزيد من التطبيقات", "تصفح المزيد من التطبيقات المماثلة ل سامر", 0),
            new More("mail", "الاتصال ب المطور", "إرسال ايميل بشكل خصوصي ل سامر", 0),
            new More("globe", "موقع المطور", "موقع المطور الجامد سامر", 0),
            new More("handshake", "شكر وتقدير", "شكر خاص لخدمات تم استعمالها في التطبيق و المزيد", 0)
    ));
    private final AboutActivity activity;

    public AboutAdapter(AboutActivity activity) {
        this.activity = activity;
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.about_layout, parent, false);
        // A parent 800 px tall gives rows of 200 px, so the four rows exactly fill it.
        height = parent.getHeight() / 4;
        view.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth(), height)); //assigning dimensions to cells
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        More more = data.get(position);
        // The model holds the drawable's name, so the id is resolved at bind time against this
        // app's package.
        holder.thumb.setImageResource(activity.getResources().getIdentifier(more.thumb, "drawable", activity.getPackageName()));
        holder.title.setText(more.title);
        holder.des.setText(more.des);

        // Holders are reused across positions, so every branch sets the background: position 0
        // gets more1, position 3 gets more2, and the middle rows get plain white.
        if (position == 0) {
            holder.bg.setBackgroundResource(R.drawable.more1);
        } else if (position == 3) {
            holder.bg.setBackgroundResource(R.drawable.more2);
        } else {
            holder.bg.setBackgroundColor(Color.WHITE);
        }
        // The else branch restores the separator on a holder reused from the last row.
        if (position == 3) holder.separator.setVisibility(View.GONE);
        else holder.separator.setVisibility(View.VISIBLE);

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }

    @Override
    public void onClick(View v) {
        int pos = mRecyclerView.getChildLayoutPosition(v);
        activity.onItemClick(pos);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView bg, thumb, separator;
        TextView title, des;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            bg = itemView.findViewById(R.id.bgAbout);
            thumb = itemView.findViewById(R.id.thumbBG);
            title = itemView.findViewById(R.id.title);
            des = itemView.findViewById(R.id.des);
            separator = itemView.findViewById(R.id.separator);
            Extensions.SetFonts(title, activity, "boldDIN");
            Extensions.SetFonts(des, activity, "regDIN");

            // Half the row height times 0.3: a 200 px row gives 30 px of padding on each side.
            int padding = (int) (height * 0.5 * 0.3);
            thumb.setPadding(padding, padding, padding, padding);
        }
    }

}
