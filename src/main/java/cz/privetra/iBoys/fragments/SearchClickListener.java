/*
 * Search button handler that opens SearchActivity from the nearby users tab's activity on each
 * click.
 */
package cz.privetra.iBoys.fragments;

import android.content.Intent;
import android.view.View;

import cz.privetra.iBoys.Activities.SearchActivity;

class SearchClickListener implements View.OnClickListener
{
    final NearbyUsersTab tab;

    SearchClickListener(NearbyUsersTab tab)
    {
        this.tab = tab;
    }

    @Override
    public void onClick(View view)
    {
        tab.activity.startActivity(new Intent(tab.activity, SearchActivity.class));
    }
}
