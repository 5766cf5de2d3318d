/*
 * Adapts absent_late_items records to row_attendance rows, copying three strings from each record
 * into tv_date, tv_period and tv_status; TextRowAdapter inflates and recycles the rows.
 */
package com.valralix.slps.Adapter;

import android.content.Context;
import android.view.View;

import com.valralix.slps.Model.absent_late_items;
import com.valralix.slps.R;

import java.util.ArrayList;

/**
 * Rows of the absent and late periods: date, period and status.
 */
public class attendanceadpater extends TextRowAdapter<absent_late_items> {

    public attendanceadpater(Context context, ArrayList<absent_late_items> listItems) {
        super(context, listItems, R.layout.row_attendance);
    }

    @Override
    void bind(View row, absent_late_items item) {
        setText(row, R.id.tv_date, item.getFor_date());
        setText(row, R.id.tv_period, item.getFor_periodname());
        setText(row, R.id.tv_status, item.getStatusname());
    }
}
