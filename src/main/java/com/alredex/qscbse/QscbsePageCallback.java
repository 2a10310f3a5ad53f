/*
 * Declares a public interface that adds nothing to ViewPager.OnPageChangeListener, so implementers
 * supply its page-change callbacks.
 */
package com.alredex.qscbse;

import android.support.v4.view.ViewPager;

public interface QscbsePageCallback extends ViewPager.OnPageChangeListener {

}
