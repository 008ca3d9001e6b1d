/*
 * Wires the action bar's search button to SearchFragment.submitSearch. Blank input is ignored
 * there.
 */
package cz.privetra.iBoys.fragments;

import android.view.View;

//=========================================================================================================

class SearchSubmitListener implements View.OnClickListener {

	final SearchFragment search;

	//==============================================================================
	SearchSubmitListener(SearchFragment pSearch) {
		search = pSearch;
	}

	//==============================================================================
	@Override
	public void onClick(View v) {
		// The boolean result is not used; a blank field simply sends nothing.
		search.submitSearch();
	}
}
