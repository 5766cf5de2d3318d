/*
 * Shows the user's favourite menus from staticdata.FavItems: first the list from the last load,
 * then a rebuilt one after the user's favourites are fetched. Each fetched favourite is matched
 * against the school menus in staticdata.skoolMenusarr, so favourites appear only once those menus
 * have been loaded. A tap opens the menu through HomeMenuList1.openMenu.
 */
package com.valralix.slps.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valralix.slps.Adapter.MenuWSItemadapter;
import com.valralix.slps.R;
import com.valralix.slps.shared.Shared;
import com.valralix.slps.util.staticdata;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's favourite menus, reloaded from the server's favourites on open.
 */
public class PinnedItem extends Fragment {

    ListView lv_homemenu;
    TextView tvnodata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homemenulist, container, false);
        lv_homemenu = view.findViewById(R.id.lv_homemenu);
        tvnodata = view.findViewById(R.id.tvnodata);
        lv_homemenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions index staticdata.FavItems, the list the current adapter was built
                // over.
                HomeMenuList1.openMenu(getActivity(), staticdata.FavItems.get(position));
            }
        });
        // Drawn before the request so earlier favourites show at once; staticdata.FavItems must be
        // non-null here.
        setadapterdata();
        getallFavitem();
        return view;
    }

    private void setadapterdata() {
        tvnodata.setVisibility(staticdata.FavItems.size() == 0 ? View.VISIBLE : View.GONE);
        lv_homemenu.setAdapter(new MenuWSItemadapter(getActivity(), staticdata.FavItems));
    }

    /**
     * Rebuilds staticdata.FavItems as the school menus whose core id and placement id match one
     * of the user's favourites.
     */
    private void getallFavitem() {
        RequestQueue queue = Volley.newRequestQueue(getActivity().getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.GET,
                "https://api.schoolportal.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/skap_school_menu_favourite&user_id=" + Shared.getString("userId"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("getallfavitemresponse", "" + response);
                        // A new list replaces the old one, so an adapter still built over the old
                        // list keeps its rows until setadapterdata runs.
                        staticdata.FavItems = new ArrayList<>();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // While skoolMenusarr is null the loop does not run and FavItems stays
                            // empty.
                            for (int i = 0; i < jsonArray.length() && staticdata.skoolMenusarr != null; i++) {
                                JSONObject json_data = jsonArray.getJSONObject(i);
                                for (int j = 0; j < staticdata.skoolMenusarr.size(); j++) {
                                    // Both ids must match: a favourite with menu_id "7" and
                                    // placement_id "2" picks the menu with core id 7 and placement
                                    // id 2, not one with core id 7 and placement id 3. Each
                                    // matching menu is added, so a favourite listed twice adds its
                                    // menu twice.
                                    if (json_data.getString("menu_id").equals(staticdata.skoolMenusarr.get(j).getMenu_core_id())
                                            && json_data.getString("placement_id").equals(staticdata.skoolMenusarr.get(j).getMenu_placement_id())) {
                                        staticdata.FavItems.add(staticdata.skoolMenusarr.get(j));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed entry ends the matching; the favourites found before it
                            // are kept.
                            e.printStackTrace();
                        }
                        // Once the fragment has left its activity the list is not redrawn, though
                        // FavItems has already been replaced.
                        if (isAdded()) {
                            setadapterdata();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // On failure FavItems and the list keep their earlier contents.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        // Timeout, retry count and backoff are the same as for the other requests in these
        // fragments.
        request.setRetryPolicy(new DefaultRetryPolicy(
                staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
