/*
 * Fetches the school's recent items with an authorised GET and parses each JSON entry into a
 * CalEvent with its ids, text and three dates. The result is shown through Eventadpater. The
 * request runs each time the view is created, with nothing cached, and the "no data" text covers
 * both an empty answer and a failed request.
 */
package com.valralix.slps.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valralix.slps.Adapter.Eventadpater;
import com.valralix.slps.Model.CalEvent;
import com.valralix.slps.R;
import com.valralix.slps.shared.Shared;
import com.valralix.slps.support.Functions;
import com.valralix.slps.util.staticdata;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The alerts and events recently posted to the user's school.
 */
public class RecentAlert extends Fragment {

    ListView lv_homemenu;
    TextView tvnodata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homemenulist, container, false);
        lv_homemenu = view.findViewById(R.id.lv_homemenu);
        tvnodata = view.findViewById(R.id.tvnodata);
        // Nothing is kept between views, so every creation of this view sends a new request.
        getRecentItems();
        return view;
    }

    private void getRecentItems() {
        RequestQueue queue = Volley.newRequestQueue(getActivity().getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.GET,
                "https://services.schoolportal.example/SchoolLineService/api/Items/GetRecentItems?schoolId=" + Shared.getString("schoolId"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("GetRecentItems", "==>" + response);
                        ArrayList<CalEvent> events = new ArrayList<>();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // An entry missing any key throws JSONException and ends the loop; the
                            // events parsed before it are still shown.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                CalEvent event = new CalEvent();
                                event.setItemId(jsonObject.getString("Id"));
                                event.setMenuId(jsonObject.getString("MenuId"));
                                event.setTitle(jsonObject.getString("Title"));
                                event.setDescription(jsonObject.getString("Description"));
                                // All three dates are read against one pattern with no fractional
                                // seconds or zone, and PublishDate becomes the event date.
                                event.setEventdate(Functions.stringToDate(jsonObject.getString("PublishDate"), "yyyy-MM-dd'T'HH:mm:ss"));
                                event.setStartDate(Functions.stringToDate(jsonObject.getString("StartDate"), "yyyy-MM-dd'T'HH:mm:ss"));
                                event.setEndDate(Functions.stringToDate(jsonObject.getString("EndDate"), "yyyy-MM-dd'T'HH:mm:ss"));
                                events.add(event);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Skipped once the fragment has left its activity, since the views and
                        // getActivity would no longer be usable.
                        if (isAdded()) {
                            // An empty result shows the "no data" text and an empty list.
                            tvnodata.setVisibility(events.size() == 0 ? View.VISIBLE : View.GONE);
                            lv_homemenu.setAdapter(new Eventadpater(getActivity(), events));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the "no data" text shows and the list is left without an
                        // adapter.
                        if (isAdded()) {
                            tvnodata.setVisibility(View.VISIBLE);
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls getHeaders when it sends the request, so the token is read from
                // Shared at send time: token_type "Bearer" and access_token "abc" give "Bearer
                // abc".
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", Shared.getString("token_type") + " " + Shared.getString("access_token"));
                return headers;
            }
        };
        // Timeout in milliseconds and retry count come from staticdata, with Volley's default
        // backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
