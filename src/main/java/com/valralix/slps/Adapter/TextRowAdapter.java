/*
 * Base for the list adapters that show each item of an ArrayList as one row built from a single
 * layout. getView inflates a row only when the ListView has none to recycle, then hands it to the
 * subclass's bind, which fills the row's text views through setText.
 */
package com.valralix.slps.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A list whose rows (one layout) are text views filled from each item; subclasses bind them.
 */
abstract class TextRowAdapter<T> extends BaseAdapter {
    private final ArrayList<T> listItems;
    private final Context context;
    private final int layout;

    TextRowAdapter(Context context, ArrayList<T> listItems, int layout) {
        this.context = context;
        this.listItems = listItems;
        this.layout = layout;
    }

    abstract void bind(View row, T item);

    /**
     * The id must name a TextView inside the row layout, or the lookup or the cast fails.
     */
    static void setText(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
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
        // The position is the id, so ids stay stable only while the list itself is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing false attaches nothing to parent, which the ListView requires; parent is
            // still used for the layout params.
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        // Bind runs on recycled rows as well, replacing the text left over from the row's earlier
        // item.
        bind(convertView, listItems.get(position));
        return convertView;
    }
}
