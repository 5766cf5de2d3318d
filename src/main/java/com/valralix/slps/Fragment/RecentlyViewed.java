/*
 * Reads the user's recently viewed items from SQLite once, when the view is created, and lists
 * them; a tap reopens an item by one of three routes. An item with a web address opens in
 * WebActivity, a gallery item opens its images, and any other item goes back through the matching
 * school menu in staticdata.skoolMenusarr via HomeMenuList1.openMenu.
 */
package com.valralix.slps.Fragment;

import android.app.Fragment;
import android.content.Intent;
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
import com.valralix.slps.activity.GallaryImageView;
import com.valralix.slps.activity.WebActivity;
import com.valralix.slps.shared.Shared;
import com.valralix.slps.sqlite.SqlLiteDbHelper;
import com.valralix.slps.support.Functions;
import com.valralix.slps.util.staticdata;

import java.util.ArrayList;

/**
 * The items the user opened from the menus, newest first, from the app's SQLite store; a tap
 * opens one again.
 */
public class RecentlyViewed extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homemenulist, container, false);
        ListView list = view.findViewById(R.id.lv_homemenu);
        TextView tvnodata = view.findViewById(R.id.tvnodata);
        // Read once, so items viewed while this view exists appear only after it is recreated.
        final ArrayList<SkoolMenu> items = new SqlLiteDbHelper(getActivity()).getRecentlyViewed(Shared.getString("userId"));
        tvnodata.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
        list.setAdapter(new MenuWSItemadapter(getActivity(), items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                SkoolMenu item = items.get(position);
                // A null or empty weburl falls through to the menu-type checks.
                if (item.getWeburl() != null && !item.getWeburl().equals("")) {
                    // The page title and address reach WebActivity through Shared, not as intent
                    // extras.
                    Shared.setString("webPagetitle", item.getMenuItemTitle());
                    Shared.setString("WebUrl", item.getWeburl());
                    Functions.setNextActivity(getActivity(), WebActivity.class);
                } else if (item.getMenuType().equalsIgnoreCase("A7B1F8C5-939B-4078-B2C0-044A808BC79B")) {
                    Shared.setString("galleryId", item.getId());
                    startActivity(new Intent(getActivity(), GallaryImageView.class).putExtra("title", item.getMenuItemTitle()));
                } else {
                    // Bus routes and forms need their menu's screen, which opens them again.
                    for (int i = 0; staticdata.skoolMenusarr != null && i < staticdata.skoolMenusarr.size(); i++) {
                        // Matched by menu id; if skoolMenusarr is null or holds no menu with that
                        // id, the tap does nothing.
                        if (staticdata.skoolMenusarr.get(i).getMenuId().equals(item.getMenuId())) {
                            HomeMenuList1.openMenu(getActivity(), staticdata.skoolMenusarr.get(i));
                        }
                    }
                }
            }
        });
        return view;
    }
}
