/*
 * Loads the entries of the menu held in staticdata.selectskoolMenu from one of five web services,
 * chosen by menu type, and shows them in a list. Each tap is routed to a web page, a gallery, a
 * bus-tracking screen or a form. A header toggle adds or removes the menu as a favourite through a
 * remote API, then rebuilds staticdata.FavItems. Fields carry state between asynchronous steps:
 * apino tells the response parser which service answered, removeunfavid links the favourite check
 * to a later removal, and pos hands the tapped row to the GetTripID task.
 * staticdata.selectskoolMenu must be set before this activity starts.
 */
package com.valralix.slps.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valralix.slps.Adapter.MenuWSItemadapter;
import com.valralix.slps.Model.SkoolMenu;
import com.valralix.slps.R;
import com.valralix.slps.shared.Shared;
import com.valralix.slps.sqlite.SqlLiteDbHelper;
import com.valralix.slps.support.Alerts;
import com.valralix.slps.support.Domain;
import com.valralix.slps.support.Functions;
import com.valralix.slps.support.TLSSocketFactory;
import com.valralix.slps.support.Values;
import com.valralix.slps.util.staticdata;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuWSItem extends AppCompatActivity {
    RelativeLayout rlback, rllisttype;
    ListView list_item;
    TextView tv_header, tvnodata;
    /**
     * Rows shown in the list, rebuilt by getMenuItem. The tap handler and GetTripID index it by
     * list position, so it must keep the adapter's order.
     */
    ArrayList<SkoolMenu> WS_skoolMenusarr;
    private ProgressDialog progressDialog;
    SqlLiteDbHelper sqlLiteDbHelper;
    ImageView imgfav;
    /**
     * Server id of this menu's favourite record. It stays empty until the favourite check or an
     * add reply fills it, and unreaditem appends it to the removal URL.
     */
    String removeunfavid = "";
    String Menu_ID;
    /**
     * Base addresses of the item services. getMenuItem appends the query string to whichever one
     * the menu type selects.
     */
    private String documentURL = "https://services.menuapp.example/SchoolLineService/api/document/GetMenuDocuments";
    private String imageURL = "https://services.menuapp.example/SchoolLineService/api/Gallery/GetMenuGallaries";
    private String vehicleURL = "https://services.menuapp.example/SchoolLineService/api/VehicleRoute/GetSchoolRoutes";
    private String eFormURL = "https://services.menuapp.example/SchoolLineService/GetSchoolEForms";
    private String pageVacation = "https://services.menuapp.example/SchoolLineService/api/Planner/School/GetSchoolPlanners";
    /**
     * Icon URL of the selected menu, copied onto every parsed row.
     */
    String itemiconurl = "";
    /**
     * Stays 0 until getMenuItem picks a service. Values 1 to 5 select which JSON keys the response
     * parser reads for title and id.
     */
    int apino = 0;
    String tripid = "";
    /**
     * Mirrors the favourite icon. The toggle reads it to choose between adding and removing.
     */
    Boolean isfavmenu = false;
    /**
     * Position of the last tapped row. It is saved because GetTripID reads that row later, after
     * its background call returns.
     */
    int pos;

    @Override
    protected void onResume() {
        super.onResume();
        Values.activity = MenuWSItem.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_wsitem);
        Values.activity = MenuWSItem.this;
        Menu_ID = staticdata.selectskoolMenu.getMenuId();
        Log.e("Menu_ID", "======>>>" + Menu_ID);
        sqlLiteDbHelper = new SqlLiteDbHelper(MenuWSItem.this);
        initview();
        if (Functions.checkInternetConenction(Values.activity)) {
            getMenuItem();
        } else {
            Functions.showmsg(MenuWSItem.this);
        }
    }

    private void initview() {
        tvnodata = findViewById(R.id.tvnodata);
        // The text is filled now. getMenuItem makes it visible on an empty array or a server
        // error, and setadapterdata shows it when no rows were built.
        tvnodata.setText("No Items found for : " + staticdata.selectskoolMenu.getMenuTitle());
        tv_header = findViewById(R.id.tv_header);
        rlback = findViewById(R.id.rlback);
        list_item = findViewById(R.id.list_item);
        imgfav = findViewById(R.id.imgfav);
        rllisttype = findViewById(R.id.rllisttype);
        // This starts an asynchronous check, so the favourite icon changes only when the reply
        // arrives.
        checkmenufav();
        list_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pos = position;
                String menuId = staticdata.selectskoolMenu.getMenuId();
                String menuType = staticdata.selectskoolMenu.getMenuType();
                String IconImageURL = staticdata.selectskoolMenu.getIconImageURL();
                String menuitemTitle = WS_skoolMenusarr.get(position).getMenuItemTitle();
                String userId = Shared.getString("userId");
                String menuItemId = WS_skoolMenusarr.get(position).getId();
                String webItemUrl = WS_skoolMenusarr.get(position).getWeburl();

                // A recently-viewed row is inserted only when none exists for this menu, item and
                // user. Tapping the same row twice therefore records it once.
                int recentaddeditemcount = sqlLiteDbHelper.checkmenuitemexits("RecentlyViewed", menuId, menuItemId, userId);
                if (recentaddeditemcount == 0) {
                    sqlLiteDbHelper.insertRecentlyViewed(webItemUrl, userId, IconImageURL, menuId, menuitemTitle, menuType, menuItemId);
                }

                // These menu-type branches must stay in step with getMenuItem, because each one
                // reads the fields that getMenuItem stored for its service. The e-form type and
                // the leave-application title share the last branch, as in getMenuItem. If nothing
                // matches, a tap only records the recent view.
                if (staticdata.selectskoolMenu.getMenuType().equalsIgnoreCase("E657C4D7-FC51-49F1-984C-22CB5F274AF9")) {
                    Shared.setString("webPagetitle", WS_skoolMenusarr.get(position).getMenuItemTitle());
                    Shared.setString("WebUrl", WS_skoolMenusarr.get(position).getWeburl());
                    Functions.setNextActivity(Values.activity, WebActivity.class);
                } else if (staticdata.selectskoolMenu.getMenuType().equalsIgnoreCase("A7B1F8C5-939B-4078-B2C0-044A808BC79B")) {
                    Shared.setString("galleryId", WS_skoolMenusarr.get(position).getId());
                    Intent i = new Intent(getApplicationContext(), GallaryImageView.class);
                    i.putExtra("title", WS_skoolMenusarr.get(position).getMenuItemTitle());
                    startActivity(i);
                } else if (staticdata.selectskoolMenu.getMenuType().equalsIgnoreCase("CDDEA5D5-5950-4EE3-8F19-138A26AEE516")) {
                    // The trip lookup runs asynchronously. Its onPostExecute opens the tracking
                    // screen for the row saved in pos.
                    if (Functions.checkInternetConenction(Values.activity)) {
                        GetTripidService();
                    } else {
                        Functions.showmsg(MenuWSItem.this);
                    }
                } else if (staticdata.selectskoolMenu.getMenuType().equalsIgnoreCase("6FE71C5C-5DCF-4DAF-9CED-6886602B5520")) {
                    Log.e("vplannerurl", "===>" + WS_skoolMenusarr.get(position).getWeburl());
                    Shared.setString("webPagetitle", WS_skoolMenusarr.get(position).getMenuItemTitle());
                    Shared.setString("WebUrl", WS_skoolMenusarr.get(position).getWeburl());
                    Functions.setNextActivity(Values.activity, WebActivity.class);
                } else if (staticdata.selectskoolMenu.getMenuType().equalsIgnoreCase("5FD93DF2-E75A-4379-8142-C6DD53303102") || staticdata.selectskoolMenu.getMenuTitle().equalsIgnoreCase("Submit Leave Application")) {
                    // In this branch, only an item titled "Absentee Form" opens the native form
                    // with its id. Every other form opens its URL in WebActivity.
                    if (WS_skoolMenusarr.get(position).getMenuItemTitle().equalsIgnoreCase("Absentee Form")) {
                        Intent i = new Intent(getApplicationContext(), AbsenteeForm.class);
                        i.putExtra("title", WS_skoolMenusarr.get(position).getMenuItemTitle());
                        i.putExtra("formid", WS_skoolMenusarr.get(position).getId());
                        startActivity(i);
                    } else {
                        Shared.setString("webPagetitle", WS_skoolMenusarr.get(position).getMenuItemTitle());
                        Shared.setString("WebUrl", WS_skoolMenusarr.get(position).getWeburl());
                        Functions.setNextActivity(Values.activity, WebActivity.class);
                    }
                }
            }
        });

        rlback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        rllisttype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed by the reply of getallFavitem() or by the add or remove
                // error listener.
                startProDialog();
                if (isfavmenu) {
                    // Removal is by the server id in removeunfavid, which
                    // getallFavitem(String, String) sets when the screen is built and an add
                    // sets from its reply.
                    unreaditem(Menu_ID);
                    // The icon and isfavmenu switch at once, without waiting for the server. The
                    // error listeners only close the dialog and do not change them back.
                    imgfav.setBackgroundResource(R.drawable.unfav);
                    isfavmenu = false;
                } else {
                    addreaditem(Menu_ID);
                    imgfav.setBackgroundResource(R.drawable.fav);
                    isfavmenu = true;
                }
            }
        });
    }

    /**
     * Fetches every favourite of the user and marks this menu as favourite if any record matches
     * both menu id and placement id, ignoring case. Example: record {menu_id "12", placement_id
     * "3", id "88"} checked against menu "12" and placement "3" sets removeunfavid to "88" and
     * shows the fav icon. isfavmenu is reset first, so a reply with no match leaves it false. A
     * network error is ignored, and the icon keeps its current state.
     */
    private void getallFavitem(final String checkmenuId, final String placement_id) {
        isfavmenu = false;
        String url = "https://api.menuapp.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/skap_school_menu_favourite&user_id="
                + Shared.getString("userId");
        Log.e("GetallreaditemURl", "==>" + url);
        RequestQueue queue;
        // API 16-19 need an explicit TLS v1.2 socket factory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack;
            try {
                // If the TLS factory can't be built, the default stack is used and the request is
                // still sent.
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            // Each call builds a new RequestQueue, and the same applies in the other request
            // methods.
            queue = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        } else {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        StringRequest MyStringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("getallreaditemresponse", "" + response);
                            // A reply that isn't a JSON array throws before the loop, so isfavmenu
                            // stays false and the icon is left unchanged.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                // If several records match, removeunfavid keeps the id of the last
                                // one.
                                if (checkmenuId.equalsIgnoreCase(jsonObject.getString("menu_id")) && placement_id.equalsIgnoreCase(jsonObject.getString("placement_id"))) {
                                    removeunfavid = jsonObject.getString("id");
                                    isfavmenu = true;
                                    imgfav.setBackgroundResource(R.drawable.fav);
                                }
                            }
                            if (isfavmenu) {
                                imgfav.setBackgroundResource(R.drawable.fav);
                            } else {
                                imgfav.setBackgroundResource(R.drawable.unfav);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // No body parameters; every value travels in the URL's query string.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };

        // In Volley the backoff multiplier grows the timeout by timeout × multiplier on each
        // retry. With 1, a 10000 ms timeout becomes 20000 ms, then 40000 ms.
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, 1));
        queue.add(MyStringRequest);
    }

    /**
     * Adds the selected menu as a favourite for this user and placement. The reply, with double
     * quotes removed, becomes removeunfavid, so an immediate removal needs no new check. For
     * example, a reply of "57" in quotes becomes 57. The reply then triggers getallFavitem() to
     * rebuild staticdata.FavItems.
     */
    public void addreaditem(String MENU_ID) {
        String url = "https://api.menuapp.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/skap_school_menu_favourite/add&user_id="
                + Shared.getString("userId") + "&menu_id=" + MENU_ID + "&placement_id=" + staticdata.selectskoolMenu.getMenu_placement_id();
        Log.e("addfavouritemenuURl", "==>" + url);
        RequestQueue queue;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack;
            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            queue = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        } else {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        StringRequest MyStringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("getaddreaditemresponse", "" + response);
                        removeunfavid = response.replace("\"", "");
                        // The dialog opened by the toggle stays up until this refresh answers or
                        // fails.
                        getallFavitem();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        stopProDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, 1));
        queue.add(MyStringRequest);
    }

    /**
     * Removes the favourite record whose id is in removeunfavid. Its reply then triggers
     * getallFavitem() to rebuild staticdata.FavItems and close the dialog.
     */
    public void unreaditem(String MENU_ID) {
        String url = "https://api.menuapp.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/skap_school_menu_favourite/remove&id="
                + removeunfavid;
        RequestQueue queue;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack;
            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            queue = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        } else {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        StringRequest MyStringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("getaddreaditemresponse", "" + response);
                        getallFavitem();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        stopProDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, 1));
        queue.add(MyStringRequest);
    }

    /**
     * Rebuilds staticdata.FavItems by joining the user's favourite records with
     * staticdata.skoolMenusarr. Unlike the two-argument check, it compares menu_id with
     * getMenu_core_id and uses exact equals. The list is emptied before the request is sent, so an
     * error or a parse failure leaves it empty.
     */
    private void getallFavitem() {
        // The two lists run in parallel: index k in both comes from the same JSON record.
        final ArrayList<String> Menufavlistarr = new ArrayList<>();
        final ArrayList<String> Menufavplacementarr = new ArrayList<>();
        staticdata.FavItems = new ArrayList<>();
        String url = "https://api.menuapp.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/skap_school_menu_favourite&user_id="
                + Shared.getString("userId");
        Log.e("getallfavitemURl", "==>" + url);
        RequestQueue queue;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack;
            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            queue = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        } else {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        StringRequest MyStringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is closed before parsing, so a JSON failure still closes it.
                        stopProDialog();
                        staticdata.FavItems = new ArrayList<>();
                        try {
                            Log.e("getallfavitemresponse", "" + response);
                            JSONArray jsonArray = new JSONArray(response);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                Menufavlistarr.add(jsonObject.getString("menu_id"));
                                Menufavplacementarr.add(jsonObject.getString("placement_id"));
                            }
                            // keep only the menus that match a favourite's menu and placement
                            for (int k = 0; k < Menufavlistarr.size(); k++) {
                                for (int l = 0; l < staticdata.skoolMenusarr.size(); l++) {
                                    // Example: a record ("12", "3") adds every menu with core id
                                    // "12" and placement "3". Two identical records add that menu
                                    // twice.
                                    if (Menufavlistarr.get(k).equals(staticdata.skoolMenusarr.get(l).getMenu_core_id()) && Menufavplacementarr.get(k).equals(staticdata.skoolMenusarr.get(l).getMenu_placement_id())) {
                                        staticdata.FavItems.add(staticdata.skoolMenusarr.get(l));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        stopProDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, 1));
        queue.add(MyStringRequest);
    }

    private void checkmenufav() {
        // The match uses getMenuId, not the core id used by getallFavitem().
        getallFavitem(staticdata.selectskoolMenu.getMenuId(), staticdata.selectskoolMenu.getMenu_placement_id());
    }

    /**
     * Picks the service from the menu type, or from the menu title when no type matches, and
     * records apino. It fetches a JSON array, builds one SkoolMenu per element and hands the list
     * to setadapterdata. Both listeners close the dialog opened here.
     */
    private void getMenuItem() {
        // The list is replaced rather than appended to, so the tap handler always indexes the rows
        // of the latest reply.
        WS_skoolMenusarr = new ArrayList<>();
        tv_header.setText(staticdata.selectskoolMenu.getMenuTitle());
        itemiconurl = staticdata.selectskoolMenu.getIconImageURL();
        startProDialog();
        String SCHOOL_ID = Shared.getString("schoolId");
        String url = "";
        // apino tells the response parser which service was called
        if (staticdata.selectskoolMenu.getMenuType().equalsIgnoreCase("E657C4D7-FC51-49F1-984C-22CB5F274AF9")) {
            url = documentURL + "?menuId=" + staticdata.selectskoolMenu.getMenuId();
            apino = 1;
        } else if (staticdata.selectskoolMenu.getMenuType().equalsIgnoreCase("A7B1F8C5-939B-4078-B2C0-044A808BC79B")) {
            url = imageURL + "?menuId=" + staticdata.selectskoolMenu.getMenuId();
            apino = 2;
        } else if (staticdata.selectskoolMenu.getMenuType().equalsIgnoreCase("CDDEA5D5-5950-4EE3-8F19-138A26AEE516")) {
            url = vehicleURL + "?schoolId=" + SCHOOL_ID;
            apino = 3;
        } else if (staticdata.selectskoolMenu.getMenuType().equalsIgnoreCase("6FE71C5C-5DCF-4DAF-9CED-6886602B5520")) {
            url = pageVacation + "?schoolId=" + SCHOOL_ID + "&userId=" + Shared.getString("userId");
            apino = 4;
        } else if (staticdata.selectskoolMenu.getMenuType().equalsIgnoreCase("5FD93DF2-E75A-4379-8142-C6DD53303102")) {
            url = eFormURL + "?schoolId=" + SCHOOL_ID + "&userId=" + Shared.getString("userId");
            apino = 5;
        } else if (staticdata.selectskoolMenu.getMenuTitle().equalsIgnoreCase("Submit Leave Application")) {
            // This title check is reached only when no type matched. It calls the same e-form
            // service as the branch above.
            url = eFormURL + "?schoolId=" + SCHOOL_ID + "&userId=" + Shared.getString("userId");
            apino = 5;
        }
        Log.e("MenuWsItemUrl", "" + url);
        RequestQueue queue;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack;
            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            queue = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        } else {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        StringRequest MyStringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        stopProDialog();
                        Log.e("MenuWsItem", "==>" + response);
                        try {
                            // A reply that isn't an array throws JSONException, which is only
                            // printed. The no-data view stays as it was, and the list is not
                            // updated.
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    SkoolMenu skoolMenu = new SkoolMenu();

                                    // JSON keys are case-sensitive and differ by service ("Id"
                                    // against "ID"). A missing key throws and ends the whole
                                    // parse, so setadapterdata is not called even for rows already
                                    // built.
                                    if (apino == 1) {
                                        skoolMenu.setId(jsonObject.getString("Id"));
                                        skoolMenu.setMenuItemTitle(jsonObject.getString("FileDescription"));
                                    } else if (apino == 2) {
                                        skoolMenu.setId(jsonObject.getString("ID"));
                                        skoolMenu.setMenuItemTitle(jsonObject.getString("GalleryName"));
                                    } else if (apino == 3) {
                                        skoolMenu.setMenuItemTitle(jsonObject.getString("RouteName"));
                                        skoolMenu.setId(jsonObject.getString("ID"));
                                    } else if (apino == 4) {
                                        skoolMenu.setMenuItemTitle(jsonObject.getString("PlannerName"));
                                        skoolMenu.setId(jsonObject.getString("Id"));
                                    } else if (apino == 5) {
                                        skoolMenu.setMenuItemTitle(jsonObject.getString("FormName"));
                                        skoolMenu.setId(jsonObject.getString("Id"));
                                    }
                                    skoolMenu.setIconImageURL(itemiconurl);
                                    // "URL" takes priority over "Website". If neither key exists,
                                    // the row's web URL is left unset.
                                    if (jsonObject.has("URL")) {
                                        skoolMenu.setWeburl(jsonObject.getString("URL"));
                                    } else if (jsonObject.has("Website")) {
                                        skoolMenu.setWeburl(jsonObject.getString("Website"));
                                    }
                                    WS_skoolMenusarr.add(skoolMenu);
                                }
                                setadapterdata();
                            } else {
                                tvnodata.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a ServerError shows the no-data view. Other failures, such as a
                        // timeout, just close the dialog and leave the list empty.
                        if (error instanceof ServerError) {
                            Log.e("annualday", "ServerError");
                            tvnodata.setVisibility(View.VISIBLE);
                        }
                        stopProDialog();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };

        // With multiplier 2.0f, each retry adds twice the current timeout: 10000 ms becomes 30000
        // ms, then 90000 ms.
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, 2.0f));

        queue.add(MyStringRequest);

    }

    /**
     * Builds a new adapter over the current rows on each call, and shows the no-data text when
     * there are none.
     */
    private void setadapterdata() {
        if (WS_skoolMenusarr.size() != 0) {
            tvnodata.setVisibility(View.GONE);
        } else {
            tvnodata.setVisibility(View.VISIBLE);
        }
        MenuWSItemadapter menuitemadapter = new MenuWSItemadapter(MenuWSItem.this, WS_skoolMenusarr);
        list_item.setAdapter(menuitemadapter);
    }

    /**
     * A previous dialog is not dismissed here. The field just points to the new one, so
     * stopProDialog closes only the latest. The dialog is not cancelable, and its back key closes
     * it and finishes the activity.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(MenuWSItem.this) {
            @Override
            public void onBackPressed() {
                progressDialog.cancel();
                progressDialog.dismiss();
                finish();
            }
        };
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading ... please wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog exists or none is showing, so error and success paths can both
     * call it.
     */
    public void stopProDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Since API 11, AsyncTask.execute runs tasks one at a time. The thread pool executor lets this
     * lookup run alongside other tasks.
     */
    public void GetTripidService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new GetTripID().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            new GetTripID().execute();
        }
    }

    /**
     * Looks up the trip id for the route in the row at pos, then opens Trakingbus with that row's
     * title, the route id and the trip id. makeServiceCall writes response and responseCode on the
     * background thread, and onPostExecute reads them on the UI thread.
     */
    class GetTripID extends AsyncTask<Void, Void, Void> {

        private String response;
        /**
         * Stays 0 if the call throws before a status is read. Alerts.isSuccess then judges the
         * pair.
         */
        private int responseCode;
        private String URL_GetRouteTrip = Domain.GetRouteTrip;
        private static final int GET = 1;
        private static final int POST = 2;
        private static final int DELETE = 3;

        protected void onPreExecute() {
            super.onPreExecute();
            startProDialog();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A GET request with routeId as its only query parameter.
            response = makeServiceCall(URL_GetRouteTrip, GET, getRouteparam(), null);
            return null;

        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The connection is checked again because time has passed since the tap. The dialog is
            // closed on every path out of this method.
            if (Alerts.isSuccess(responseCode, response)) {
                Log.e("gettripid", "==>" + response);
                tripid = response;
                // Surrounding double quotes are removed; for example, "123" in quotes becomes 123.
                tripid = tripid.replace("\"", "");
                if (Functions.checkInternetConenction(Values.activity)) {
                    stopProDialog();
                    Intent i = new Intent(getApplicationContext(), Trakingbus.class);
                    i.putExtra("title", WS_skoolMenusarr.get(pos).getMenuItemTitle());
                    i.putExtra("id", WS_skoolMenusarr.get(pos).getId());
                    i.putExtra("tripid", tripid);
                    startActivity(i);
                } else {
                    stopProDialog();
                    Functions.showmsg(MenuWSItem.this);
                }
            } else {
                stopProDialog();
            }

        }

        public List<NameValuePair> getRouteparam() {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The routeId is the id of the row saved in pos.
            nameValuePairs.add(new BasicNameValuePair("routeId", "" + WS_skoolMenusarr.get(pos).getId()));
            return nameValuePairs;
        }

        /**
         * Sends one request with DefaultHttpClient and returns the body as text. For POST, the
         * parameters are sent form-encoded, or the raw data string when there are no parameters.
         * For GET, "?" plus the encoded parameters is appended, so a routeId of 42 gives
         * url?routeId=42. Any failure replaces the response with a fixed message and leaves
         * responseCode as it was.
         */
        public String makeServiceCall(String url, final int method,
                                      final List<NameValuePair> params, final String data) {
            try {

                DefaultHttpClient httpClient = new DefaultHttpClient();

                HttpResponse httpResponse = null;

                if (method == POST) {
                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setHeader("Content-Type",
                            "application/json;charset=utf-8");

                    if (params != null) {
                        httpPost.setEntity(new UrlEncodedFormEntity(params));
                    } else {
                        if (data != null) {
                            httpPost.setEntity(new StringEntity(data));
                        }

                    }

                    System.out.println("POSTING-URL: " + url);
                    httpResponse = httpClient.execute(httpPost);

                } else if (method == GET) {

                    String paramString = "";

                    if (params != null) {
                        paramString = URLEncodedUtils.format(params, "utf-8");
                        url += "?" + paramString;
                    }

                    System.out.println("GET-URL: " + url);
                    httpResponse = httpClient.execute(new HttpGet(url));

                } else if (method == DELETE) {

                    HttpDelete del = null;

                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params,
                                "UTF-8");
                        del = new HttpDelete(url + paramString);
                    } else {
                        del = new HttpDelete(url);
                    }
                    System.out.println("DELETE-URL: " + url);
                    httpResponse = httpClient.execute(del);

                }

                // The body is read before the status code, so an exception here leaves
                // responseCode unchanged.
                response = EntityUtils.toString(httpResponse.getEntity());
                responseCode = httpResponse.getStatusLine().getStatusCode();
                Log.e("responseCode", "" + responseCode);


            } catch (UnsupportedEncodingException e) {
                response = e.getClass().getSimpleName();
                response = "Unable to process your request, please check your internet connection.";

            } catch (UnknownHostException e) {
                response = e.getClass().getSimpleName();
                response = "Unable to process your request, please check your internet connection.";

            } catch (ClientProtocolException e) {
                response = e.getClass().getSimpleName();
                response = "Unable to process your request, please check your internet connection.";

            } catch (IOException e) {
                response = e.getClass().getSimpleName();
                response = "Unable to process your request, please check your internet connection.";

            } catch (Exception e) {
                response = e.getClass().getSimpleName();
                response = "Unable to process your request, please check your internet connection.";

            } catch (Throwable e) {
                response = "Unable to process your request, please check your internet connection.";
                throw e;

            } finally {
                System.out.println("Response: " + response);
            }
            // Reached only when no Throwable was rethrown. The fixed message or the body is
            // returned to doInBackground.
            System.out.println("Response: " + response);
            Log.e("Response", "" + response);
            return response;
        }
    }
}
