package cz.privetra.iBoys.fragments;

import android.view.View;
import android.widget.AdapterView;

import cz.privetra.iBoys.adapters.DiscussionListAdapter;
import cz.privetra.iBoys.model.Notice;
import cz.privetra.iBoys.model.Profile;

/**
 * Opens the tapped thread by copying its ids, title, login and avatar into a Notice. Rows flagged
 * notFoundItem open nothing.
 */
class ThreadItemClickListener implements AdapterView.OnItemClickListener {
    final ThreadListFragment owner;

    ThreadItemClickListener(ThreadListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        Profile item = (Profile) ((DiscussionListAdapter) parent.getAdapter()).getItem(position);
        if (!item.notFoundItem) {
            Notice threadData = new Notice();
            threadData.profileId = item.profileId;
            threadData.threadId = item.threadId;
            threadData.title = item.title;
            threadData.login = item.login;
            threadData.avatar = item.avatar;
            LoginActionBar.openThread(owner.activity, threadData);
        }
    }
}
