package com.valralix.slps.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valralix.slps.Model.Student;
import com.valralix.slps.R;

import java.util.ArrayList;

/**
 * Rows of the student picker: each child's full name.
 */
public class StudentListdapter extends BaseAdapter {
    private ArrayList<Student> listItems;
    private Context context;

    public StudentListdapter(Context context, ArrayList<Student> listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_student, parent, false);
        }
        Student item = listItems.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getFullName());
        return convertView;
    }
}
