/*
 * Slides a TableLayout up out of view when the user drags upward far enough, and back down on a
 * downward drag, by animating its translationY. onTouch tracks the drag from ACTION_DOWN and
 * starts a 350 ms animation once the finger has moved 20 dp; when that animation ends,
 * SlideOutListener clears the animating flag and rebases startY. The touch is consumed only on the
 * event that starts an animation.
 */
package cz.privetra.iBoys.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TableLayout;

import cz.privetra.iBoys.location.UiUtils;

public class ScrollHideTouchListener implements View.OnTouchListener {
    private final TableLayout table;
    /**
     * startY, animating and currentY are package-private so SlideOutListener can update them.
     */
    int startY;
    boolean animating;
    int currentY;
    public boolean pendingHide;
    private boolean tracking;
    private int hideOffset;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean sliding = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(table.getChildAt(0) != null) {
                    // The table is shifted up by the first row's height; with no first row,
                    // tracking stays off and moves are ignored.
                    hideOffset = -table.getChildAt(0).getHeight();
                    startY = (int) event.getY(0);
                    tracking = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                currentY = (int) event.getY(0);
                boolean hideDelta = startY > currentY;
                if (tracking) {
                    // While an animation runs, the parent is kept from taking over the gesture and
                    // the move does nothing else.
                    if (animating) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    }
                    // pendingHide is set only on an upward move while the table is not shifted up;
                    // nothing in this class clears it.
                    if (hideDelta && table.getTranslationY() >= 0) {
                        pendingHide = true;
                    }
                    if (pendingHide) {
                        double delta = Math.max(startY, currentY)-Math.min(startY, currentY);
                        // If 20 dp comes to 40 px, a drag from y 500 to 440 (delta 60) triggers;
                        // an upward drag hides to hideOffset, a downward one brings the table back
                        // to 0.
                        if (delta >= UiUtils.dpToPx(v.getContext(), 20.0F)) {
                            animating = true;
                            table.animate().translationY(hideDelta ? hideOffset : 0).setDuration(350).setListener(new SlideOutListener(this));
                            sliding = true;
                            // far-off start point so the rest of this gesture does not trigger again
                            startY = -1000000;
                        }
                    }
                }
                break;
            default:
                // Up, cancel and any other action end tracking.
                tracking = false;
                break;
        }
        return sliding;
    }

    public ScrollHideTouchListener(TableLayout table) {
        this.table = table;
    }
}
