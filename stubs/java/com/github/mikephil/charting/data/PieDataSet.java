/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.x API), a chart renderer: it only
 * holds what the app hands it; no chart is drawn.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {
    private final List<Entry> yVals;
    private final String label;
    private int[] colors;

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }
}
