// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.x), which the package registry does not serve.
// This is NOT the real library: a chart entry holding one value.
package com.github.mikephil.charting.data;

public class Entry {

    private final float y;

    public Entry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
