/*
 * Click handler for the Sign-up button that SlidePageFragment wires on page 2. It starts
 * RegisterActivityMapp from the fragment's host activity with the extra tempStatus set to "1".
 */
package com.alredex.toppersqs;

import android.content.Intent;
import android.view.View;

class GetStartedClickListener implements android.view.View.OnClickListener {
	final SlidePageFragment fragment;

	GetStartedClickListener(SlidePageFragment fragment){
		this.fragment=fragment;
	}
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(fragment.getActivity(), RegisterActivityMapp.class);
		intent.putExtra("tempStatus", "1");
		fragment.startActivity(intent);
	}
}
