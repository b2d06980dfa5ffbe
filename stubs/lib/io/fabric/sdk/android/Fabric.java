// Stand-in for Fabric (io.fabric.sdk.android, fabric 1.4.x), which the package registry does not serve.
// This is NOT the real library: it only lets SplashActivity's Fabric.with(this, new Crashlytics()) run,
// and starts nothing (no crash reporting on this host).
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
