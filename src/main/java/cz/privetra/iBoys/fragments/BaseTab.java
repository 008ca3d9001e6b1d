/*
 * Shared base for the app's tabs, holding the activity, a preferences session, a request object
 * (dataProvider), a view binder (dataSource) and a loading overlay view. Subclasses assign
 * dataProvider and dataSource in their constructors. bindView must run before showLoading or
 * setLoadingHidden can animate anything, because both skip while tabView is null. showLoading
 * fades the overlay in; onDataLoaded stops the action bar spinner and fades the overlay out, and
 * HideViewListener sets it to GONE when that fade ends. A non-null tag limits overlay animations
 * to the tab whose id matches MainTabsFragment.currentTabId.
 */
package cz.privetra.iBoys.fragments;

import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import cz.privetra.iBoys.R;
import cz.privetra.iBoys.api.BaseRequest;
import cz.privetra.iBoys.location.AppPrefs;
import cz.privetra.iBoys.binders.ViewBinder;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class BaseTab
{
    final Activity activity;
    BaseRequest dataProvider = null;
    ViewBinder dataSource = null;
    final AppPrefs session;
    /**
     * Request parameters shared with subclasses, which add entries such as the session id before
     * loading.
     */
    final ArrayList params = new ArrayList();
    View tabView;
    public boolean loadingEnabled = true;
    private TextView loadingText;
    /**
     * One listener instance is reused for every fade-out, so the overlay always ends GONE once a
     * fade-out completes.
     */
    private final AnimatorListenerAdapter hideListener = new HideViewListener(this);
    private final String tag;
    final FragmentManager fragmentManager;

    BaseTab(Activity activity, FragmentManager fragmentManager, String tag)
    {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.tag = tag;
        this.session = new AppPrefs(activity);
    }

    public final void attachViews(View... views)
    {
        // Does nothing until a subclass has set dataSource.
        if (dataSource != null){
            dataSource.bind(views);
        }
    }

    public final void bindView(View view)
    {
        this.tabView = view;
        this.loadingText = ((TextView)view.findViewById(R.id.loading_text));
    }

    public void onDataLoaded(JSONObject... responses){
        // Reads dataSource's root view without a null check, so dataSource must be set before any
        // response arrives.
        LoginActionBar.stopRotation(dataSource.getRootView());
        setLoadingHidden(false);
    }

    public void onHide()
    {
    }

    public void setLoadingHidden(boolean immediately)
    {
    	if (tabView != null)
    	{
    		if (immediately){
    			// Zero delay and duration with no listener make the overlay transparent at once;
    			// GONE is set right here because no end callback will fire.
    			tabView.animate().setStartDelay(0L).alpha(0.0F).setDuration(0L).setListener(null);
    			tabView.setVisibility(View.GONE);
    		}else{
    			// only the currently shown tab fades its loading overlay
    			if ((tag == null) || (MainTabsFragment.currentTabId.equals(tag))){
    				// Cancelling first keeps a running fade-in from overriding this fade-out.
    				tabView.animate().cancel();
    				tabView.setVisibility(View.VISIBLE);
    				tabView.animate().setStartDelay(150L).alpha(0.0F).setDuration(350L).setListener(this.hideListener);
    			}
    		}
    	}
    }

    public void showLoading(int messageId)
    {
        if ((loadingEnabled) && (tabView != null))
        {
            if ((tag != null) && (!MainTabsFragment.currentTabId.equals(tag)))
            	return;
            // A messageId of zero or below selects the generic loading string.
            if (messageId > 0) {
                this.loadingText.setText(messageId);
            } else{
                this.loadingText.setText(R.string.loading);
            }

            tabView.animate().cancel();
            tabView.setVisibility(View.VISIBLE);
            tabView.animate().alpha(1.0F).setDuration(350L).setListener(null);
        }
    }
}
