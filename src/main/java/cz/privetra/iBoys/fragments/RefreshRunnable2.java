package cz.privetra.iBoys.fragments;

class RefreshRunnable2 implements Runnable {
    
    final LoadUsersTask loadTask;

    RefreshRunnable2(LoadUsersTask loadUsersTask) {
        this.loadTask = loadUsersTask;
    }
    
    @Override
    public void run() {
        // Does nothing once the camera has been centered.
        loadTask.mapFragment.centerMapOnUser();
    }
    
}
