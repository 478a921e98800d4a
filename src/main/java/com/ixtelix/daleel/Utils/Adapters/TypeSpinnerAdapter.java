/*
 * Styles a spinner of strings whose first entry is a grey, unselectable prompt and whose other
 * entries are brown. The text size is measured once from the laid-out view and then cached in a
 * field shared by both the closed and the drop-down views.
 */
package com.ixtelix.daleel.Utils.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtelix.daleel.Utils.Extensions;

import java.util.List;

public class TypeSpinnerAdapter extends ArrayAdapter<String> {

    /**
     * Zero means not yet measured; the first post-layout measurement, from either getView or
     * getDropDownView, fills it, and both methods use it from then on.
     */
    float textSize;

    public TypeSpinnerAdapter(Context context, int textViewResourceId,
                         List<String> objects, float textSize) {
        super(context, textViewResourceId, objects);
        this.textSize = textSize;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);

        Extensions.SetFonts(textView, getContext(), "reg");
        if(position == 0)
            textView.setTextColor(Color.parseColor("#aaaaaa"));
        else
            textView.setTextColor(Color.parseColor("#945b47"));

        // The height is only known after layout, so the size is set in a posted task: a 50px view
        // gets 40px text, and that value is stored for later calls.
        if(textSize == 0)
            textView.post(() -> textView.setTextSize(TypedValue.COMPLEX_UNIT_PX , (textSize = (float)(textView.getHeight()*.8))));
        else
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX , textSize);
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);

        Extensions.SetFonts(textView, getContext(), "reg");
        if(position == 0)
            textView.setTextColor(Color.parseColor("#aaaaaa"));
        else
            textView.setTextColor(Color.parseColor("#945b47"));

        if(textSize == 0) {
            textView.post(() -> textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textSize = (float) (textView.getHeight() * .4))));
        }
        else
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX , textSize*1.5f);

        return textView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Position 0 is the prompt and cannot be chosen.
        return position != 0;
    }
}
