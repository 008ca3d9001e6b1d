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

/**
 * Tab listing the user's favourites, with a placeholder row when there are none.
 */
public class FavouritesTab extends ExpiringFragment
{
    private BasicUserAdapter favouritesAdapter = null;

    public FavouritesTab(Activity paramActivity, FragmentManager paramFragmentManager, String paramString)
    {
        super(paramActivity, paramFragmentManager, paramString);
        dataProvider = new FavouritesRequest(this, paramActivity);
        dataSource = new ListPanel(paramActivity);
    }

    void loadFavourites()
    {
        restartTimer();
        LoginActionBar.startRotation(dataSource.getRootView());
        dataProvider.load(ApiUrls.buildUrl(Endpoint.FAVOURITES), params);
    }

    @Override
    public void onDataLoaded(JSONObject... paramVarArgs)
    {
        super.onDataLoaded(paramVarArgs);

        // Expects at least one response object; an empty call throws here.
        JSONObject localJsonObject = paramVarArgs[0];
        JSONArray localJSONArray = JsonHelper.getArray(localJsonObject, "Data");

        if (localJSONArray == null){
            localJSONArray = new JSONArray();
        }

        ListView localListView = ((ListPanel)dataSource).getListView();

        // placeholder row shown when there are no favourites
        if (localJSONArray.length() == 0){
            localJSONArray.put(JsonUtils.parseObject("{\"isNotFoundItem\":true}"));
        }

        if (favouritesAdapter == null)
        {
            favouritesAdapter = new BasicUserAdapter(activity, localJSONArray);
        }else {
            favouritesAdapter.clear();
            favouritesAdapter.loadItems(localJSONArray, false);
        }
        // Set on every load so a newly created adapter is also attached.
        localListView.setAdapter(favouritesAdapter);
    }

    public void refresh()
    {
        // Reloads only after the expiry timer has run out.
        if (isExpired())
        {
            restartTimer();
            loadFavourites();
        }
    }

    public void setupTab()
    {
        restartTimer();
        View localView = dataSource.getRootView();
        LoginActionBar.setTitle(localView, R.string.tab_favourites);
        LoginActionBar.showRefreshButton(localView).setOnClickListener(new FavouritesReloadListener(this));
        ((ListPanel)dataSource).getListView().setOnItemClickListener(new ListItemClickListener());
        // The request sends params, so sid must be added before the first load.
        params.add(new BasicNameValuePair("sid", this.session.getSid()));
        loadFavourites();
    }
}
