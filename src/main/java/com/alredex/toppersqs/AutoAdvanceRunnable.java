/*
 * Moves the ScreenSlideActivity pager forward one page, then calls postAutoAdvance to schedule
 * another step only while the new page index is below 2.
 */
package com.alredex.toppersqs;

class AutoAdvanceRunnable implements Runnable {
    final ScreenSlideActivity activity;

    AutoAdvanceRunnable(ScreenSlideActivity activity){
        this.activity=activity;
    }

    @Override
    public void run() {
        activity.pager.setCurrentItem(1 + activity.pager.getCurrentItem());
        if (activity.pager.getCurrentItem() < 2) {
            activity.postAutoAdvance();

        }


    }
}
