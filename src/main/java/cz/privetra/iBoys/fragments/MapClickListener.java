package cz.privetra.iBoys.fragments;

import android.content.Intent;
import android.view.View;

import cz.privetra.iBoys.Activities.MapActivity;

class MapClickListener implements View.OnClickListener
{
    final NearbyUsersTab tab;

    MapClickListener(NearbyUsersTab paramNearbyUsersTab)
    {
        tab = paramNearbyUsersTab;
    }

    @Override
    public void onClick(View paramView)
    {
        // Without the show-on-map setting, it offers to enable it instead.
        if (tab.session.isShowOnMap()){
            tab.activity.startActivity(new Intent(tab.activity, MapActivity.class));
        }else{
            tab.showLocationDisabledDialog();
        }
    }
}
