// Stand-in for Google Maps (com.google.android.gms.maps, play-services-maps), which the package registry does not serve.
// This is NOT the real library: no map is drawn; it only lets AboutINSTFragment and ReachUsActivity run.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker();
    }

    public void moveCamera(CameraUpdate update) {
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (callback != null) {
            callback.onFinish();
        }
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
