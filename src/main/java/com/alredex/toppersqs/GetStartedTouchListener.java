/*
 * Gives the Get Started button press feedback. Touch down lays the given colour filter over the
 * view's background, and up, cancel or hover-exit clears it. Every change invalidates the view so
 * it redraws at once.
 */
package com.alredex.toppersqs;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

class GetStartedTouchListener implements android.view.View.OnTouchListener {
	final SlidePageFragment fragment;

	GetStartedTouchListener(SlidePageFragment fragment){
		this.fragment=fragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch(event.getAction())
		{
		default:
			break;

		case MotionEvent.ACTION_DOWN:
			view.getBackground().setColorFilter(0x0e666666, PorterDuff.Mode.SRC_ATOP);
			view.invalidate();
			break;

		case MotionEvent.ACTION_UP:
			view.getBackground().clearColorFilter();
			view.invalidate();
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_HOVER_EXIT:
			view.getBackground().clearColorFilter();
			view.invalidate();
			break;

		}
		// Returning false leaves the event unconsumed, so the button's click listener still
		// receives the tap.
		return false;
	}
}
