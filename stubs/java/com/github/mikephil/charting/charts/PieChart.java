/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, 2.x API), a chart renderer: it only
 * holds what the app hands it; no chart is drawn.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class PieChart extends View {
    private PieData data;
    private String description;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public PieData getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setUsePercentValues(boolean enabled) {
    }

    public void setDescriptionColor(int color) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
    }

    public void setTransparentCircleRadius(float radius) {
    }

    /**
     * The listener is dropped, so onValueSelected and onNothingSelected never fire here, while the
     * library calls them when a slice is touched.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
    }
}
