/*
 * Runnable posted with a delay to the map fragment's handler; running it calls centerMapOnUser on
 * that fragment.
 */
package cz.privetra.iBoys.fragments;

class CenterMapRunnable implements Runnable {
    
    final LoadUsersTask loadTask;

    CenterMapRunnable(LoadUsersTask loadUsersTask) {
        this.loadTask = loadUsersTask;
    }
    
    @Override
    public void run() {
        loadTask.mapFragment.centerMapOnUser();
    }
    
}
