/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), a map renderer that no
 * registry serves: it draws nothing, but keeps the markers, polylines, camera and map type the app
 * sets, and calls onMapReady.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
