// Stand-in for Google Maps (com.google.android.gms.maps, play-services-maps), which the package registry does not serve.
// This is NOT the real library: no map is drawn; it only lets AboutINSTFragment and ReachUsActivity run.
// It records the markers added and the last camera update; getMarkers() and getLastCameraUpdate() are stand-in only.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraUpdate lastCameraUpdate;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        markers.add(options);
        return new Marker();
    }

    public void moveCamera(CameraUpdate update) {
        lastCameraUpdate = update;
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        lastCameraUpdate = update;
        if (callback != null) {
            callback.onFinish();
        }
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public CameraUpdate getLastCameraUpdate() {
        return lastCameraUpdate;
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
