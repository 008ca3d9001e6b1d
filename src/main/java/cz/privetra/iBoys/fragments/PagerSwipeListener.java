/*
 * Watches touches on the photo pager to slide the host's action button out of view and back. A
 * press always hides it. On release, a touch that moved no more than the threshold counts as a
 * tap, and taps take turns between revealing the button and only re-arming the reveal. It returns
 * false, so the pager still gets every event for swiping.
 */
package cz.privetra.iBoys.fragments;

import android.view.MotionEvent;
import android.view.View;

import cz.privetra.iBoys.location.UiUtils;

/**
 * Hides the action button on touch and shows it again on every second tap.
 */
class PagerSwipeListener implements View.OnTouchListener {
    private float downX;
    private float downY;
    private float moveX;
    private float moveY;
    /**
     * True when the next tap should reveal the button; it starts true, so the first tap reveals
     * it.
     */
    private boolean revealArmed;
    private int startOffset;
    private float distance;
    private float threshold;
    private boolean dragging;

    final PhotosFragment host;

    PagerSwipeListener(final PhotosFragment f) {
        host = f;
        revealArmed = true;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        switch (event.getAction()) {
        case android.view.MotionEvent.ACTION_DOWN:
            // Twice the button's height, so the button slides fully below its place while fading
            // out.
            startOffset = host.actionButton.getHeight() * 2;
            downX = event.getX();
            downY = event.getY();
            dragging = false;
            host.actionButton.animate().alpha(0).translationY(startOffset).setDuration(300);
            break;
        case android.view.MotionEvent.ACTION_MOVE:
            moveX = event.getX();
            moveY = event.getY();
            // Larger of the horizontal and vertical offsets; e.g. moving 5 px right and 1 px down
            // gives 5, which is compared with the threshold of 2 dp.
            distance = Math.max(Math.abs(moveX - downX), Math.abs(moveY - downY));
            threshold = UiUtils.dpToPx(host.activity, 2);
            dragging = distance > threshold;
            break;
        case android.view.MotionEvent.ACTION_UP:
            if (!dragging) {
                if (revealArmed) {
                    revealArmed = false;
                    dragging = true;
                    host.actionButton.animate().alpha(1).translationY(0).setDuration(300);
                } else {
                    revealArmed = true;
                }
            }
        default:
            break;
        }
        return false;
    }
}
