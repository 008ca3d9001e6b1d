/*
 * Starts a search from the keyboard. It returns true only for the IME search action when
 * SearchFragment.submitSearch accepts the text; otherwise it returns false.
 */
package cz.privetra.iBoys.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

//=========================================================================================================

class SearchEditorListener implements TextView.OnEditorActionListener {

	final SearchFragment search;

	//==============================================================================
	SearchEditorListener(SearchFragment pSearch) {
		search = pSearch;
	}

	//==============================================================================
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Because of &&, submitSearch runs only for IME_ACTION_SEARCH. A false return for blank
		// input or other actions leaves the event to the default editor handling.
		return (actionId == EditorInfo.IME_ACTION_SEARCH) && search.submitSearch();
	}
}
