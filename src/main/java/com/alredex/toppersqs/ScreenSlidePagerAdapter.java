package com.alredex.toppersqs;

import android.support.v4.app.Fragment;
import android.support.v4.app.n;
import android.support.v4.app.u;

class ScreenSlidePagerAdapter extends  u {
    final ScreenSlideActivity activity;
    private final SlidePageFragment fragments[] = new SlidePageFragment[3];

    public ScreenSlidePagerAdapter(ScreenSlideActivity activity,
                                   n fm) {
        super(fm);
        this.activity=activity;
    }

    @Override
    public Fragment a(int position) {
        return SlidePageFragment.newInstance(position);
    }

    @Override
    public int b() {

        return 3;
    }

}
