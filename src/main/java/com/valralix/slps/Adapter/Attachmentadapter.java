/*
 * Backs a list view with attachment items and shows only each item's name in a row_attachment row.
 * Rows the list hands back for reuse are refilled rather than inflated again.
 */
package com.valralix.slps.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valralix.slps.Model.AttachmentsItems;
import com.valralix.slps.R;

import java.util.ArrayList;

public class Attachmentadapter extends BaseAdapter {

	private ArrayList<AttachmentsItems> listItems;
	private Context context;
	private AttachmentsItems item;

	public Attachmentadapter(Context mContexts, ArrayList<AttachmentsItems> attachmentItems) {
		context = mContexts;
		listItems = attachmentItems;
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

		// A new row is inflated only when the list offers no recycled view; otherwise the recycled
		// row's title is simply overwritten.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_attachment, null);
		}

		// item is a field shared by every call, so after binding it holds only the most recently
		// shown row.
		item = listItems.get(position);
		String attachmentName = item.getAttachmentName();
		TextView tv_title = convertView.findViewById(R.id.menu_title);
		tv_title.setText(attachmentName);

		return convertView;
	}

}
