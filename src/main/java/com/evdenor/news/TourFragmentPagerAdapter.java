/*
 * Supplies one TourPageFragment per entry of PAGE_IMAGES, passing its index as the "position"
 * argument. The fragment uses that index to pick its image and reveals the button only on the
 * final page. The page count and the last-page test both come from the array's length, so adding
 * an image moves the button to the new last page.
 */
package com.evdenor.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The first-run tutorial pages. The last page shows the button whose onClick is
 * SplashActivity.goTutorial.
 */
public class TourFragmentPagerAdapter extends FragmentPagerAdapter {
    private static final int[] PAGE_IMAGES = {R.drawable.big_logo, R.drawable.splash_middle, R.drawable.metal_back};

    public TourFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return PAGE_IMAGES.length;
    }

    @Override
    public Fragment getItem(int position) {
        TourPageFragment fragment = new TourPageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static and configured only through its arguments bundle, because the system re-creates
     * fragments from their class with the no-argument constructor and the saved arguments.
     */
    public static class TourPageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.tour_page, container, false);
            int position = getArguments().getInt("position");
            ((ImageView) view.findViewById(R.id.ivTour)).setImageResource(PAGE_IMAGES[position]);
            // On earlier pages the button keeps whatever visibility the layout declares.
            if (position == PAGE_IMAGES.length - 1) {
                view.findViewById(R.id.btnTour).setVisibility(View.VISIBLE);
            }
            return view;
        }
    }
}
