// Stand-in for Google Maps (com.google.android.gms.maps, play-services-maps), which the package registry does not serve.
// This is NOT the real library: no map is drawn; it only lets AboutINSTFragment and ReachUsActivity run.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate();
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate();
    }
}
