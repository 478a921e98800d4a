/*
 * Builds the settings list shown by MoreFragment from a fixed list of More entries, each with a
 * key, title, description and row type. Entries are grouped under section-title rows, and the
 * other types (action, switch, picker) share one row layout and view type. Binding reads current
 * values from SharedPrefUtils for the map style and the two switches, and gives the last row of
 * each section a different background. A tap on a row is mapped back to its entry, and the entry's
 * key is forwarded to the fragment.
 */
package com.ixtelix.daleel.Utils.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtelix.daleel.Fragments.MoreFragment;
import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.Adapters.ViewHolders.MoreTitleViewHolder;
import com.ixtelix.daleel.Utils.Adapters.ViewHolders.MoreViewHolder;
import com.ixtelix.daleel.Utils.Constants;
import com.ixtelix.daleel.Utils.Dimensions;
import com.ixtelix.daleel.Utils.Models.More;
import com.ixtelix.daleel.Utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class MoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    /**
     * The first field is the key: it names the drawable used as the row icon, is passed to the
     * fragment on tap, and selects the stored setting for the picker and switch rows.
     */
    private ArrayList<More> data = new ArrayList<>(Arrays.asList(
        new More("", "خدمات إضافية", "", More.MoreType.SECTION_TITLE),
        new More("distance", "حساب المسافة", "حساب المسافات بين المواقع المحددة", More.MoreType.ROW_ACTION),
        new More("call", "الاتصال بالطوارئ", "اتصال برقم الطوارئ في مدينتك", More.MoreType.ROW_ACTION),
        new More("pinico", "مشاركة موقعك", "ارسال موقعك الحالي الى اصدقائك", More.MoreType.ROW_ACTION),
        new More("", "إعدادات الخريطة", "", More.MoreType.SECTION_TITLE),
        new More("traffic", "إظهار بيانات المرور", "لمعرفة الطرق والشوارع المزدحمة", More.MoreType.ROW_SWITCH),
        new More("mapstyle", "نوع الخريطة", "", More.MoreType.ROW_PICKER),
        new More("mapmove", "تحريك الخريطة تلقائيا", "تتبع الخريطة مع الموقع بشكل تلقائي", More.MoreType.ROW_SWITCH),
        new More("", "دليلة البر", "", More.MoreType.SECTION_TITLE),
        new More("info", "عن التطبيق", "معلومات عن التطبيق", More.MoreType.ROW_ACTION),
        new More("removeads", "ازالة الاعلانات", "تمتع بالتطبيق بدون اعلانات", More.MoreType.ROW_ACTION),
        new More("review", "تقييم التطبيق", "دعم التطبيق على المتجر", More.MoreType.ROW_ACTION),
        new More("invite", "مشاركة التطبيق", "شارك التطبيق مع اصدقائك", More.MoreType.ROW_ACTION),
        new More("mail", "الدعم", "اذا واجهتك اي مشكلة اتصل بنا الان", More.MoreType.ROW_ACTION)
    ));

    /**
     * Rows and titles take the full screen width and one of two fixed heights, read once in the
     * constructor.
     */
    int screenWidth, heightTitle, heightRow;
    RecyclerView mRecyclerView;
    private final MoreFragment fragment;
    private final Context context;

    public MoreAdapter(MoreFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.activity;

        screenWidth = Dimensions.getScreenWidthPx();
        heightTitle = Dimensions.getMoreSectionTitleHeight(context);
        heightRow = Dimensions.getMoreRowHeight(context);

        // Removing that row shifts every later entry up by one, so positions after it depend on
        // the stored flag.
        if(SharedPrefUtils.getInstance().getAdsIsRemoved(context))
            data.remove(10); //index of the remove ads row in data list
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Action, switch and picker rows all report MoreType.ROW from getItemViewType, so only two
        // layouts are ever inflated.
        View view = LayoutInflater.from(parent.getContext()).inflate((viewType == More.MoreType.ROW ? R.layout.more_layout : R.layout.title_layout), parent, false);

        if(viewType == More.MoreType.ROW)
        {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(screenWidth, heightRow);
            view.setLayoutParams(layoutParams);
            // Only rows get the click listener; section titles are not clickable.
            view.setOnClickListener(this);
            return new MoreViewHolder(view,context);
        }
        else
        {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(screenWidth, heightTitle);
            view.setLayoutParams(layoutParams);
            return new MoreTitleViewHolder(view,context);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        More element = data.get(position);

        if(getItemViewType(position) == More.MoreType.SECTION_TITLE)
            ((MoreTitleViewHolder)holder).title.setText(element.title);
        else {
            MoreViewHolder vh = ((MoreViewHolder)holder);
            vh.title.setText(element.title);

            // The picker row's description is the name of the saved map style, found by indexing
            // Constants.mapStyles with the stored style value.
            if(element.thumb.equals("mapstyle"))
            {
                vh.des.setText(Constants.mapStyles[SharedPrefUtils.getInstance().getMapStyle(context)]);
            }
            else
                vh.des.setText(element.des);

            // Icon background circles repeat every three positions, counted over the whole list
            // including title rows.
            vh.thumb.setBackgroundResource(Constants.moreCircles[position%3]);
            vh.thumb.setImageResource(context.getResources().getIdentifier(element.thumb, "drawable", context.getPackageName()));

            if(element.type == More.MoreType.ROW_SWITCH)
            {
                vh.activate.setVisibility(View.VISIBLE);
                vh.arrow.setVisibility(View.GONE);

                if(element.thumb.equals("traffic"))
                {
                    vh.activate.setChecked(SharedPrefUtils.getInstance().getIsTrafficEnabled(context));
                }
                else if(element.thumb.equals("mapmove"))
                {
                    vh.activate.setChecked(SharedPrefUtils.getInstance().getShouldMoveMapWithLocationUpdates(context));
                }
                // The key is stored as the switch's tag, marking which setting the switch belongs
                // to.
                vh.activate.setTag(element.thumb);
            }
            else
            {
                vh.activate.setVisibility(View.GONE);
                vh.arrow.setVisibility(View.VISIBLE);
            }

            // Because && binds tighter than ||, this reads: the next entry is a section title, or
            // this is the last entry. For example, the pinico row at position 3 is followed by a
            // title, so it gets the more2 background and no separator.
            if(position+1 < data.size() && data.get(position+1).type == More.MoreType.SECTION_TITLE || position == data.size()-1)
            {
                vh.bg.setBackgroundResource(R.drawable.more2);
                vh.separator.setVisibility(View.GONE);
            }
            else {
                vh.bg.setBackgroundColor(Color.WHITE);
                vh.separator.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Collapses every non-title type into ROW, so title and row holders are never swapped when
        // views are recycled.
        return data.get(position).type == More.MoreType.SECTION_TITLE ? More.MoreType.SECTION_TITLE : More.MoreType.ROW;
    }


    @Override
    public void onClick(View v) {

        // Turns the tapped view back into its list position, then sends that entry's key to the
        // fragment.
        int position = mRecyclerView.getChildLayoutPosition(v);
        More element = data.get(position);
        fragment.onItemClick(element.thumb);
    }



}
