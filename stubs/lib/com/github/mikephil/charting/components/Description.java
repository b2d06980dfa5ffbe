// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.x), which the package registry does not serve.
// This is NOT the real library: the chart description, which the stand-in PieChart never draws.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
