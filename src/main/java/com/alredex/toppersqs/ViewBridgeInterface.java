/*
 * Adds nothing beyond the three page-change callbacks of ViewPager.OnPageChangeListener.
 */
package com.alredex.toppersqs;

import android.support.v4.view.ViewPager;

public interface ViewBridgeInterface extends ViewPager.OnPageChangeListener {
}
