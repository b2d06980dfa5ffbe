// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.x), which the package registry does not serve.
// This is NOT the real library: it keeps the slices and their colours; the other styling calls change nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<PieEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setDrawIcons(boolean drawIcons) {
        // icons are not drawn by this stand-in
    }

    public void setSliceSpace(float sliceSpace) {
        // slices are drawn without gaps
    }

    public void setSelectionShift(float selectionShift) {
        // slices are never highlighted
    }

    public void setIconsOffset(MPPointF iconsOffset) {
        // icons are not drawn by this stand-in
    }
}
