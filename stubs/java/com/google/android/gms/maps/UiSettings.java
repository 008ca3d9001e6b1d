/*
 * Stand-in for Google Play services (not served by any registry): 
 * the map's gesture and control switches, kept as set.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    public boolean zoomControls = true;
    public boolean myLocationButton;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}
