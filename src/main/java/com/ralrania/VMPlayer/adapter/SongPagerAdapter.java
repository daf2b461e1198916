/*
 * Builds the pages of a ViewPager: getCount reports tabCount, and getItem makes a new fragment for
 * each page it is asked for.
 */
package com.ralrania.VMPlayer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralrania.VMPlayer.fragment.AlbumFragment;
import com.ralrania.VMPlayer.fragment.SongListFragment;

/**
 * Page 0 lists the songs, page 1 the albums.
 */
public class SongPagerAdapter extends FragmentPagerAdapter {
    int tabCount;

    public SongPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gets an AlbumFragment, so a tabCount of 3 would show the
        // albums twice.
        return position == 0 ? new SongListFragment() : new AlbumFragment();
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
