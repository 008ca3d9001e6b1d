package cz.privetra.iBoys.fragments;

import android.view.View;

import cz.privetra.iBoys.model.Item;

/**
 * Opens the thread partner's profile from the avatar.
 */
class ThreadOpenClickListener implements View.OnClickListener {
    final ThreadDetailFragment owner;
    final Item threadInfo;

    ThreadOpenClickListener(ThreadDetailFragment fragment) {
        owner = fragment;
        threadInfo = new Item();
    }

    @Override
    public void onClick(View view) {
        // Copies threadData at click time, so the current values are used; the same Item is reused
        // on every click.
        threadInfo.profileId = owner.threadData.profileId;
        threadInfo.title = owner.threadData.title;
        threadInfo.login = owner.threadData.login;
        threadInfo.avatar = owner.threadData.avatar;
        LoginActionBar.openProfile(owner.activity, threadInfo);
    }
}
