/*
 * When the table's slide animation ends, marks the owner as no longer animating and sets its
 * startY to the latest finger y, so further moves in the same gesture are measured from there.
 */
package cz.privetra.iBoys.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SlideOutListener extends AnimatorListenerAdapter {
    private final ScrollHideTouchListener owner;

    public SlideOutListener(ScrollHideTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.animating = false;
        owner.startY = owner.currentY;
    }
}
