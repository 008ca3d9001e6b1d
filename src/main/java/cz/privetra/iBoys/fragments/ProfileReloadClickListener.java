/*
 * Forwards every click on its view to the MoreTab given at construction, calling that tab's
 * loadProfile each time.
 */
package cz.privetra.iBoys.fragments;

import android.view.View;

final class ProfileReloadClickListener implements View.OnClickListener {
    
    final MoreTab profile;

    ProfileReloadClickListener(MoreTab profile) {
        this.profile = profile;
    }
    
    @Override
    public void onClick(View v) {
        // Reloads the profile regardless of expiry.
        profile.loadProfile();
    }
}
