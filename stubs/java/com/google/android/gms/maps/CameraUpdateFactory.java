/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), a map renderer that no
 * registry serves: it draws nothing, but keeps the markers, polylines, camera and map type the app
 * sets, and calls onMapReady.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, -1f);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
