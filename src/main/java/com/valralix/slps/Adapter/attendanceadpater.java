package com.valralix.slps.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valralix.slps.Model.absent_late_items;
import com.valralix.slps.R;

import java.util.ArrayList;

/**
 * Rows of the absent and late periods: date, period and status.
 */
public class attendanceadpater extends BaseAdapter {
    private ArrayList<absent_late_items> listItems;
    private Context context;

    public attendanceadpater(Context context, ArrayList<absent_late_items> listItems) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.row_attendance, parent, false);
        }
        absent_late_items item = listItems.get(position);
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(item.getFor_date());
        ((TextView) convertView.findViewById(R.id.tv_period)).setText(item.getFor_periodname());
        ((TextView) convertView.findViewById(R.id.tv_status)).setText(item.getStatusname());
        return convertView;
    }
}
