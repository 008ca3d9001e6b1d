/*
 * Animator end callback shared by BaseTab fade-outs. Once the overlay reaches zero alpha, it is
 * set to GONE, so it no longer takes layout space or receives touches.
 */
package cz.privetra.iBoys.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideViewListener extends AnimatorListenerAdapter
{
    final BaseTab tab;

    HideViewListener(BaseTab tab)
    {
        this.tab = tab;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        tab.tabView.setVisibility(View.GONE);
    }
}
