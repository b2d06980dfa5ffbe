// Stand-in for Google Maps (com.google.android.gms.maps, play-services-maps), which the package registry does not serve.
// This is NOT the real library: no map is drawn; it only lets AboutINSTFragment and ReachUsActivity run.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public LatLng getTarget() {
        return target;
    }

    public float getZoom() {
        return zoom;
    }
}
