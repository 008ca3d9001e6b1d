package cz.privetra.iBoys.fragments;

import android.content.DialogInterface;

final class FinishDialogListener2 implements DialogInterface.OnClickListener {
    
    final MapFragment2 fragment;

    FinishDialogListener2(MapFragment2 mapFragment2) {
        this.fragment = mapFragment2;
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Any button finishes the host activity.
        fragment.activity.finish();
    }
}
