/*
 * Supplies the four main pages to a ViewPager: discover, compass, map and more, at positions 0 to
 * 3. instantiateItem records the discover, compass and map fragments in public fields, exposing
 * the live instances; the more page is not recorded.
 */
package com.ixtelix.daleel.Utils.Adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixtelix.daleel.Fragments.CompassFragment;
import com.ixtelix.daleel.Fragments.DiscoverFragment;
import com.ixtelix.daleel.Fragments.MapFragment;
import com.ixtelix.daleel.Fragments.MoreFragment;

public class PagerAdapter extends FragmentPagerAdapter {

    public CompassFragment compassFragment;
    public DiscoverFragment discoverFragment;
    public MapFragment mapFragment;

    public PagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position)
    {
        // Any position past 2 returns the more page.
        if(position == 0)
            return DiscoverFragment.newInstance();
        else if(position == 1)
            return CompassFragment.newInstance();
        else if(position == 2)
            return MapFragment.newInstance();
        else
            return MoreFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class reuses a fragment that the FragmentManager already holds when one exists,
        // so recording the result here keeps the fields pointing at the shown instance rather than
        // at a fresh one from getItem.
        Fragment createdFragment = (Fragment) super.instantiateItem(container, position);

        switch (position) {
            case 0:
                discoverFragment = (DiscoverFragment) createdFragment;
                break;
            case 1:
                compassFragment = (CompassFragment) createdFragment;
                break;
            case 2:
                mapFragment = (MapFragment) createdFragment;
                break;
        }

        return createdFragment;
    }
}
