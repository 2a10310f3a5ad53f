/*
 * Click handler for the Sign In button that SlidePageFragment wires on page 2. It starts
 * RegisterActivity from the fragment without finishing the host activity.
 */
package com.alredex.toppersqs;

import android.content.Intent;
import android.view.View;

class SignInClickListener implements android.view.View.OnClickListener {
	final SlidePageFragment fragment;

	SignInClickListener(SlidePageFragment fragment){
		this.fragment=fragment;
	}
	@Override
	public void onClick(View view) {

		Intent intent = new Intent(fragment.getActivity(), RegisterActivity.class);
		fragment.startActivity(intent);
	}
}
