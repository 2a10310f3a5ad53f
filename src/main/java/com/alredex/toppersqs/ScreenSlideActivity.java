/*
 * Builds the slide pager with its adapter and a page-change listener, both given this activity,
 * and then schedules the first auto-advance. The Handler is created with the activity, so posted
 * runnables run on the thread that created it.
 */
package com.alredex.toppersqs;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

/**
 * The intro slides: three pages that advance by themselves to the last one.
 */
public class ScreenSlideActivity extends FragmentActivity {

	ViewPager pager;
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_slide);
		pager = findViewById(R.id.pager);
		pager.setAdapter(new ScreenSlidePagerAdapter(this, getSupportFragmentManager()));
		pager.setOnPageChangeListener(new SlidePageChangeListener(this));
		postAutoAdvance();
	}

	void postAutoAdvance() {
		// Each call posts one AutoAdvanceRunnable with a 3000 ms delay; onCreate makes only the
		// first call.
		handler.postDelayed(new AutoAdvanceRunnable(this), 3000L);
	}
}
