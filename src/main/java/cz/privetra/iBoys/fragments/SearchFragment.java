/*
 * Runs a live member search from an edit field in the action bar and lists the results. init has
 * to run first: it builds the action bar controls and fills params with sid, action and an empty
 * search at index 2. submitSearch replaces that entry with the typed text, hides the keyboard,
 * shows loading and posts the request. onDataLoaded then fills the list, using a single not-found
 * item when nothing matched. The keyboard's search action and the search button both go through
 * submitSearch.
 */
package cz.privetra.iBoys.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.adapters.SimpleUserAdapter;
import cz.privetra.iBoys.api.SearchRequest;
import cz.privetra.iBoys.binders.ListBox;
import cz.privetra.iBoys.location.ApiUrls;
import cz.privetra.iBoys.location.Endpoint;
import cz.privetra.iBoys.location.JsonUtils;
import cz.privetra.iBoys.location.UiUtils;
import cz.privetra.iBoys.ui.ListItemClickListener;
import cz.valnelor.util.JsonHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

//=========================================================================================================

public class SearchFragment extends BaseTab {

	/**
	 * Created on the first result and reused afterwards, so later searches replace its items
	 * instead of building a new adapter.
	 */
	private SimpleUserAdapter adapter = null;
	private InputMethodManager imm;
	private EditText eSearchInput;
	private View mainView;

	//==============================================================================
	public SearchFragment(Activity pActivity, FragmentManager pFm) {
		super(pActivity, pFm, null);
		dataProvider = new SearchRequest(this, pActivity);
		dataSource = new ListBox(pActivity);
	}

	//==============================================================================
	final boolean submitSearch() {
		// Blank input sends no request and returns false, which also tells the editor listener
		// that the key was not handled.
		if (!UiUtils.isTextBlank(eSearchInput)) {
			imm.hideSoftInputFromWindow(mainView.getWindowToken(), 0);
			// Index 2 is the "search" placeholder added in init; calling this before init has
			// nothing at that index to replace.
			params.set(2, new BasicNameValuePair("search", UiUtils.getText(eSearchInput)));
			// The rotation started here is stopped in onDataLoaded.
			LoginActionBar.startRotation(dataSource.getRootView());
			showLoading(0);
			dataProvider.load(ApiUrls.buildUrl(Endpoint.ACTIONS), params);
			return true;
		} else { return false; }
	}

	//==============================================================================
	public void init() {
		mainView = dataSource.getRootView();
		// Turned off before anything loads, so the search screen presumably starts without a
		// loading request.
		loadingEnabled = false;
		LoginActionBar.setBackTitleText(mainView, null).setOnClickListener(new SearchCloseListener(this));
		LoginActionBar.showSearchButton(mainView).setOnClickListener(new SearchSubmitListener(this));
		eSearchInput = LoginActionBar.showEditText(mainView);
		eSearchInput.setHint(R.string.search);
		// Makes the keyboard show a search key, whose action code SearchEditorListener checks.
		eSearchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		eSearchInput.setOnEditorActionListener(new SearchEditorListener(this));
		((ListBox)dataSource).getListView().setOnItemClickListener(new ListItemClickListener());
		// The order sets the indices: sid at 0, action at 1, search at 2. submitSearch depends on
		// index 2.
		params.add(new BasicNameValuePair("sid", session.getSid()));
		params.add(new BasicNameValuePair("action", "instant_search"));
		params.add(new BasicNameValuePair("search", ""));
	    imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	//==============================================================================
	@Override
	public void onDataLoaded(JSONObject... data)  {
		super.onDataLoaded(data);
	    // A missing "Data" array is treated as an empty result.
	    JSONArray result = JsonHelper.getArray(data[0], "Data");
		result = (result == null)? new JSONArray() : result;
	    LoginActionBar.stopRotation(dataSource.getRootView());
	    if (result.length() == 0) {
	    	// An empty result gets one marker object, so the list shows a single not-found row
	    	// instead of nothing.
	    	result.put(JsonUtils.parseObject("{\"isNotFoundItem\":true}"));
	    }
		if (adapter == null) { adapter = new SimpleUserAdapter(activity, result); }
		else { adapter.clear(); adapter.loadItems(result, false); }
		((ListBox)dataSource).getListView().setAdapter(adapter);
	}
}
