/*
 * Adapts a list of SliderItem objects to row_slider rows. Each row's tv_slider_title gets the
 * item's setting name, and TextRowAdapter inflates and recycles the rows.
 */
package com.valralix.slps.Adapter;

import android.content.Context;
import android.view.View;

import com.valralix.slps.Model.SliderItem;
import com.valralix.slps.R;

import java.util.ArrayList;

/**
 * Rows of the Home drawer, one per SliderItem, showing its SettingName.
 */
public class SliderAdapter extends TextRowAdapter<SliderItem> {

    public SliderAdapter(Context context, ArrayList<SliderItem> sliderItems) {
        super(context, sliderItems, R.layout.row_slider);
    }

    @Override
    void bind(View row, SliderItem item) {
        // Runs for reused rows too, so the title is always overwritten with this item's name.
        setText(row, R.id.tv_slider_title, item.getSettingName());
    }
}
