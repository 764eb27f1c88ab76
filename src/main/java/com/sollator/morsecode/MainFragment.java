/*
 * Builds a ViewPager whose FragmentPagerAdapter creates the four pages on the child
 * FragmentManager. getPage looks a page up by the tag that adapter gives it, so other screens can
 * reach a page without holding a reference.
 */
package com.sollator.morsecode;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The main screen: the pages Coder, Uncoder, Game and Favourites. Other screens are added over
 * them into R.id.mainLayout, on this fragment's child FragmentManager.
 */
public class MainFragment extends Fragment {

    /**
     * Its length sets the page count, and its order must match the cases in getItem.
     */
    private static final int[] TITLES = {
            R.string.page_coder, R.string.page_uncoder, R.string.page_game, R.string.page_favourites
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main, container, false);

        ViewPager pager = (ViewPager) root.findViewById(R.id.pager);
        pager.setAdapter(new PagesAdapter(getChildFragmentManager()));

        return root;
    }

    /**
     * The page at position, or null while the pager has not made it. The pager tags its pages
     * "android:switcher:<pager id>:<position>".
     */
    public Fragment getPage(int position) {
        // The tag uses the pager's view id and the position, because FragmentPagerAdapter's item
        // id defaults to the position.
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private class PagesAdapter extends FragmentPagerAdapter {

        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 3 and anything past it fall to FavouritesFragment; getCount keeps positions
            // within 0 to 3.
            switch (position) {
                case 0:
                    return new CoderFragment();
                case 1:
                    return new UncoderFragment();
                case 2:
                    return new GameFragment();
                default:
                    return new FavouritesFragment();
            }
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TITLES[position]);
        }
    }
}
