/*
 * Declares a public interface that adds nothing to ViewPager.OnPageChangeListener, so implementers
 * supply its page-change callbacks.
 */
package com.alredex.amulya;

import android.support.v4.view.ViewPager;

public interface AmulyaPageCallback extends ViewPager.OnPageChangeListener {

}
