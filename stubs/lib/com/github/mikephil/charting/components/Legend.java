// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.x), which the package registry does not serve.
// This is NOT the real library: no legend is drawn; only the enabled flag is kept.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDrawInside(boolean drawInside) {
        // no legend is drawn
    }

    public void setXEntrySpace(float xEntrySpace) {
        // no legend is drawn
    }

    public void setYEntrySpace(float yEntrySpace) {
        // no legend is drawn
    }

    public void setYOffset(float yOffset) {
        // no legend is drawn
    }
}
