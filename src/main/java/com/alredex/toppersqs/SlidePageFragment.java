/*
 * One page of the three-page intro pager. newInstance stores the page index in the arguments
 * bundle, onCreate reads it back, and onCreateView picks the layout from it. Pages 0 and 1 show
 * static layouts. Page 2 shows the last layout and wires its Get Started and Sign In buttons to
 * their click and touch listeners.
 */
package com.alredex.toppersqs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class SlidePageFragment extends Fragment {
	private int pageIndex;
	/**
	 * Set only when page 2 is inflated; stays null on the other pages.
	 */
	public Button signInButton;
	public Button getStartedButton;


	public static SlidePageFragment newInstance(int page) {
		SlidePageFragment fragment = new SlidePageFragment();
		Bundle arguments = new Bundle();
		// The index travels in the arguments because the system rebuilds fragments with their
		// saved arguments and the no-argument constructor.
		arguments.putInt("page", page);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 // The page 0 layout is the fallback, so any index outside 0 to 2 also shows it.
		 View rootView = inflater.inflate(R.layout.fragment_screen_slide_page1, container, false);
		if (pageIndex == 0) {
			rootView = inflater.inflate(R.layout.fragment_screen_slide_page1, container, false);
		} else if (pageIndex == 1) {
			rootView = inflater.inflate(R.layout.fragment_screen_slide_page2, container, false);
		} else if (pageIndex == 2) {
			rootView = inflater.inflate(R.layout.fragment_screen_slide_page4, container, false);
			// Both ids must exist in the page 2 layout, or the listener setup below fails with a
			// NullPointerException.
			getStartedButton = rootView.findViewById(R.id.getStarted);
			signInButton = rootView.findViewById(R.id.signIn);
			getStartedButton.setOnClickListener(new GetStartedClickListener(this));
			signInButton.setOnClickListener(new SignInClickListener(this));
			signInButton.setOnTouchListener(new SignInTouchListener(this));
			getStartedButton.setOnTouchListener(new GetStartedTouchListener(this));
		}
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so pageIndex is set before the layout is chosen.
		pageIndex = getArguments().getInt("page");	}

}
