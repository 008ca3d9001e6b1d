/*
 * Opens the profile of the thread's other user when the avatar is tapped, copying the fragment's
 * current thread data into one reused Item on each click.
 */
package cz.privetra.iBoys.fragments;

import android.view.View;

import cz.privetra.iBoys.model.Item;

class ThreadOpenClickListener implements View.OnClickListener {
    final ThreadDetailFragment owner;
    final Item threadInfo;

    ThreadOpenClickListener(ThreadDetailFragment fragment) {
        owner = fragment;
        threadInfo = new Item();
    }

    @Override
    public void onClick(View view) {
        // url already carries the profile- prefix added by initThread.
        threadInfo.url = owner.threadData.url;
        threadInfo.label = owner.threadData.label;
        threadInfo.imageUrl = owner.threadData.imageUrl;
        LoginActionBar.openProfile(owner.activity, threadInfo);
    }
}
