/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), a map renderer that no
 * registry serves: it draws nothing, but keeps the markers, polylines, camera and map type the app
 * sets, and calls onMapReady.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
