/*
 * Shows the user's favourites in a list. setupTab sets the title, refresh button and item clicks,
 * adds the sid parameter and starts the first load. loadFavourites restarts the expiry timer,
 * spins the action bar icon and asks FavouritesRequest for the favourites endpoint. onDataLoaded
 * then fills a single reused BasicUserAdapter from the response's "Data" array. refresh reloads
 * only after the timer has run out.
 */
package cz.privetra.iBoys.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.api.FavouritesRequest;
import cz.privetra.iBoys.adapters.BasicUserAdapter;
import cz.privetra.iBoys.location.ApiUrls;
import cz.privetra.iBoys.location.Endpoint;
import cz.privetra.iBoys.location.JsonUtils;
import cz.privetra.iBoys.ui.ListItemClickListener;
import cz.privetra.iBoys.binders.ListPanel;
import cz.valnelor.util.JsonHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FavouritesTab extends ExpiringFragment
{
    private BasicUserAdapter favouritesAdapter = null;

    public FavouritesTab(Activity activity, FragmentManager fragmentManager, String tag)
    {
        super(activity, fragmentManager, tag);
        dataProvider = new FavouritesRequest(this, activity);
        dataSource = new ListPanel(activity);
    }

    void loadFavourites()
    {
        // Restarting here makes the expiry window count from the latest request.
        restartTimer();
        LoginActionBar.startRotation(dataSource.getRootView());
        dataProvider.load(ApiUrls.buildUrl(Endpoint.FAVOURITES), params);
    }

    @Override
    public void onDataLoaded(JSONObject... responses)
    {
        super.onDataLoaded(responses);

        JSONObject response = responses[0];
        // A missing "Data" array yields null, which is treated below as an empty list.
        JSONArray favourites = JsonHelper.getArray(response, "Data");

        if (favourites == null){
            favourites = new JSONArray();
        }

        ListView listView = ((ListPanel)dataSource).getListView();

        // placeholder row shown when there are no favourites
        if (favourites.length() == 0){
            favourites.put(JsonUtils.parseObject("{\"isNotFoundItem\":true}"));
        }

        if (favouritesAdapter == null)
        {
            // The adapter is created on the first load and refilled on later ones, so the list
            // keeps one adapter instance.
            favouritesAdapter = new BasicUserAdapter(activity, favourites);
        }else {
            favouritesAdapter.clear();
            favouritesAdapter.loadItems(favourites, false);
        }
        listView.setAdapter(favouritesAdapter);
    }

    public void refresh()
    {
        // Reloads only after the timer from the last load has run out; a fresh list is left as it
        // is.
        if (isExpired())
        {
            restartTimer();
            loadFavourites();
        }
    }

    public void setupTab()
    {
        restartTimer();
        View view = dataSource.getRootView();
        LoginActionBar.setTitle(view, R.string.tab_favourites);
        LoginActionBar.showRefreshButton(view).setOnClickListener(new FavouritesReloadListener(this));
        ((ListPanel)dataSource).getListView().setOnItemClickListener(new ListItemClickListener());
        // Each call appends another sid pair, so setupTab expects to run once per tab.
        params.add(new BasicNameValuePair("sid", this.session.getSid()));
        loadFavourites();
    }
}
