package com.valralix.slps.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valralix.slps.Model.SliderItem;
import com.valralix.slps.R;

import java.util.ArrayList;

/**
 * Rows of the Home drawer, one per SliderItem, showing its SettingName.
 */
public class SliderAdapter extends BaseAdapter {
    private ArrayList<SliderItem> listItems;
    private Context context;

    public SliderAdapter(Context mContexts, ArrayList<SliderItem> sliderItems) {
        context = mContexts;
        listItems = sliderItems;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.row_slider, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.tv_slider_title);
        title.setText(listItems.get(position).getSettingName());
        return convertView;
    }
}
