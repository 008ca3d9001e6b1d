/*
 * Shows the activity list. initView builds five filter conditions, wires the action bar and list,
 * adds the session id to params, and starts a load. onDataLoaded reads Data.activity, and
 * showActivities applies the active filter before handing the result to a reused
 * AdvancedUserAdapter. refresh reloads only once the expiry timer has run out.
 */
package cz.privetra.iBoys.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.util.SparseArray;
import android.view.View;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.adapters.AdvancedUserAdapter;
import cz.privetra.iBoys.api.ActivitiesRequest;
import cz.privetra.iBoys.location.ApiUrls;
import cz.privetra.iBoys.location.Endpoint;
import cz.privetra.iBoys.location.FilterCondition;
import cz.privetra.iBoys.location.FilterOperator;
import cz.privetra.iBoys.location.JsonUtils;
import cz.privetra.iBoys.binders.ListScreen;
import cz.privetra.iBoys.ui.ListItemClickListener;
import cz.valnelor.util.JsonHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitiesFragment extends ExpiringFragment {

	/**
	 * Keys 0 to 4 line up with the filter spinner positions; key 0 matches every item.
	 */
	final SparseArray filters = new SparseArray();

	FilterCondition activeFilter;
	JSONArray activitiesJson;
	private AdvancedUserAdapter adapter = null;

	public ActivitiesFragment(Activity activity, FragmentManager manager, String tag) {
		super(activity, manager, tag);
		this.dataProvider = new ActivitiesRequest(this, activity);
		this.dataSource = new ListScreen(activity);
	}

	public void initView() {
		restartTimer();
		View rootView = dataSource.getRootView();

		// The filters are put again on each initView call, replacing the conditions under the same
		// keys.
		filters.put(0, new FilterCondition(null, null, FilterOperator.IS_NOT_NULL));
		filters.put(1, new FilterCondition("typ", 1, FilterOperator.EQUALS));
		filters.put(2, new FilterCondition("typ", 2, FilterOperator.EQUALS));
		filters.put(3, new FilterCondition("photo", null, FilterOperator.IS_NOT_NULL));
		filters.put(4, new FilterCondition("status", 4, FilterOperator.LESS_THAN));
		activeFilter = (FilterCondition) filters.get(0);

		LoginActionBar.setTitle(rootView, R.string.tab_activities);
		LoginActionBar.setupSpinner(rootView).setOnItemSelectedListener(new ActivitiesFilterListener(this));
		LoginActionBar.showRefreshButton(rootView).setOnClickListener(new TabClickListener(this));

		((ListScreen) dataSource).getListView().setOnItemClickListener(new ListItemClickListener());

		// The sid parameter is added here before the first load, since loadActivities sends params
		// as they stand.
		params.add(new BasicNameValuePair("sid", session.getSid()));
		loadActivities();
	}

	/**
	 * An empty result gets one object flagged isNotFoundItem, the flag the adapters' parseItem
	 * methods check, so the list is never empty. Later calls clear and reload the existing adapter
	 * instead of creating a new one.
	 */
	void showActivities(JSONArray array) {
		JSONArray items = JsonUtils.filter(array, activeFilter);
		if (items == null) {
			items = new JSONArray();
		}

		if (items.length() == 0) {
			items.put(JsonUtils.parseObject("{\"isNotFoundItem\":true}"));
		}

		if (adapter == null) {
			adapter = new AdvancedUserAdapter(activity, items);
		} else {
			adapter.clear();
			adapter.loadItems(items, false);
		}
		((ListScreen) dataSource).getListView().setAdapter(adapter);
	}

	@Override
	public void onDataLoaded(JSONObject... jsonObjects) {
		super.onDataLoaded(jsonObjects);
		// The raw array is kept so it can be filtered again without another load.
		activitiesJson = JsonHelper.getArray(JsonHelper.getObject(jsonObjects[0], "Data"), "activity");
		showActivities(activitiesJson);
	}

	void loadActivities() {
		restartTimer();
		View rootView = dataSource.getRootView();
		LoginActionBar.startRotation(rootView);
		String url = ApiUrls.buildUrl(Endpoint.ACTIVITIES);
		dataProvider.load(url, params);
	}

	/**
	 * Calls made before the timer expires do nothing.
	 */
	public void refresh() {
		if (isExpired()) {
			restartTimer();
			loadActivities();
		}
	}
}
