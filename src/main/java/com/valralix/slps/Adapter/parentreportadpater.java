package com.valralix.slps.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valralix.slps.Model.ParentReport;
import com.valralix.slps.R;

import java.util.ArrayList;

/**
 * Rows of the report card: assessment, subject, marks and date.
 */
public class parentreportadpater extends BaseAdapter {
    private ArrayList<ParentReport> listItems;
    private Context context;

    public parentreportadpater(Context context, ArrayList<ParentReport> listItems) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.row_report, parent, false);
        }
        ParentReport item = listItems.get(position);
        ((TextView) convertView.findViewById(R.id.tv_assessment)).setText(item.getAssessment_name());
        ((TextView) convertView.findViewById(R.id.tv_subject)).setText(item.getSubject_name());
        ((TextView) convertView.findViewById(R.id.tv_grade)).setText(item.getGrade());
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(item.getFor_date());
        return convertView;
    }
}
