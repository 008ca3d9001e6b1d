/*
 * Map button handler. It opens MapActivity when the session says the user is shown on the map, and
 * otherwise shows the dialog that offers to enable it through EnableLocationListener.
 */
package cz.privetra.iBoys.fragments;

import android.content.Intent;
import android.view.View;

import cz.privetra.iBoys.Activities.MapActivity;

class MapClickListener implements View.OnClickListener
{
    final NearbyUsersTab tab;

    MapClickListener(NearbyUsersTab tab)
    {
        this.tab = tab;
    }

    @Override
    public void onClick(View view)
    {
        if (tab.session.isShowOnMap()){
            tab.activity.startActivity(new Intent(tab.activity, MapActivity.class));
        }else{
            tab.showLocationDisabledDialog();
        }
    }
}
