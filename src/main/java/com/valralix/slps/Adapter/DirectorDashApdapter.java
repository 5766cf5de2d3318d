/*
 * Binds dashboard items to rows that take one of three forms: two text label/value pairs, two
 * images with titles, or two circular progress bars. The constructor walks the items once, in list
 * order, and gives bar-style items two colors each from staticdata.dashcolor; getView later reads
 * those colors when a bar shows its percentage. Tapping any row opens the same info dialog.
 */
package com.valralix.slps.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import com.valralix.slps.Model.student_dash_item;
import com.valralix.slps.R;
import com.valralix.slps.util.staticdata;

import java.util.ArrayList;

public class DirectorDashApdapter  extends BaseAdapter
{
	Context context;
	public ArrayList<student_dash_item> studentdasharr;
	private LayoutInflater l_Inflater;
	/**
	 * Shared by every getView call and only meaningful during the call that sets it.
	 */
	ViewHolder holder;
	/**
	 * Next unused index into staticdata.dashcolor; it is reset to 0 so each adapter starts from
	 * the first color.
	 */
	int dashcolorpos = 0;
	int type;
	public DirectorDashApdapter(Context con, ArrayList<student_dash_item> arr) 
	{
		this.context=con;
		l_Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Log.e("arrvalue",""+arr.toString());
		dashcolorpos=0;
		for(int i=0;i<arr.size();i++)
		{
			// Only progress items that draw bars, not images, get colors, and each takes the next
			// two entries. With items [progress, text, progress], item 0 gets colors 0 and 1 and
			// item 2 gets colors 2 and 3, so dashcolor must hold two entries per such item.
			if(arr.get(i).getIsprogress() && !arr.get(i).getShowimage())
			{

				// The colors are written onto the caller's item objects, so the list passed in is
				// changed as well as stored.
				arr.get(i).setHaxdashcolor1(staticdata.dashcolor[dashcolorpos]);
				dashcolorpos=dashcolorpos+1;
				arr.get(i).setHaxdashcolor2(staticdata.dashcolor[dashcolorpos]);
				dashcolorpos=dashcolorpos+1;
			}
		}

		studentdasharr=arr;
	}

	@Override
	public int getCount() 
	{
		return studentdasharr.size();
	}

	@Override
	public Object getItem(int position)
	{
		return studentdasharr.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Child views are looked up once per inflated row and cached in its tag, so recycled rows
		// skip findViewById.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = l_Inflater.inflate(R.layout.row_dashboard, null);
			holder.llprg = convertView.findViewById(R.id.llprg);
			holder.lltext = convertView.findViewById(R.id.lltext);
			holder.llimagvalue = convertView.findViewById(R.id.llimagvalue);
			holder.progressBar1 = convertView.findViewById(R.id.progressBar1);
			holder.progressBar2 = convertView.findViewById(R.id.progressBar2);
			holder.tv_prg_title1 = convertView.findViewById(R.id.tv_prg_title1);
			holder.tv_prg_title2 = convertView.findViewById(R.id.tv_prg_title2);
			holder.tvlable1 = convertView.findViewById(R.id.tvlable1);
			holder.tvvalue1 = convertView.findViewById(R.id.tvvalue1);
			holder.tvlable2 = convertView.findViewById(R.id.tvlable2);
			holder.tvvalue2 = convertView.findViewById(R.id.tvvalue2);
			holder.tv_img_title1 = convertView.findViewById(R.id.tv_img_title1);
			holder.tv_img_title2 = convertView.findViewById(R.id.tv_img_title2);
			holder.tv_img_subtitle1 = convertView.findViewById(R.id.tv_img_subtitle1);
			holder.tv_img_subtitle2 = convertView.findViewById(R.id.tv_img_subtitle2);
			holder.tv_cal_value1 = convertView.findViewById(R.id.tv_cal_value1);
			holder.tv_cal_value2 = convertView.findViewById(R.id.tv_cal_value2);
			holder.imgvalue1 = convertView.findViewById(R.id.imgvalue1);
			holder.imgvalue2 = convertView.findViewById(R.id.imgvalue2);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		student_dash_item obj=studentdasharr.get(position);

		// Progress items show either the image pair or the bar pair, depending on getShowimage;
		// all other items show the text pairs. Each branch sets visibility on every container it
		// relies on because recycled rows keep their previous state.
		if(obj.getIsprogress())
		{
			holder.lltext.setVisibility(View.GONE);
			if(obj.getShowimage())
			{
				holder.llprg.setVisibility(View.GONE);
				holder.llimagvalue.setVisibility(View.VISIBLE);
				holder.imgvalue1.setBackgroundResource(obj.getImage1());
				holder.imgvalue2.setBackgroundResource(obj.getImage2());


				// Only the first subtitle decides the mode for both halves. If it is empty, the
				// calculated values are shown and the titles move into the subtitle views;
				// otherwise titles and subtitles each go to their own views.
				if(obj.getSubtitle1().equals(""))
				{
					holder.tv_img_title1.setVisibility(View.GONE);
					holder.tv_img_title2.setVisibility(View.GONE);

					holder.tv_cal_value1.setVisibility(View.VISIBLE);
					holder.tv_cal_value2.setVisibility(View.VISIBLE);

					holder.tv_cal_value1.setText(obj.getCalvalue1());
					holder.tv_cal_value2.setText(obj.getCalvalue2());

					holder.tv_img_subtitle1.setText(obj.getTitle1());
					holder.tv_img_subtitle2.setText(obj.getTitle2());
				}
				else
				{
					holder.tv_img_title1.setVisibility(View.VISIBLE);
					holder.tv_img_title2.setVisibility(View.VISIBLE);

					holder.tv_cal_value1.setVisibility(View.GONE);
					holder.tv_cal_value2.setVisibility(View.GONE);


					holder.tv_img_title1.setText(obj.getTitle1());
					holder.tv_img_title2.setText(obj.getTitle2());

					holder.tv_img_subtitle1.setText(obj.getSubtitle1());
					holder.tv_img_subtitle2.setText(obj.getSubtitle2());

				}



			}
			else
			{

				Log.e("Title1","==>"+position+" : "+obj.getTitle1());
				Log.e("Title2","==>"+position+" : "+obj.getTitle2());



				holder.llprg.setVisibility(View.VISIBLE);
				holder.llimagvalue.setVisibility(View.GONE);
				holder.lltext.setVisibility(View.GONE);

				holder.tv_prg_title1.setText(obj.getTitle1());
				holder.tv_prg_title2.setText(obj.getTitle2());


				// The bar color is set only when the unit is shown; when it is hidden, the bar
				// keeps the color last set on this recycled view.
				if(obj.getShowpercentage1())
				{
					holder.progressBar1.setUnitVisible(true);

					// Color.parseColor needs a color string such as "#RRGGBB" and throws
					// IllegalArgumentException on text it cannot read.
					holder.progressBar1.setBarColor(Color.parseColor(obj.getHaxdashcolor1()));
				}
				else
				{
					holder.progressBar1.setUnitVisible(false);
				}




				if(obj.getShowpercentage2())
				{
					holder.progressBar2.setUnitVisible(true);
					holder.progressBar2.setBarColor(Color.parseColor(obj.getHaxdashcolor2()));
				}
				else
				{
					holder.progressBar2.setUnitVisible(false);
				}




				// An empty string means no value and shows 0. Any other text must parse as a
				// float; for example "72.5" gives 72.5, and non-numeric text throws
				// NumberFormatException.
				if(!obj.getProgressvalue1().equals(""))
				{
					holder.progressBar1.setValue(Float.parseFloat(obj.getProgressvalue1()));
				}
				else
				{
					holder.progressBar1.setValue(0f);
				}
				if(!obj.getProgressvalue2().equals(""))
				{
					holder.progressBar2.setValue(Float.parseFloat(obj.getProgressvalue2()));
				}
				else
				{
					holder.progressBar2.setValue(0f);
				}
			}
		}
		else
		{
			// Text rows show raw label and value strings with no parsing.
			holder.llimagvalue.setVisibility(View.GONE);
			holder.llprg.setVisibility(View.GONE);
			holder.lltext.setVisibility(View.VISIBLE);
			holder.tvlable1.setText(obj.getLbl1());
			holder.tvlable2.setText(obj.getLbl2());

			holder.tvvalue1.setText(obj.getLbl1value());
			holder.tvvalue2.setText(obj.getLbl2value());
		}

		// The listener is set again on every bind and ignores position, so every row opens the
		// same dialog.
		convertView.setClickable(true);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dashinfoalert();
			}
		});

		return convertView;
	}


	/**
	 * Holds one row's child views so a recycled row can be rebound without looking them up again.
	 */
	public static class ViewHolder
	{

		LinearLayout llprg,lltext,llimagvalue;
		CircleProgressView progressBar1,progressBar2;
		TextView tv_prg_title1,tv_prg_title2,tvlable1,tvvalue1,tvlable2,tvvalue2,tv_img_title1,tv_img_title2,tv_img_subtitle1,tv_img_subtitle2,tv_cal_value1,tv_cal_value2;
		ImageView imgvalue1,imgvalue2;

	}

	/**
	 * Shows the info layout in a title-less dialog. Because setCancelable(false) blocks the back
	 * key and outside taps, the OK button is the only way to close it.
	 */
	private void dashinfoalert() {
		final Dialog	dialog = new Dialog(context);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);

		dialog.setContentView(R.layout.infoalert);

		Button btnok=dialog.findViewById(R.id.btnok);

		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

}
