/*
 * Click handler that reloads an ActivitiesFragment through loadActivities each time it is clicked.
 */
package cz.privetra.iBoys.fragments;

import android.view.View;

class TabClickListener implements View.OnClickListener
{
    final ActivitiesFragment fragment;

    TabClickListener(ActivitiesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.loadActivities();
    }
}
