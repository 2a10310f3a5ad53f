package com.alredex.toppersqs;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

class SignInTouchListener implements android.view.View.OnTouchListener {
	final SlidePageFragment fragment;

	SignInTouchListener(SlidePageFragment fragment){
		this.fragment=fragment;
	}


	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		switch(motionevent.getAction())
		{
		default:
			break;

		case 0:
			view.getBackground().setColorFilter(0x0e333333,PorterDuff.Mode.SRC_ATOP);
			view.invalidate();
			break;

		case 3:
		case 1:
			view.getBackground().clearColorFilter();
			view.invalidate();
			break;

		}
		return false;
	}
}
