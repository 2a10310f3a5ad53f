package com.alredex.toppersqs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class SlidePageFragment extends Fragment {
	private int pageIndex;
	public Button signInButton;
	public Button getStartedButton;


	public static SlidePageFragment newInstance(int i) {
		SlidePageFragment slidepagefragment = new SlidePageFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("page", i);
		slidepagefragment.setArguments(bundle);
		return slidepagefragment;
	}

	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
		 ViewGroup viewgroup1 = (ViewGroup) layoutinflater.inflate(R.layout.fragment_screen_slide_page1, viewgroup, false);
		if (pageIndex == 0) {
			viewgroup1 = (ViewGroup) layoutinflater.inflate(R.layout.fragment_screen_slide_page1, viewgroup, false);
		} else if (pageIndex == 1) {
			viewgroup1 = (ViewGroup) layoutinflater.inflate(R.layout.fragment_screen_slide_page2, viewgroup, false);
		} else if (pageIndex == 2) {
			viewgroup1 = (ViewGroup) layoutinflater.inflate(R.layout.fragment_screen_slide_page4, viewgroup, false);
			getStartedButton = viewgroup1.findViewById(R.id.getStarted);
			signInButton = viewgroup1.findViewById(R.id.signIn);
			getStartedButton.setOnClickListener(new GetStartedClickListener(this));
			signInButton.setOnClickListener(new SignInClickListener(this));
			signInButton.setOnTouchListener(new SignInTouchListener(this));
			getStartedButton.setOnTouchListener(new GetStartedTouchListener(this));
		}
		return viewgroup1;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		pageIndex = getArguments().getInt("page");	}

}
