/*
 * Supplies the three pages of the intro pager and creates a fresh SlidePageFragment for each
 * requested position. As a FragmentStatePagerAdapter, it saves and drops fragments that move away
 * from the screen.
 */
package com.alredex.toppersqs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class ScreenSlidePagerAdapter extends  FragmentStatePagerAdapter {
    final ScreenSlideActivity activity;
    private final SlidePageFragment fragments[] = new SlidePageFragment[3];

    public ScreenSlidePagerAdapter(ScreenSlideActivity activity,
                                   FragmentManager fm) {
        super(fm);
        this.activity=activity;
    }

    @Override
    public Fragment getItem(int position) {
        // The position becomes the fragment's page argument, which decides its layout.
        return SlidePageFragment.newInstance(position);
    }

    @Override
    public int getCount() {

        // Fixed at 3 to match page indices 0 to 2, which SlidePageFragment lays out.
        return 3;
    }

}
