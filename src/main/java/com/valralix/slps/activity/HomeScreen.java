/*
 * Runs the home screen. It has a left drawer menu and a content frame where fragments are swapped
 * in and out. On creation it wires up the views, clears the launcher badge, builds the drawer list
 * or reuses the cached one, shows the home fragment, loads the school logo and starts device
 * registration on a background task. The drawer list lives in the static staticdata.sliderItems,
 * and a row's position indexes that list directly. Each entry's menutype picks the action: 1 dials
 * a number, 2 opens a web page in Moreinfo, and 3 opens a fixed screen or action matched by name.
 * State is shared with other screens through staticdata, Shared preferences and Values.activity,
 * which is the context for the dialogs shown here.
 */
package com.valralix.slps.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ShareCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.budiyev.android.imageloader.ImageLoader;
import com.valralix.slps.Adapter.SliderAdapter;
import com.valralix.slps.Fragment.HomeMenuList1;
import com.valralix.slps.Fragment.Moreinfo;
import com.valralix.slps.Fragment.PinnedItem;
import com.valralix.slps.Fragment.RecentAlert;
import com.valralix.slps.Fragment.RecentlyViewed;
import com.valralix.slps.Fragment.ViewProfile;
import com.valralix.slps.Model.SliderItem;
import com.valralix.slps.R;
import com.valralix.slps.shared.Shared;
import com.valralix.slps.shared.SharedUser;
import com.valralix.slps.sqlite.SqlLiteDbHelper;
import com.valralix.slps.support.Functions;
import com.valralix.slps.support.JSON;
import com.valralix.slps.support.TLSSocketFactory;
import com.valralix.slps.support.Utility;
import com.valralix.slps.support.Values;
import com.valralix.slps.util.staticdata;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreen extends AppCompatActivity implements
        View.OnClickListener {


    /**
     * Static handle set by OpenDB and open_DataBase, so it is shared by every instance of this
     * activity.
     */
    public static SQLiteDatabase db;
    DrawerLayout drawerLayout;
    ListView d_menu_List;
    ImageView img_more_back, img_school, img_menu, img_app_push;
    FrameLayout content_frame;
    ImageView img_refresh, img_referesh;
    Button btnedit;

    TextView tvtitle;
    String listtype;

    SqlLiteDbHelper sqlLiteDbHelper;
    SliderAdapter sliderAdapter;
    /**
     * Holds the trimmed SettingValue of the settings entry currently being parsed in
     * getSliderMenu.
     */
    String srtsettingvalue = "";
    /**
     * The fragment most recently placed into content_frame by one of the call_*_frg methods.
     */
    Fragment fragment = null;
    /**
     * Fixed menu names from R.array.most, appended as type 3 entries after the server's settings.
     */
    private String[] mostArray;


    ArrayList<Map<String, String>> thirdtabmenunamearr;
    String Menu_ID, Item_ID, Title, Icon_Image_URL, URL, Viewed, Created_On, Last_Updated_On, User_ID;
    /**
     * Written by RegistrationService on its background thread and read in onPostExecute on the
     * main thread.
     */
    String reg_device_res;
    ProgressDialog progressDialog;
    ImageView applogo;
    /**
     * Armed by the first back press and cleared again by a delayed runnable.
     */
    private Boolean exit = false;
    /**
     * Logo URL from the GetSchool reply. It stays empty until that reply arrives, and the Home
     * menu entry reuses it.
     */
    String strLogo = "";

    /**
     * A first press shows a toast and arms exit for 3000 ms, and a second press inside that window
     * finishes the activity. Because super.onBackPressed is never called, back does not pop the
     * fragment back stack that the call_*_frg methods build.
     */
    @Override
    public void onBackPressed() {

        if (exit) {
            finish(); // finish activity
        } else {
            Toast.makeText(this, "Press Back again to Exit.",
                    Toast.LENGTH_SHORT).show();
            exit = true;
            // A Handler made here uses the main looper, so the reset runs on the same thread that
            // reads exit and needs no synchronisation.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    exit = false;
                }
            }, 3 * 1000);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Values.activity = this;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_skoolmenu);

        Values.activity = this;
        initview();

        // Written on every creation; LogoutCall clears it to an empty string.
        Shared.setString("WebDomain", "http://services.schoolportal.example/");
        // Resets the stored notification count and the launcher badge to zero each time this
        // screen is created.
        Shared.setnoficationcount(getApplicationContext(), "appcount", 0);
        ShortcutBadger.applyCount(getApplicationContext(), 0);
        sqlLiteDbHelper = new SqlLiteDbHelper(HomeScreen.this);
        SharedUser.strPhotoBytes = Shared.getString("PhotoBytes");


        // sliderItems is static, so once the menu has loaded later creations reuse it. When offline
        // with no list yet, the drawer gets no adapter.
        if (staticdata.sliderItems == null) {
            // The settings request is sent only when a connection exists; otherwise a message is
            // shown and the drawer stays empty.
            if (Functions.checkInternetConenction(Values.activity)) {

                getSliderMenu();
            } else {
                Functions.showmsg(HomeScreen.this);
            }

        } else {
            setslidemenuadapter();
        }


        // Runs whether or not the drawer list is ready, so the home fragment always appears first.
        call_Home_frg();
        getLogoApp();

        img_referesh.setVisibility(View.VISIBLE);
        callRegisterDevice_Api(); // registers this device for push notifications


    }

    /**
     * Fetches the school record for the stored schoolId with a bearer-style Authorization header
     * and reads its Logo field. An empty logo shows the text title "Home"; otherwise the image is
     * loaded into applogo and the title is hidden. Each call builds its own request queue.
     */
    private void getLogoApp() {


        RequestQueue queue = null;
        // API 16-19 use an explicit TLS socket factory for https requests
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {

            HurlStack hurlStack = null;
            try {
                // If the TLS socket factory cannot be built, the catch blocks fall back to a
                // default HurlStack, so the request is still sent.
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


        StringRequest postRequest = new StringRequest(Request.Method.GET,
                "https://services.schoolportal.example/SchoolLineService/api/School/GetSchool?schoolId=" + Shared.getString("schoolId"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("GetUserSkoolname", "==>" + response);

                        try {

                            JSONObject json = new JSONObject(response);
                            // optString yields an empty string when Logo is absent, which leads to
                            // the text title branch.
                            strLogo = json.optString("Logo");

                            if (strLogo.equals("") || strLogo.equals(null)) {
                                tvtitle.setVisibility(View.VISIBLE);
                                tvtitle.setText("Home");

                            } else {


                                // This checks for "png" anywhere in the value, not only at the
                                // end. "a/logo.png" is used as is, while "a/logo" becomes
                                // "a/logo.png".
                                if (strLogo.contains("png"))


                                {

                                    ImageLoader.with(HomeScreen.this)
                                            .from(strLogo)
                                            .load(applogo);
                                    tvtitle.setVisibility(View.INVISIBLE);

                                } else {
                                    // The appended suffix is stored back into strLogo, so the Home
                                    // branch of menulistclick later sees "png" and does not append
                                    // it a second time.
                                    strLogo = strLogo + ".png";
                                    ImageLoader.with(HomeScreen.this)
                                            .from(strLogo)
                                            .load(applogo);
                                    tvtitle.setVisibility(View.INVISIBLE);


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
                        // Only dismisses the shared progressDialog, which is the same one
                        // getSliderMenu shows. The title keeps whatever text it had.
                        stopProDialog();

                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Joins the two stored values with a space, for example token_type "Bearer" and
                // access_token "abc" give "Bearer abc".
                String auth = Shared.getString("token_type") + " " + Shared.getString("access_token");
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", auth);
                return headers;

            }
        };


        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        queue.add(postRequest);
    }


    /**
     * Looks up every view, hides the push, refresh and menu icons, hooks the drawer and row
     * events, registers the click handlers and starts the version check.
     */
    private void initview() {

        applogo = findViewById(R.id.applogo);
        tvtitle = findViewById(R.id.tvtitle);
        drawerLayout = findViewById(R.id.drawerlayout);
        d_menu_List = findViewById(R.id.drawer_list);
        img_more_back = findViewById(R.id.img_more_back);
        img_school = findViewById(R.id.img_logo_school);
        img_app_push = findViewById(R.id.img_app_push);
        img_app_push.setVisibility(View.GONE);
        img_refresh = findViewById(R.id.img_refresh);
        img_refresh.setVisibility(View.GONE);
        img_menu = findViewById(R.id.img_menu);
        img_menu.setVisibility(View.GONE);
        content_frame = findViewById(R.id.content_frame);
        btnedit = findViewById(R.id.btnedit);
        img_referesh = findViewById(R.id.img_referesh);


        // Closing the drawer by swiping restores the menu icon, in the same way onClick swaps the
        // icon when the button toggles the drawer.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {


            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                img_more_back.setBackgroundResource(R.drawable.ic_menu);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        d_menu_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clears the favourite-menu flag before dispatching. position indexes
                // staticdata.sliderItems because the adapter was built from that same list.
                staticdata.isselectview_favmenu = false;
                menulistclick(position);
            }
        });

        view_click();

        CheckUpdateApp();

    }


    /**
     * Asks a version service, passing this package name, for the latest version. When the first
     * array element's version_code is above the built-in value 2, a toast and the update dialog
     * appear. A version_code of 3 shows the dialog, while 2 or less does nothing.
     */
    private void CheckUpdateApp() {


        String URL = "https://api.schoolportal.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/skap_app_version&app_type=android&app_id=" + getPackageName();

        RequestQueue queue = null;
        // API 16-19 use an explicit TLS socket factory for https requests
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {

            HurlStack hurlStack = null;
            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
            }
            queue = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        } else {

            queue = Volley.newRequestQueue(getApplicationContext());
        }

        StringRequest postRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be a JSON array. An object, or a missing
                            // version_code, throws JSONException, which is caught, so no dialog
                            // appears.
                            JSONArray jsonarray = new JSONArray(response);

                            if (jsonarray.length() > 0) {
                                JSONObject jsonObject = jsonarray.getJSONObject(0);
                                // 2 is the version code of this build
                                if (2 < jsonObject.getInt("version_code")) {
                                    Toast.makeText(getApplicationContext(), "Update App", Toast.LENGTH_LONG).show();
                                    showupdatealert(jsonObject.getInt("version_code"));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    // Network failures are ignored beyond the retry policy; no message is shown.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );


        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        queue.add(postRequest);


    }

    /**
     * Shows a dialog that cannot be cancelled, naming the newer version code. Update opens the
     * store listing through a market: URI and closes the dialog; Cancel just dismisses it.
     */
    private void showupdatealert(int vcode) {


        String message = "A new version of MGA is available. Please update to version " + vcode + " now.";
        final Dialog dialog = new Dialog(HomeScreen.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancelling off, back and outside touches leave the dialog open, so only its two
        // buttons close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.updatealert);

        TextView tvmsg1 = dialog.findViewById(R.id.tvmsg);
        tvmsg1.setText(message);


        Button btnupdate = dialog.findViewById(R.id.btnupdate);
        btnupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                dialog.cancel();


            }
        });

        Button btncancel = dialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();


    }

    /**
     * Makes this activity the listener for all four views, and onClick tells them apart by
     * identity.
     */
    private void view_click() {
        img_more_back.setOnClickListener(this);
        content_frame.setOnClickListener(this);
        btnedit.setOnClickListener(this);
        img_referesh.setOnClickListener(this);
    }

    /**
     * Builds a fresh spinner dialog on each call. Any earlier reference is replaced without being
     * dismissed, so stopProDialog can only reach the newest one.
     */
    public void startProDialog() {


        if (progressDialog != null) {
            progressDialog = null;
        }
        // Attached to Values.activity, which onCreate and onResume set to this screen.
        progressDialog = new ProgressDialog(Values.activity);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading ... please wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * Does nothing if no dialog exists or it is already hidden. Utility.enableTouch runs only when
     * a visible dialog is actually dismissed.
     */
    public void stopProDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();

                Utility.enableTouch();
            }
        }
    }

    /**
     * Builds the drawer list in this order: Profile and Home, then server settings, then the names
     * from R.array.most. A setting whose trimmed value is a number becomes type 1 and a web URL
     * becomes type 2; any other value, such as "abc" or "", is dropped. A bare-domain value that
     * matches Patterns.WEB_URL becomes type 2.
     */
    private void getSliderMenu() {


        // Both listeners call stopProDialog, so the spinner closes on success and on failure
        // alike.
        startProDialog();
        // The list is assigned before the request is sent. A failed or unreadable reply sets it
        // back to null, so a later onCreate fetches it again.
        staticdata.sliderItems = new ArrayList<>();
        // Read before the request is sent so the response callback can use it.
        mostArray = getResources().getStringArray(R.array.most);


        RequestQueue queue = null;
        // API 16-19 use an explicit TLS socket factory for https requests
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {

            HurlStack hurlStack = null;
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

        // The request only sets a content-type header; it carries no Authorization header, unlike
        // getLogoApp.
        StringRequest postRequest = new StringRequest(Request.Method.GET, "https://services.schoolportal.example/SchoolLineService/api/School/Settings/GetSchoolSettings?schoolId=" + Shared.getString("schoolId"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("GetSlidermenu", "==>" + response);
                        stopProDialog();

                        try {

                            JSONArray jsonarray = new JSONArray(response);

                            // Profile and Home always sit at positions 0 and 1. Type 3 entries are
                            // later told apart by SettingName, so the names "Profile" and "Home"
                            // must match the strings in menulistclick.
                            SliderItem sliderItem = new SliderItem();
                            sliderItem.setID("0000profile");
                            sliderItem.setSchoolId("0000profile");
                            sliderItem.setSettingId("0000profile");
                            sliderItem.setSettingName("Profile");
                            sliderItem.setSettingValue("0000profile");
                            sliderItem.setIsnumber(false);
                            sliderItem.setMenutype("3");
                            staticdata.sliderItems.add(sliderItem);

                            SliderItem homesliderItem = new SliderItem();
                            homesliderItem.setID("0000home");
                            homesliderItem.setSchoolId("0000home");
                            homesliderItem.setSettingId("0000home");
                            homesliderItem.setSettingName("Home");
                            homesliderItem.setSettingValue("0000home");
                            homesliderItem.setIsnumber(false);
                            homesliderItem.setMenutype("3");
                            staticdata.sliderItems.add(homesliderItem);


                            for (int ll = 0; ll < jsonarray.length(); ll++) {
                                JSONObject jsonObject = jsonarray.getJSONObject(ll);

                                // The trimmed copy is used only for the tests. The stored
                                // SettingValue is read again untrimmed, so " 123 " passes the
                                // number test but is saved with its spaces.
                                srtsettingvalue = jsonObject.getString("SettingValue").toString().trim();

                                if (!srtsettingvalue.equals("")) {


                                    // Matches digits with an optional fractional part. "5551234"
                                    // and "12.5" match; "12." and "+1 555" do not, and those fall
                                    // through to the URL test.
                                    if (srtsettingvalue.matches("\\d+(?:\\.\\d+)?")) {

                                        SliderItem sliderItem1 = new SliderItem();
                                        sliderItem1.setID(jsonObject.getString("ID"));
                                        sliderItem1.setSchoolId(jsonObject.getString("SchoolId"));
                                        sliderItem1.setSettingId(jsonObject.getString("SettingId"));
                                        sliderItem1.setSettingName(jsonObject.getString("SettingName"));
                                        sliderItem1.setSettingValue(jsonObject.getString("SettingValue"));
                                        sliderItem1.setIsnumber(true);
                                        sliderItem1.setMenutype("1");

                                        staticdata.sliderItems.add(sliderItem1);

                                    } else if (Patterns.WEB_URL.matcher(srtsettingvalue).matches()) {

                                        SliderItem sliderItem1 = new SliderItem();
                                        sliderItem1.setID(jsonObject.getString("ID"));
                                        sliderItem1.setSchoolId(jsonObject.getString("SchoolId"));
                                        sliderItem1.setSettingId(jsonObject.getString("SettingId"));
                                        sliderItem1.setIsnumber(false);
                                        sliderItem1.setSettingName(jsonObject.getString("SettingName"));
                                        sliderItem1.setSettingValue(jsonObject.getString("SettingValue"));
                                        sliderItem1.setMenutype("2");
                                        staticdata.sliderItems.add(sliderItem1);
                                    }

                                }

                            }


                            // Each array name fills every field, and menulistclick matches the
                            // name against fixed strings such as "Pinned Item" and "Logout".
                            for (int k = 0; k < mostArray.length; k++) {
                                SliderItem mostSliderItem = new SliderItem();
                                mostSliderItem.setID(mostArray[k]);
                                mostSliderItem.setSchoolId(mostArray[k]);
                                mostSliderItem.setSettingId(mostArray[k]);
                                mostSliderItem.setSettingName(mostArray[k]);
                                mostSliderItem.setSettingValue(mostArray[k]);
                                mostSliderItem.setIsnumber(false);
                                mostSliderItem.setMenutype("3");
                                staticdata.sliderItems.add(mostSliderItem);
                            }
                            // Reached only if every item parsed. A JSONException leaves no list
                            // and no adapter until a later onCreate.
                            setslidemenuadapter();


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Drops every entry added so far, so no partial list survives and the
                            // next onCreate fetches it again.
                            staticdata.sliderItems = null;
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        stopProDialog();
                        // Setting the list to null here lets a later onCreate retry instead of
                        // reusing the empty list created before the request.
                        staticdata.sliderItems = null;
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

                headers.put("content-type", "application/json");

                return headers;
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        queue.add(postRequest);


    }

    /**
     * Binds a new adapter to the current static list and resets the title to "Home". It is called
     * only after the list is non-null.
     */
    private void setslidemenuadapter() {

        tvtitle.setText("Home");
        sliderAdapter = new SliderAdapter(getApplicationContext(), staticdata.sliderItems);

        d_menu_List.setAdapter(sliderAdapter);
        // Forces the rows already on screen to redraw from the new adapter.
        d_menu_List.invalidateViews();

    }

    /**
     * Opens, or creates if missing, the SQLite file under SqlLiteDbHelper.DATABASE_PATH without
     * localized collators, and stores the handle in the static db.
     */
    private void OpenDB() {
        db = SQLiteDatabase.openDatabase(SqlLiteDbHelper.DATABASE_PATH + "newskoolappuser.sqlite", null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /**
     * Formats the date with the given SimpleDateFormat pattern in the device's default locale and
     * logs the result.
     */
    private String changedateformat(String strDateFormat, Date strDate) {

        SimpleDateFormat dateFormater = new SimpleDateFormat(strDateFormat);
        String strshowdate = dateFormater.format(strDate);

        Log.e("strconvertdate", "locale:" + strshowdate);

        return strshowdate;
    }

    // open database
    public void open_DataBase() throws SQLException {
        db = SQLiteDatabase.openDatabase(SqlLiteDbHelper.DATABASE_PATH + "newskoolappuser.sqlite", null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /**
     * The menu button toggles the drawer and switches its icon between ic_back (open) and ic_menu
     * (closed). A tap on the content closes an open drawer. Edit opens EditProfile, and refresh
     * calls call_RefereshDat.
     */
    @Override
    public void onClick(View v) {
        if (v == img_more_back) {
            if (sliderAdapter != null) {
                // Redraws the drawer rows from the static list before the drawer is toggled.
                sliderAdapter.notifyDataSetChanged();
            }
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                img_more_back.setBackgroundResource(R.drawable.ic_menu);

            } else {
                drawerLayout.openDrawer(Gravity.LEFT);
                img_more_back.setBackgroundResource(R.drawable.ic_back);
            }
        } else if (v == content_frame) {

            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                img_more_back.setBackgroundResource(R.drawable.ic_menu);
            }

        } else if (v == btnedit) {
            Intent intent = new Intent(HomeScreen.this, EditProfile.class);
            startActivity(intent);
        } else if (v == img_referesh) {
            call_RefereshDat();
        }

    }


    /**
     * Hides the logo, shows the title and closes the drawer, then acts on the entry's menutype.
     * Afterwards the refresh icon is shown only when the title text is exactly "Home".
     */
    private void menulistclick(int i) {
        applogo.setVisibility(View.INVISIBLE);
        tvtitle.setVisibility(View.VISIBLE);
        drawerLayout.closeDrawer(Gravity.LEFT);
        img_more_back.setBackgroundResource(R.drawable.ic_menu);

        if (staticdata.sliderItems.get(i).getMenutype().equals("1")) {
            // A number entry dials only if Utility.isValidPhone accepts it. Otherwise nothing
            // happens beyond closing the drawer, and neither the title nor selectmenupos changes.
            if (Utility.isValidPhone(staticdata.sliderItems.get(i).getSettingValue())) {
                Functions.makeCall(HomeScreen.this, staticdata.sliderItems.get(i).getSettingValue());
            }

        } else if (staticdata.sliderItems.get(i).getMenutype().equals("2")) {
            btnedit.setVisibility(View.GONE);
            staticdata.selectmenupos = i;
            tvtitle.setText(staticdata.sliderItems.get(i).getSettingName());

            String menuweburl = staticdata.sliderItems.get(i).getSettingValue();


            if (!(menuweburl.startsWith("www.") || (menuweburl.startsWith("https://")) || menuweburl.startsWith("http://"))) {
                menuweburl = "www." + menuweburl;
            }

            if (!(menuweburl.startsWith("https://") || menuweburl.startsWith("http://"))) {
                menuweburl = "https://" + menuweburl;

            }


            call_moreinfo_frg(menuweburl);

        } else if (staticdata.sliderItems.get(i).getMenutype().equals("3")) {

            if (staticdata.sliderItems.get(i).getSettingName().equals("Profile")) {
                btnedit.setVisibility(View.VISIBLE);
                tvtitle.setText("Profile");
                call_ViewProfile_frg();

            } else if (staticdata.sliderItems.get(i).getSettingName().equals("Home")) {

                btnedit.setVisibility(View.GONE);

                // Repeats getLogoApp's logo choice. strLogo is still empty if the school reply has
                // not arrived yet or had no logo, and then the text title is shown.
                if (strLogo.equals("") || strLogo.equals(null)) {
                    tvtitle.setVisibility(View.VISIBLE);


                } else {
                    applogo.setVisibility(View.VISIBLE);
                    if (strLogo.contains("png")) {

                        ImageLoader.with(HomeScreen.this)
                                .from(strLogo)
                                .load(applogo);
                        tvtitle.setVisibility(View.INVISIBLE);

                    } else {
                        strLogo = strLogo + ".png";
                        ImageLoader.with(HomeScreen.this)
                                .from(strLogo)
                                .load(applogo);
                        tvtitle.setVisibility(View.INVISIBLE);
                    }
                }

                staticdata.selectmenupos = i;
                tvtitle.setText("Home");
                call_Home_frg();

            } else if (staticdata.sliderItems.get(i).getSettingName().equals("Pinned Item")) {
                btnedit.setVisibility(View.GONE);
                staticdata.selectmenupos = i;
                tvtitle.setText("Pinned Item");
                call_Pinned_frg();
            } else if (staticdata.sliderItems.get(i).getSettingName().equals("Recent Alerts")) {
                btnedit.setVisibility(View.GONE);
                staticdata.selectmenupos = i;
                tvtitle.setText("Recent Alerts");
                call_RecentAlert_frg();
            } else if (staticdata.sliderItems.get(i).getSettingName().equals("Recently Viewed")) {
                btnedit.setVisibility(View.GONE);
                staticdata.selectmenupos = i;
                tvtitle.setText("Recently Viewed");
                call_RecentlyViewed_frg();
            } else if (staticdata.sliderItems.get(i).getSettingName().equals("Terms & Conditions")) {
                btnedit.setVisibility(View.GONE);
                staticdata.selectmenupos = i;
                tvtitle.setText("Terms & Conditions");
                call_moreinfo_frg(staticdata.termsurl);
            } else if (staticdata.sliderItems.get(i).getSettingName().equals("Privacy Policy")) {
                btnedit.setVisibility(View.GONE);
                staticdata.selectmenupos = i;
                tvtitle.setText("Privacy Policy");
                call_moreinfo_frg(staticdata.privacyurl);
            } else if (staticdata.sliderItems.get(i).getSettingName().equals("Share App")) {

                // Opens the system share sheet with fixed text; the title, the selected position
                // and the fragment stay unchanged.
                ShareCompat.IntentBuilder.from(HomeScreen.this)
                        .setType("text/plain")
                        .setChooserTitle("Chooser title")
                        .setText("Hey! Look at this cool app Maple Grove Academy for schools and parents. Visit https://schoolportal.example for free download.\n\nDownload for iOS:\nhttps://itunes.apple.com/in/app/maple-grove-academy/idYOUR_APP_ID?mt=8\n\nDownload for Android:\nhttps://play.google.com/store/apps/details?id=com.valralix.slps&hl=en")
                        .startChooser();

            } else if (staticdata.sliderItems.get(i).getSettingName().equals("Logout")) {

                // Sets selectmenupos to 1, the Home entry's fixed index, before the confirmation
                // dialog opens. It stays 1 even if the user answers No.
                staticdata.selectmenupos = 1;

                Values.activity = HomeScreen.this;

                LogoutCall();
            }


        }

        // The Profile and share branches leave a title other than "Home", so the icon is hidden. A
        // type 1 click does not change the title, so the icon follows the previous screen.
        if (tvtitle.getText().toString().equals("Home")) {
            img_referesh.setVisibility(View.VISIBLE);
        } else {
            img_referesh.setVisibility(View.GONE);
        }


    }

    /**
     * Asks for confirmation in a dialog that cannot be cancelled, built on Values.activity and
     * titled with the app name followed by "!".
     */
    private void LogoutCall() {


        // Only a hint to the runtime; it does not force a collection to happen.
        System.gc();

        AlertDialog.Builder builder = new AlertDialog.Builder(
                Values.activity);

        builder.setTitle(getResources().getString(
                R.string.app_name)
                + "!");


        builder.setMessage("Are you sure you want to Logout?")
                .setCancelable(false)
                .setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {


                                // Clears the session, the login flag and web settings before
                                // LoginActivity opens. finish removes this screen so back cannot
                                // return to it. "No" leaves all of them as they were.
                                SharedUser.userName = "";
                                SharedUser.Loginstudentname = "";
                                staticdata.skoolMenusarr = null;
                                staticdata.selectskoolMenu = null;
                                staticdata.showalbumchk = false;
                                staticdata.showalbumimgchk = false;
                                Shared.setString("MenuDate", "");
                                Shared.setString("lastmenudate", "");

                                // Repeats the four resets just above and also selects the
                                // dashboard tab.
                                emptysavedate();

                                // Marks the user as logged out; the value is read back only to
                                // print it.
                                Shared.setBoolean("status", false);
                                Shared.setString("WebDomain", "");
                                Shared.setString("WebPage", "");

                                boolean b = Shared.getBoolean("status");
                                System.out.println("LoginStatus: " + b);

                                startActivity(new Intent(HomeScreen.this, LoginActivity.class));
                                finish();

                            }

                        }

                )
                .setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                dialog.cancel();
                            }
                        }
                );

        AlertDialog alert = builder.create();

        alert.show();


    }


    /**
     * Resets the static school-menu cache and album flags and selects the "dashboard" tab.
     */
    private void emptysavedate() {

        staticdata.skoolMenusarr = null;
        staticdata.selectskoolMenu = null;
        staticdata.showalbumchk = false;
        staticdata.showalbumimgchk = false;

        staticdata.selecttab = "dashboard";

    }


    /**
     * Runs only while staticdata.callreferesh is true, and clears that flag first. Further taps do
     * nothing until the flag is set true again. It clears the menu cache and MenuDate, then shows
     * a new HomeMenuList1.
     */
    private void call_RefereshDat() {
        if (staticdata.callreferesh == true) {
            staticdata.callreferesh = false;
            staticdata.skoolMenusarr = null;
            staticdata.selectskoolMenu = null;
            staticdata.showalbumchk = false;
            staticdata.showalbumimgchk = false;
            Shared.setString("MenuDate", "");

            FragmentManager frgmanager = getFragmentManager();
            fragment = new HomeMenuList1();
            frgmanager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
        }

    }

    /**
     * Resets the cached menu state and header tab to 0 before a new HomeMenuList1 replaces the
     * content. Like every call_*_frg method, it adds the change to the back stack.
     */
    private void call_Home_frg() {
        emptysavedate();
        staticdata.selecttab = "dashboard";
        staticdata.selectheadertab = 0;
        FragmentManager frgmanager = getFragmentManager();
        fragment = new HomeMenuList1();
        frgmanager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
    }

    private void call_ViewProfile_frg() {

        FragmentManager frgmanager = getFragmentManager();
        fragment = new ViewProfile();
        frgmanager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();


    }

    private void call_Pinned_frg() {

        FragmentManager frgmanager = getFragmentManager();
        fragment = new PinnedItem();
        frgmanager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();


    }

    private void call_StudentDash_frg() {

        FragmentManager frgmanager = getFragmentManager();
        fragment = new HomeMenuList1();
        frgmanager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();


    }

    private void call_RecentAlert_frg() {

        FragmentManager frgmanager = getFragmentManager();
        fragment = new RecentAlert();
        frgmanager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();


    }

    private void call_RecentlyViewed_frg() {

        FragmentManager frgmanager = getFragmentManager();
        fragment = new RecentlyViewed();
        frgmanager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();


    }

    /**
     * The URL is passed through the "menuweburl" preference rather than fragment arguments, so it
     * is stored before the fragment is created.
     */
    private void call_moreinfo_frg(String menuweburl) {

        Shared.setString("menuweburl", menuweburl);
        FragmentManager frgmanager = getFragmentManager();
        fragment = new Moreinfo();
        frgmanager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();


    }


    /**
     * From Honeycomb on, the thread pool executor lets this task run alongside other AsyncTasks
     * instead of waiting in the default serial queue.
     */
    private void callRegisterDevice_Api() {
        RegistrationService registrationService = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            registrationService = new RegistrationService();
            registrationService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            registrationService = new RegistrationService();
            registrationService.execute();
        }
    }

    /**
     * Posts this device's push token and user id in the background. It stores the body in
     * reg_device_res and the status in responseCode, and onPostExecute logs the body only when
     * isSuccess accepts it.
     */
    class RegistrationService extends AsyncTask<Void, Void, Void> {
        private int responseCode;
        /**
         * Method selectors for makeServiceCall; any other value sends no request.
         */
        private int GET = 1, POST = 2, DELETE = 3;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Exceptions thrown while building the body, such as a token shorter than 15
                // characters, are caught here. reg_device_res then keeps its earlier value, which
                // is null on the first run, and isSuccess returns false.
                reg_device_res = makeServiceCall("https://services.schoolportal.example/SchoolLineService/api/UserDevice/Add", POST, null, getDeviceJSON().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Fills UserId, DeviceId with the stored token, a platform code "0", and a DeviceUniqueId
         * made of the token's first 15 characters. A shorter token makes substring throw, which
         * only doInBackground catches.
         */
        public String getDeviceJSON() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.accumulate("UserId", Shared.getString("userId"));
                jsonObject.accumulate("DeviceId", Shared.getString("gcmToken"));
                jsonObject.accumulate("DevicePlatform", "0");
                jsonObject.accumulate("DeviceUniqueId", Shared.getString("gcmToken").substring(0, 15));
                jsonObject.accumulate("Id", null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = jsonObject.toString();
            System.out.println("DeviceJSON: " + json);
            return json;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            System.out.println("Response-REG: " + reg_device_res);
            // Runs on the main thread after doInBackground, so reading reg_device_res here sees
            // the value written on the worker thread.
            boolean isSuccess = isSuccess(reg_device_res);
            if (isSuccess) {
                Log.e("gcmResponse", "==>" + reg_device_res);


            }
        }

        /**
         * Returns true only for status 200 or 201 with a non-null body that contains neither
         * "Message" nor "error". Any other status always gives false. A 201 with body {"Id":5}
         * passes, while a 200 with a Message field does not.
         */
        public boolean isSuccess(String response) {
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                if (isNullResponse(response)) return false;
                if (isErrorMessage(response)) return false;
                return true;
            } else {
                if (isNullResponse(response)) return false;
                if (isErrorMessage(response)) return false;

                return false;
            }
        }

        /**
         * Plain substring checks: the text "Message" or "error" anywhere in the body counts as an
         * error. The values pulled out by JSON.getSingleItem are not kept.
         */
        public boolean isErrorMessage(String response) {
            if (response.contains("Message")) {
                JSON.getSingleItem(response, "Message");

                if (response.contains("ModelState")) {
                    String modelErrors = JSON.getSingleItem(response, "ModelState");
                    // Takes the text between the first '[' and the first ']', turns commas into
                    // newlines and quotes into spaces, then trims. ["a","b"] becomes a, a newline,
                    // then b, each padded with spaces.
                    modelErrors = modelErrors.substring(modelErrors.indexOf("[") + 1, modelErrors.indexOf("]")).replace(',', '\n').replace('"', ' ').trim();


                }

                return true;
            } else if (response.contains("error")) {
                JSON.getSingleItem(response, "error");

                return true;
            }
            return false;
        }

        /**
         * Blocking HTTP call that must run off the main thread. It returns the body, or on any
         * exception the exception's simple class name, such as "UnknownHostException".
         * responseCode is updated only when a response is read, so after a failure it keeps its
         * old value, 0 at first.
         */
        public String makeServiceCall(String url, int method, List<NameValuePair> params, String json) {
            String response = "";
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = null;
                if (method == POST) {
                    HttpPost httpPost = new HttpPost(url);
                    String auth = Shared.getString("token_type") + " " + Shared.getString("access_token");
                    httpPost.setHeader("Authorization", auth);

                    // adding post params
                    if (params != null) {
                        // When both are given, params win over json and are sent as a form-encoded
                        // entity.
                        httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                        httpPost.setEntity(new UrlEncodedFormEntity(params));
                    } else if (json != null) {
                        httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                        httpPost.setEntity(new StringEntity(json));
                    }
                    System.out.println("POST-URL: " + url);
                    httpResponse = httpClient.execute(httpPost);
                } else if (method == GET) {
                    // appending params to url
                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "utf-8");
                        // For GET, params become a query string, so pairs a=1 and b=2 give
                        // url?a=1&b=2.
                        url += "?" + paramString;
                    }
                    System.out.println("GET-URL: " + url);
                    HttpGet httpGet = new HttpGet(url);
                    httpResponse = httpClient.execute(httpGet);
                } else if (method == DELETE) {
                    HttpDelete httpDelete = null;
                    // appending params to url
                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "UTF-8");
                        // For DELETE, the encoded params are joined straight onto url with no
                        // separator, so url must already end with one.
                        httpDelete = new HttpDelete(url + paramString);
                    } else {
                        httpDelete = new HttpDelete(url);
                    }
                    System.out.println("DELETE-URL: " + url);
                    httpResponse = httpClient.execute(httpDelete);
                }

                // For a method value other than GET, POST or DELETE, httpResponse is still null
                // here. The resulting exception is caught below and "NullPointerException" is
                // returned.
                response = EntityUtils.toString(httpResponse.getEntity());
                responseCode = httpResponse.getStatusLine().getStatusCode();
                Log.e("JsonCode", "" + responseCode);

            } catch (UnsupportedEncodingException e) {
                response = e.getClass().getSimpleName();
            } catch (UnknownHostException e) {
                response = e.getClass().getSimpleName();
            } catch (ClientProtocolException e) {
                response = e.getClass().getSimpleName();
            } catch (IOException e) {
                response = e.getClass().getSimpleName();
            } catch (Exception e) {
                response = e.getClass().getSimpleName();
            } finally {
                System.out.println("Response: " + response);
            }
            return response;
        }

        /**
         * Only null counts as empty. An exception name returned by makeServiceCall is not null, so
         * it falls to the status and content checks instead.
         */
        public boolean isNullResponse(String response) {
            if (response == null) {
                return true;
            } else
                return false;
        }

    }


}
