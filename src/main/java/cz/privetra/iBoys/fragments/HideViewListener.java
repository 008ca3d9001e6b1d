package cz.privetra.iBoys.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class HideViewListener extends AnimatorListenerAdapter
{
    final BaseTab tab;

    HideViewListener(BaseTab paramBaseTab)
    {
        tab = paramBaseTab;
    }

    @Override
    public void onAnimationEnd(Animator paramAnimator)
    {
        // Runs only after the fade-out started by setLoadingHidden(false).
        tab.tabView.setVisibility(8);
    }
}
