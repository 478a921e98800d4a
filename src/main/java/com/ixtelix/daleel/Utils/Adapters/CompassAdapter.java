/*
 * Supplies a two-page pager built from one layout. Page 0 is a compass with background, pointer
 * and qibla images. Page 1 reuses the same views as a speedometer whose pointer opens an alert
 * when tapped. Each page is created on demand, added to the container and returned as its own key,
 * which is why isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.ixtelix.daleel.Utils.Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.AlertsManager;

public class CompassAdapter extends PagerAdapter {

    Activity activity;

    public CompassAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View v = activity.getLayoutInflater().inflate(R.layout.compass_layout, container, false);
        // Both pages share view ids, so the string tags set in each branch are what tell the
        // compass views apart from the speedometer ones.
        if (position == 0) {
            v.findViewById(R.id.compassBG).setTag("compassBG");
            v.findViewById(R.id.compassPointer).setTag("compassPointer");
            // The compass pointer starts at 20% opacity.
            v.findViewById(R.id.compassPointer).setAlpha(0.2f);
            v.findViewById(R.id.compassQibla).setTag("compassQibla");
            ((ImageView) v.findViewById(R.id.compassBG)).setImageResource(R.drawable.compasslargebg);
            ((ImageView) v.findViewById(R.id.compassPointer)).setImageResource(R.drawable.compasslargepointer);
            ((ImageView) v.findViewById(R.id.compassQibla)).setImageResource(R.drawable.compasslargeqibla);
        } else {
            v.findViewById(R.id.compassPointer).setRotation(-134.35f); //Spinner Default rotation
            v.findViewById(R.id.compassPointer).setTag("speedoSpinner");
            // Taps go to the AlertsManager singleton. The third image below is set to resource 0,
            // so the qibla view stays empty on this page.
            v.findViewById(R.id.compassPointer).setOnClickListener(v1 -> AlertsManager.getInstance().showSaherAdAlert(activity));
            ((ImageView) v.findViewById(R.id.compassBG)).setImageResource(R.drawable.speedobg);
            ((ImageView) v.findViewById(R.id.compassPointer)).setImageResource(R.drawable.speedospinner);
            ((ImageView) v.findViewById(R.id.compassQibla)).setImageResource(0);
        }
        container.addView(v, 0);
        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Fixed at two, matching the position 0 branch and the other branch in instantiateItem.
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
