/*
 * Stand-in for Google Play services (not served by any registry): 
 * a marker on the map. getId() is its id, remove() removes it.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final String id;
    private final List<Marker> owner;
    public final LatLng position;
    public final BitmapDescriptor icon;

    public Marker(String id, MarkerOptions options, List<Marker> owner) {
        this.id = id;
        this.owner = owner;
        this.position = options.position;
        this.icon = options.icon;
    }

    public String getId() {
        return id;
    }

    public void remove() {
        owner.remove(this);
    }
}
