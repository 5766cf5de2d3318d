/*
 * Lists calendar events with their title, description and a start-to-end time range. Tapping an
 * event marks it as viewed in the SQLite helper's "SchoolMenus" table for the current user and
 * appends its id to the "eventseenid" preference string. It then opens EventDetail with the menu
 * id, title and item id passed as strings.
 */
package com.valralix.slps.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valralix.slps.Model.CalEvent;
import com.valralix.slps.R;
import com.valralix.slps.activity.EventDetail;
import com.valralix.slps.shared.Shared;
import com.valralix.slps.sqlite.SqlLiteDbHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Eventadpater extends BaseAdapter 
{
	Context context;
	public ArrayList<CalEvent> eventarr;
	private LayoutInflater l_Inflater;
	ViewHolder holder;
	int type;
	CalEvent eventdate;
	SqlLiteDbHelper sqlLiteDbHelper;
	public Eventadpater(Context con, ArrayList<CalEvent> eventarr) 
	{
		this.context=con;

		this.eventarr=eventarr;

		l_Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// One database helper is created per adapter and reused by every row click.
		sqlLiteDbHelper = new SqlLiteDbHelper(context);
	}

	@Override
	public int getCount() 
	{
		return eventarr.size();
	}

	@Override
	public Object getItem(int position)
	{
		return eventarr.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = l_Inflater.inflate(R.layout.row_myeventlist, null);
			holder.tv_eventtitle = convertView.findViewById(R.id.tv_eventtitle);
			holder.tv_msg = convertView.findViewById(R.id.tv_msg);
			holder.tv_duration = convertView.findViewById(R.id.tv_duration);
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// eventdate is a shared field, so it points at the row bound last; the click handler
		// therefore reads the list by position instead.
		eventdate=eventarr.get(position);

		holder.tv_eventtitle.setText(eventdate.getTitle());
		holder.tv_msg.setText(eventdate.getDescription());
		// The pattern joins weekday, day-of-month and time with dashes, so splitting on "-" leaves
		// the time as the third part.
		seteventtime("EEE-d-hh:mm aaa",eventdate.getEventdate(),eventdate.getStartDate(),eventdate.getEndDate(),holder.tv_duration);
		convertView.setClickable(true);
		convertView.setFocusable(true);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The viewed state is recorded before navigation, in both the database and the
				// preference string.
				sqlLiteDbHelper.UpdateItemViewed("SchoolMenus", Shared.getString("userId"), eventarr.get(position).getItemId());

				// Ids are wrapped in parentheses and separated by commas; if the string held
				// ",(12)" and item 15 is tapped, it becomes ",(12),(15)".
				Shared.setString("eventseenid", Shared.getString("eventseenid")+",("+eventarr.get(position).getItemId()+")");

				Intent i = new Intent(context, EventDetail.class);
				// This flag is required when startActivity is called on a Context that is not an
				// Activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("menuid", ""+eventarr.get(position).getMenuId());	
				i.putExtra("itemtitle", ""+eventarr.get(position).getTitle());	
				i.putExtra("itemid", ""+eventarr.get(position).getItemId());	
				context.startActivity(i);
			}
		});

		return convertView;
	}


	public static class ViewHolder 
	{
		TextView tv_eventtitle,tv_msg,tv_duration;

	}




	/**
	 * Formats a date as day, month and year, then two spaces and a 12-hour time with AM/PM.
	 */
	private String converdate(Date inputDate) {
		final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy  hh:mm a");

		return sdf.format(inputDate);
	}




	/**
	 * Writes the range straight into tv; the returned string is always empty.
	 */
	private String seteventtime(String format, Date dateeventdate,Date startdate,Date enddate,TextView tv) {

		String selectedDate = "";
		String displaydate = "";

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);

		selectedDate = simpleDateFormat.format(dateeventdate);

		String[] strdate = selectedDate.split("-");

		// Both ends use the same pattern so that each one's time sits at the same split index.
		String startDate = simpleDateFormat.format(startdate);
		String endDate = simpleDateFormat.format(enddate);

		// third dash-separated part of the formatted date is the time
		startDate = ""+startDate.split("-")[2];
		endDate = ""+endDate.split("-")[2];
		StringBuilder sb = new StringBuilder();

		// The result reads like "09:30 AM To 11:00 AM"; only times are shown, even when start and
		// end fall on different days.
		sb.append(startDate).append(" To ")
				.append(endDate);
		displaydate = sb.toString();

		tv.setText(displaydate);

		return "";
	}


}
