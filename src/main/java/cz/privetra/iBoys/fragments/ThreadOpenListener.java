/*
 * Opens a message thread with the profile shown in ProfileFragment. One Notice is created per
 * listener and its fields are rewritten from the current profile on each click, then handed to
 * LoginActionBar.openThread.
 */
package cz.privetra.iBoys.fragments;

import android.view.View;

import cz.privetra.iBoys.model.Notice;

final class ThreadOpenListener implements View.OnClickListener {
    final ProfileFragment profile;
    final Notice thread;

//                ********** **********
    ThreadOpenListener(ProfileFragment profile) {
        this.profile = profile;
        thread  = new Notice();
    }

//                ********** **********
    @Override
    public void onClick(View v) {
  		thread.url = profile.profile.url;
        // The thread key is the profile url with "profile" replaced by "thread", plus "-" and the
        // user's id; for example "profile-7" with uid 3 gives "thread-7-3".
        thread.text = thread.url.replace("profile", "thread") +"-"+ profile.session.getUid();
        thread.hidden = profile.profile.hidden;
        thread.label = profile.profile.label;
        thread.imageUrl = profile.profile.imageUrl;
        LoginActionBar.openThread(profile.activity, thread);
	}
}
