/*
 * Lists menu entries, each showing its title and an icon loaded from the item's image URL through
 * ImageLoader. The item-count badge is hidden in every row.
 */
package com.valralix.slps.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.budiyev.android.imageloader.ImageLoader;
import com.valralix.slps.Model.SkoolMenu;
import com.valralix.slps.R;

import java.util.ArrayList;

public class MenuWSItemadapter extends BaseAdapter {

	private ArrayList<SkoolMenu> listItems;
	private Context context;
	private SkoolMenu item;

	public MenuWSItemadapter(Context mContexts, ArrayList<SkoolMenu> menuItems) {
		context = mContexts;
		listItems = menuItems;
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

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			// A new row is inflated only when no recycled view is offered; otherwise its title,
			// badge and icon are reset below.
			convertView = mInflater.inflate(R.layout.list_item_home, null);
		}

		// item is a shared field that holds only the row bound last.
		item = listItems.get(position);
		String menuTitle = item.getMenuItemTitle();
		ImageView menuIcon = convertView.findViewById(R.id.menu_icon);
		TextView tv_title = convertView.findViewById(R.id.menu_title);
		tv_title.setText(menuTitle);
		TextView itemsCount = convertView.findViewById(R.id.items_count);
		ImageView imgArrow = convertView.findViewById(R.id.menu_next);
		// The count badge is hidden on every bind, so no row ever shows it, recycled or not.
		itemsCount.setVisibility(View.GONE);
		// Each bind requests the current item's icon for this row's image view, so a recycled row
		// is pointed at the new URL.
		ImageLoader.with(context).from(item.getIconImageURL())
				.load(menuIcon);

		return convertView;
	}

}
