package cz.privetra.iBoys.fragments;

import android.view.View;

final class ReloadClickListener2 implements View.OnClickListener {
    
    final ProfileFragment2 profile;

    ReloadClickListener2(ProfileFragment2 profile) {
        this.profile = profile;
    }
    
    @Override
    public void onClick(View v) {
        // Reloads the profile regardless of expiry.
        profile.loadProfile();
    }
}
