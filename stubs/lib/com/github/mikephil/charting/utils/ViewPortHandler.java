// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.x), which the package registry does not serve.
// This is NOT the real library: an opaque handle passed to IValueFormatter; it holds nothing.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
