package cz.privetra.iBoys.fragments;

import android.view.View;
import android.widget.AdapterView;

import cz.privetra.iBoys.adapters.DiscussionListAdapter;
import cz.privetra.iBoys.model.Notice;
import cz.privetra.iBoys.model.Profile;

/**
 * Opens the tapped thread by copying its ids, title, login and avatar into a Notice. Rows flagged
 * loaded (the not-found placeholder) open nothing.
 */
class ThreadItemClickListener implements AdapterView.OnItemClickListener {
    final ThreadListFragment owner;

    ThreadItemClickListener(ThreadListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        Profile item = (Profile) ((DiscussionListAdapter) parent.getAdapter()).getItem(position);
        if (!item.loaded) {
            Notice threadData = new Notice();
            threadData.url = item.url;
            threadData.text = item.nick;
            threadData.label = item.label;
            threadData.imageUrl = item.imageUrl;
            LoginActionBar.openThread(owner.activity, threadData);
        }
    }
}
