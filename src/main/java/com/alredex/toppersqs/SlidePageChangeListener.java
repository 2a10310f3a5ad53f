package com.alredex.toppersqs;

class SlidePageChangeListener extends
        android.support.v4.view.bq {
    final ScreenSlideActivity activity;

    SlidePageChangeListener(ScreenSlideActivity activity){
        this.activity= activity;
    }

    @Override
    public void a(int i) {

        activity.invalidateOptionsMenu();
    }
}
