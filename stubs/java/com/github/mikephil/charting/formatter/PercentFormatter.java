/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.x API), a chart renderer: it only
 * holds what the app hands it; no chart is drawn.
 */
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
}
