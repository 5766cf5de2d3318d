package com.valralix.slps.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valralix.slps.Adapter.MenuWSItemadapter;
import com.valralix.slps.Model.SkoolMenu;
import com.valralix.slps.R;
import com.valralix.slps.activity.WebActivity;
import com.valralix.slps.shared.Shared;
import com.valralix.slps.sqlite.SqlLiteDbHelper;
import com.valralix.slps.support.Functions;

import java.util.ArrayList;

/**
 * The items the user opened from the menus, newest first, from the app's SQLite store.
 */
public class RecentlyViewed extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homemenulist, container, false);
        ListView list = (ListView) view.findViewById(R.id.lv_homemenu);
        TextView tvnodata = (TextView) view.findViewById(R.id.tvnodata);
        final ArrayList<SkoolMenu> items = new SqlLiteDbHelper(getActivity()).getRecentlyViewed(Shared.getString("userId"));
        tvnodata.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
        list.setAdapter(new MenuWSItemadapter(getActivity(), items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Shared.setString("webPagetitle", items.get(position).getMenuItemTitle());
                Shared.setString("WebUrl", items.get(position).getWeburl());
                Functions.setNextActivity(getActivity(), WebActivity.class);
            }
        });
        return view;
    }
}
