/*
 * Page-change listener for ScreenSlideActivity that invalidates the options menu whenever a page
 * is selected, so the menu is rebuilt for the new page.
 */
package com.alredex.toppersqs;

class SlidePageChangeListener extends
        android.support.v4.view.ViewPager.SimpleOnPageChangeListener {
    final ScreenSlideActivity activity;

    SlidePageChangeListener(ScreenSlideActivity activity){
        this.activity= activity;
    }

    @Override
    public void onPageSelected(int i) {

        activity.invalidateOptionsMenu();
    }
}
