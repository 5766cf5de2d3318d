/*
 * Adapts a list of Student objects to row_student rows, writing each full name into tv_name, while
 * TextRowAdapter inflates and recycles the rows.
 */
package com.valralix.slps.Adapter;

import android.content.Context;
import android.view.View;

import com.valralix.slps.Model.Student;
import com.valralix.slps.R;

import java.util.ArrayList;

/**
 * Rows of the student picker: each child's full name.
 */
public class StudentListdapter extends TextRowAdapter<Student> {

    public StudentListdapter(Context context, ArrayList<Student> listItems) {
        super(context, listItems, R.layout.row_student);
    }

    @Override
    void bind(View row, Student item) {
        setText(row, R.id.tv_name, item.getFullName());
    }
}
