/*
 * Applies the spinner's chosen filter to the activities list, rendering it again from the already
 * held activitiesJson rather than requesting new data.
 */
package cz.privetra.iBoys.fragments;

import android.view.View;
import android.widget.AdapterView;

import cz.privetra.iBoys.location.FilterCondition;

class ActivitiesFilterListener implements AdapterView.OnItemSelectedListener {
    final ActivitiesFragment owner;

    ActivitiesFilterListener(ActivitiesFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes owner.filters, so that list must match the spinner's entries in the
        // same order.
        owner.activeFilter = (FilterCondition) owner.filters.get(position);
        owner.showActivities(owner.activitiesJson);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
