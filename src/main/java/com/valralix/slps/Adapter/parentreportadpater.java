/*
 * Adapts ParentReport entries to row_report rows, copying four strings from each entry into their
 * text views; TextRowAdapter inflates and recycles the rows.
 */
package com.valralix.slps.Adapter;

import android.content.Context;
import android.view.View;

import com.valralix.slps.Model.ParentReport;
import com.valralix.slps.R;

import java.util.ArrayList;

/**
 * Rows of the report card: assessment, subject, marks and date.
 */
public class parentreportadpater extends TextRowAdapter<ParentReport> {

    public parentreportadpater(Context context, ArrayList<ParentReport> listItems) {
        super(context, listItems, R.layout.row_report);
    }

    @Override
    void bind(View row, ParentReport item) {
        setText(row, R.id.tv_assessment, item.getAssessment_name());
        setText(row, R.id.tv_subject, item.getSubject_name());
        // The grade string fills tv_grade, which shows the marks.
        setText(row, R.id.tv_grade, item.getGrade());
        setText(row, R.id.tv_date, item.getFor_date());
    }
}
