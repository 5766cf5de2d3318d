/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.x API), a chart renderer: it only
 * holds what the app hands it; no chart is drawn.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
