// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.x), which the package registry does not serve.
// This is NOT the real library: only the easing names StudentDetailActivity passes to PieChart.animateY().
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
