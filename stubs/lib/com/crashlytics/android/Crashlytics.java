// Stand-in for Crashlytics (com.crashlytics.android, crashlytics 2.10.x), which the package registry does not serve.
// This is NOT the real library: an inert kit object handed to the stand-in Fabric.with(); it reports nothing.
package com.crashlytics.android;

public class Crashlytics {

    public Crashlytics() {
    }
}
