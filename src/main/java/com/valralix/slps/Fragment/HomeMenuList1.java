/*
 * Builds the home screen's menu list and, on the dashboard tab, a dashboard list, both parsed from
 * JSON that Volley fetches. School menus are fetched only while staticdata.skoolMenusarr is null;
 * the parsed list is stored there, and the click handler and the pinned and recently viewed
 * screens read that same list. The static openMenu picks the activity to start from a menu's type,
 * and those other screens call it as well.
 */
package com.valralix.slps.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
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
import com.valralix.slps.Adapter.DirectorDashApdapter;
import com.valralix.slps.Adapter.MenuWSItemadapter;
import com.valralix.slps.Model.SkoolMenu;
import com.valralix.slps.Model.student_dash_item;
import com.valralix.slps.R;
import com.valralix.slps.activity.AddNewAlert;
import com.valralix.slps.activity.AddNewSMS;
import com.valralix.slps.activity.Attendance;
import com.valralix.slps.activity.ReportCard;
import com.valralix.slps.activity.MenuWSItem;
import com.valralix.slps.activity.SendEvent;
import com.valralix.slps.activity.UploadCanteenmenuList;
import com.valralix.slps.shared.Shared;
import com.valralix.slps.util.staticdata;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home content: the dashboard (when staticdata.selecttab is "dashboard") and the school's menus,
 * loaded once into staticdata.skoolMenusarr.
 */
public class HomeMenuList1 extends Fragment {

    ListView lv_homemenu, lv_dashboard;
    TextView tvnodata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homemenulist, container, false);
        lv_homemenu = view.findViewById(R.id.lv_homemenu);
        tvnodata = view.findViewById(R.id.tvnodata);
        lv_dashboard = view.findViewById(R.id.lv_dashboard);
        // The dashboard list stays hidden and unfetched unless the selected tab is exactly
        // "dashboard".
        if (staticdata.selecttab.equals("dashboard")) {
            lv_dashboard.setVisibility(View.VISIBLE);
            getDashboard();
        }
        lv_homemenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter is built over staticdata.skoolMenusarr itself, so a row's position
                // indexes the same menu in that list.
                openMenu(getActivity(), staticdata.skoolMenusarr.get(position));
            }
        });
        // Once skoolMenusarr holds a list, later views reuse it without a request, so changes on
        // the server appear only after it is set back to null.
        if (staticdata.skoolMenusarr == null) {
            getSchoolMenus();
        } else {
            setadapterdata();
        }
        return view;
    }

    private void getSchoolMenus() {
        // A new request queue is created for each call.
        RequestQueue queue = Volley.newRequestQueue(getActivity().getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.GET,
                "https://services.schoolportal.example/SchoolLineService/api/SchoolMenu/GetSchoolMenus?schoolId=" + Shared.getString("schoolId"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("GetSchoolMenus", "==>" + response);
                        ArrayList<SkoolMenu> menus = new ArrayList<>();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Any entry missing a key read with getString throws JSONException and
                            // ends the loop; the menus parsed before that entry are still stored.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                SkoolMenu skoolMenu = new SkoolMenu();
                                skoolMenu.setMenuId(jsonObject.getString("MenuId"));
                                skoolMenu.setMenu_core_id(jsonObject.getString("MenuCoreId"));
                                skoolMenu.setMenu_placement_id(jsonObject.getString("PlacementId"));
                                skoolMenu.setMenuType(jsonObject.getString("MenuType"));
                                skoolMenu.setMenuTitle(jsonObject.getString("MenuTitle"));
                                // The item title comes from the same MenuTitle field as the menu
                                // title.
                                skoolMenu.setMenuItemTitle(jsonObject.getString("MenuTitle"));
                                skoolMenu.setTitle(jsonObject.getString("Title"));
                                // optString gives an empty string when IconImageURL is absent, so
                                // a menu without an icon is still added.
                                skoolMenu.setIconImageURL(jsonObject.optString("IconImageURL"));
                                menus.add(skoolMenu);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Stored even when empty or cut short, which makes skoolMenusarr non-null,
                        // so later views use this list and do not fetch again.
                        staticdata.skoolMenusarr = menus;
                        // callreferesh is set on success and on failure alike.
                        staticdata.callreferesh = true;
                        // The response can arrive after the fragment has left its activity;
                        // isAdded keeps the views and getActivity from being touched then.
                        if (isAdded()) {
                            setadapterdata();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // After a failed request skoolMenusarr stays null, so the next time this
                        // view is created it fetches again.
                        staticdata.callreferesh = true;
                    }
                });
        // Timeout in milliseconds and retry count come from staticdata, and each retry's timeout
        // grows by Volley's default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * The dashboard rows the server computes for the signed-in user: progress rows carry two
     * percentages, label rows two label/value pairs.
     */
    private void getDashboard() {
        RequestQueue queue = Volley.newRequestQueue(getActivity().getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.GET,
                "https://services.schoolportal.example/SchoolLineService/api/Dashboard/GetUserDashboard?userId=" + Shared.getString("userId"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("GetUserDashboard", "==>" + response);
                        ArrayList<student_dash_item> rows = new ArrayList<>();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                student_dash_item item = new student_dash_item();
                                // IsProgress decides which fields are read: an entry with
                                // IsProgress true must carry Title1, Title2, Value1, Value2,
                                // ShowPercentage1 and ShowPercentage2, and its Label fields are
                                // ignored.
                                item.setIsprogress(json.getBoolean("IsProgress"));
                                if (item.getIsprogress()) {
                                    item.setTitle1(json.getString("Title1"));
                                    item.setTitle2(json.getString("Title2"));
                                    // Progress values are kept as the server's strings.
                                    item.setProgressvalue1(json.getString("Value1"));
                                    item.setProgressvalue2(json.getString("Value2"));
                                    item.setShowpercentage1(json.getBoolean("ShowPercentage1"));
                                    item.setShowpercentage2(json.getBoolean("ShowPercentage2"));
                                } else {
                                    item.setLbl1(json.getString("Label1"));
                                    item.setLbl1value(json.getString("Label1Value"));
                                    item.setLbl2(json.getString("Label2"));
                                    item.setLbl2value(json.getString("Label2Value"));
                                }
                                rows.add(item);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Rows parsed before a JSON error are still shown.
                        if (isAdded()) {
                            lv_dashboard.setAdapter(new DirectorDashApdapter(getActivity(), rows));
                        }
                    }
                },
                new Response.ErrorListener() {
                    // On failure the dashboard list is left without an adapter.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        request.setRetryPolicy(new DefaultRetryPolicy(
                staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    private void setadapterdata() {
        // The "no data" text shows only when the menu list is empty.
        tvnodata.setVisibility(staticdata.skoolMenusarr.size() == 0 ? View.VISIBLE : View.GONE);
        lv_homemenu.setAdapter(new MenuWSItemadapter(getActivity(), staticdata.skoolMenusarr));
    }

    /** Menu types of documents, gallery, bus routes, planner and e-forms, which MenuWSItem lists. */
    static final List<String> WEB_SERVICE_MENUS = Arrays.asList("E657C4D7-FC51-49F1-984C-22CB5F274AF9",
            "A7B1F8C5-939B-4078-B2C0-044A808BC79B", "CDDEA5D5-5950-4EE3-8F19-138A26AEE516",
            "6FE71C5C-5DCF-4DAF-9CED-6886602B5520", "5FD93DF2-E75A-4379-8142-C6DD53303102");

    /**
     * Opens the screen of a school menu, chosen by its menu type; the home list and the pinned
     * items both open menus here.
     */
    public static void openMenu(Activity activity, SkoolMenu menu) {
        // Stored first, so staticdata.selectskoolMenu holds this menu even when its type opens no
        // screen.
        staticdata.selectskoolMenu = menu;
        Class<?> screen = null;
        Intent intent = new Intent();
        // This test runs first, so a listed type or the leave application title opens MenuWSItem
        // before any other branch. The type is upper-cased before the lookup, so a lower-case id
        // still matches, and the title comparison ignores case.
        if (WEB_SERVICE_MENUS.contains(menu.getMenuType().toUpperCase()) || menu.getMenuTitle().equalsIgnoreCase("Submit Leave Application")) {
            screen = MenuWSItem.class;
        } else if (menu.getMenuType().equals("Alert")) {
            screen = AddNewAlert.class;
            // The alert and SMS screens get an "operationmenu" extra, "alert" or "notice" in that
            // order.
            intent.putExtra("operationmenu", "alert");
        } else if (menu.getMenuType().equals("SMS")) {
            screen = AddNewSMS.class;
            intent.putExtra("operationmenu", "notice");
        } else if (menu.getMenuType().equals("Event")) {
            screen = SendEvent.class;
        } else if (menu.getMenuType().equals("Attendance")) {
            screen = Attendance.class;
        } else if (menu.getMenuType().equals("ReportCard")) {
            screen = ReportCard.class;
        } else if (menu.getMenuType().equals("Canteen") || menu.getMenuType().equals("SchoolPolicies")) {
            // Canteen and SchoolPolicies share one screen, which gets the menu type in the
            // "menuname" extra along with the title and menu id.
            screen = UploadCanteenmenuList.class;
            intent.putExtra("title", menu.getMenuTitle());
            intent.putExtra("mid", menu.getMenuId());
            intent.putExtra("menuname", menu.getMenuType());
        }
        // A type that no branch matches starts nothing.
        if (screen != null) {
            // setClass returns the same intent, so the extras put on it above travel with it.
            activity.startActivity(intent.setClass(activity, screen));
        }
    }
}
