/*
 * Wires a view click, the search screen's back title, to finish the activity hosting the given
 * SearchFragment.
 */
package cz.privetra.iBoys.fragments;

import android.view.View;

//=========================================================================================================

class SearchCloseListener implements View.OnClickListener {

	final SearchFragment search;

	//==============================================================================
	SearchCloseListener(SearchFragment pSearch) {
		search = pSearch;
	}

	//==============================================================================
	@Override
	public void onClick(View v) {
		search.activity.finish();
	}
}
