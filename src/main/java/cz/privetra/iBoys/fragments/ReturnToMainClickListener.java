/*
 * Leaves the thread detail screen, first starting MainActivity when the screen was opened from a
 * notification; the detail activity is finished in every case.
 */
package cz.privetra.iBoys.fragments;

import android.content.Intent;
import android.view.View;

import cz.privetra.iBoys.Activities.MainActivity;
import cz.privetra.iBoys.location.Flags;

class ReturnToMainClickListener implements View.OnClickListener {
    final ThreadDetailFragment owner;

    ReturnToMainClickListener(ThreadDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        if (owner.fromNotification) {
            Intent intent = new Intent(owner.activity, MainActivity.class);
            // With Flags.debug set, an existing MainActivity is brought forward; otherwise the
            // current task is moved to the back and MainActivity starts in a new, cleared task.
            if (Flags.debug) {
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                owner.activity.moveTaskToBack(false);
            }
            owner.activity.startActivity(intent);
        }
        owner.activity.finish();
    }
}
