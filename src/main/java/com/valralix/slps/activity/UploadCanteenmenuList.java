/*
 * Shows the documents filed under one school menu, opens a tapped document in WebActivity, deletes
 * ticked documents and toggles whether the menu is one of the user's favourites. onCreate reads
 * the menu id, name and title from the Intent and binds the views, which also starts the favourite
 * lookup. onResume reloads the list from the document service every time the screen becomes
 * visible. In delete mode the adapter's checkboxes collect item ids in deletearr, and leaving the
 * mode runs DeleteCanteenService once per id, each run starting the next. Favourite state lives in
 * isfavmenu, removeunfavid and the static staticdata.FavItems, and is refreshed from the
 * favourites service after each add or remove.
 */
package com.valralix.slps.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.valralix.slps.Model.UploadCanteenMenuListItem;
import com.valralix.slps.R;
import com.valralix.slps.shared.Shared;
import com.valralix.slps.sqlite.SqlLiteDbHelper;
import com.valralix.slps.support.Functions;
import com.valralix.slps.support.JSON;
import com.valralix.slps.support.TLSSocketFactory;
import com.valralix.slps.support.Utility;
import com.valralix.slps.support.Values;
import com.valralix.slps.util.staticdata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves the back, edit, create and favourite views; it tells them apart by comparing
 * the clicked view with the fields bound in intiview.
 */
public class UploadCanteenmenuList extends AppCompatActivity implements View.OnClickListener {
    /**
     * Body of the latest delete reply, written on the background thread in doInBackground and read
     * afterwards in onPostExecute on the UI thread.
     */
    String responseRegistration;
    /**
     * Single spinner shared by every request here; startProDialog keeps it while it is showing, so
     * overlapping calls never stack a second one.
     */
    ProgressDialog progressDialog;
    RelativeLayout rlback;
    TextView tvlistheader, tv_header;
    /**
     * Rows of the current list. GetMenuCanteenList replaces it with a new empty list before each
     * request, so while a load is running this field is empty but the list view still shows the
     * previous adapter's rows.
     */
    ArrayList<UploadCanteenMenuListItem> CanteenMenuListItemsarr;
    Canteenlistadpater canteenlistadpater;
    ListView lv_canteen;
    Button btn_createcanteen, btnedit;
    EditText edtname;
    String strcreatedate = "";
    SqlLiteDbHelper sqlLiteDbHelper;
    /**
     * Read from Intent extras in onCreate: mid is the menu id sent to the document service,
     * menuname chooses operationmenu and title fills the header.
     */
    String mid, menuname, title;
    /**
     * Set to true once a delete reply is a quoted string; nothing in this class sets it back to
     * false.
     */
    Boolean regFlag = false;
    String albumname = "";
    /**
     * Ids of ticked items in the order they were ticked; the delete chain walks it from index 0.
     */
    ArrayList<String> deletearr;
    /**
     * Position in deletearr of the delete currently in flight; reset to 0 before each chain
     * starts.
     */
    int deletepos = 0;
    ImageView imgfav;
    /**
     * Whether the shown menu is a user favourite. The lookup sets it, and a tap flips it at once,
     * before the server has answered.
     */
    Boolean isfavmenu = false;
    /**
     * Label handed to AddNewCanteenMenu; it stays empty when menuname is neither Canteen nor
     * SchoolPolicies.
     */
    String operationmenu = "";
    RelativeLayout rllisttype;
    /**
     * Server id of this menu's favourite record, needed by unreaditem; empty until a lookup match
     * or an add reply fills it.
     */
    String removeunfavid = "";

    @Override
    protected void onResume() {
        super.onResume();
        // The row click handler starts WebActivity from Values.activity, so it must point at this
        // screen while it is visible.
        Values.activity = this;
        // Runs after onCreate and again each time the user comes back from AddNewCanteenMenu or
        // WebActivity, so newly added or removed documents show up without a manual refresh.
        GetMenuCanteenList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uploadcanteenmenulist);
        sqlLiteDbHelper = new SqlLiteDbHelper(UploadCanteenmenuList.this);
        title = getIntent().getStringExtra("title");
        mid = getIntent().getStringExtra("mid");
        menuname = getIntent().getStringExtra("menuname");
        // Stores the selected menu id in Shared under select_mid.
        Shared.setString("select_mid", mid);
        // menuname must be present in the Intent, since equals is called on it here; only these
        // two names set operationmenu and menu_name, and any other name leaves both as they were.
        if (menuname.equals("Canteen")) {
            operationmenu = "Canteen Menu";
            Shared.setString("menu_name", "CREATE NEW CANTEEN MENU");
        } else if (menuname.equals("SchoolPolicies")) {
            operationmenu = "School Policies";
            Shared.setString("menu_name", "CREATE NEW SCHOOL POLICY");
        }
        Log.e("mid", "--->" + mid);
        deletearr = new ArrayList<String>();
        intiview();
    }

    /**
     * Binds the views, writes the titles from staticdata.selectskoolMenu, starts the favourite
     * lookup and attaches the listeners; staticdata.selectskoolMenu must already be set when this
     * screen opens, because getTitle is called on it.
     */
    private void intiview() {
        tv_header = findViewById(R.id.tv_header);
        tv_header.setText(title);
        tvlistheader = findViewById(R.id.tvlistheader);
        rlback = findViewById(R.id.rlback);
        lv_canteen = findViewById(R.id.lv_canteen);
        btn_createcanteen = findViewById(R.id.btn_createcanteen);
        // With a menu title of "Policies", the button reads "CREATE NEW Policies" and the list
        // header reads "List of policies".
        btn_createcanteen.setText("CREATE NEW " + staticdata.selectskoolMenu.getTitle());
        tvlistheader.setText("List of " + staticdata.selectskoolMenu.getTitle().toLowerCase());
        btnedit = findViewById(R.id.btnedit);
        btnedit.setVisibility(View.VISIBLE);
        imgfav = findViewById(R.id.imgfav);
        rllisttype = findViewById(R.id.rllisttype);
        // The lookup is asynchronous, so imgfav keeps the drawable from the layout until the
        // favourites reply arrives.
        checkmenufav();
        btnedit.setOnClickListener(this);
        rlback.setOnClickListener(this);
        btn_createcanteen.setOnClickListener(this);
        rllisttype.setOnClickListener(this);
        lv_canteen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read from the shown adapter, which a failed reload leaves in place.
                staticdata.select_canteenListItems = (UploadCanteenMenuListItem) parent.getItemAtPosition(position);
                // The page title is the part of the file name before the first dot: "menu.v2.pdf"
                // gives "menu", and a name with no dot is kept whole.
                String filename = staticdata.select_canteenListItems.getFileName();
                String[] split = filename.split("\\.");
                if (split != null) {
                    Shared.setString("webPagetitle", split[0] + "");
                } else {
                    Shared.setString("webPagetitle", filename + "");
                }
                // Title and URL reach WebActivity through Shared rather than Intent extras, so
                // both are written before the activity starts.
                Shared.setString("WebUrl", staticdata.select_canteenListItems.getURL());
                Functions.setNextActivity(Values.activity, WebActivity.class);
            }
        });

    }

    /**
     * Checks the user's favourites for the current menu, matched on both its menu id and its
     * placement id.
     */
    private void checkmenufav() {
        getallFavitem(staticdata.selectskoolMenu.getMenuId(), staticdata.selectskoolMenu.getMenu_placement_id());
    }

    /**
     * Fetches the documents of menu mid as a JSON array, turns each element into an
     * UploadCanteenMenuListItem and sets a new adapter on the list. The spinner shows from the
     * request until its success or error callback.
     */
    private void GetMenuCanteenList() {
        CanteenMenuListItemsarr = new ArrayList<UploadCanteenMenuListItem>();
        String URl = "https://services.example/SchoolLineService/api/document/GetMenuDocuments?menuId=" + mid;
        Log.e("CanteenMenuURl", "==>" + URl);
        startProDialog();
        RequestQueue requestQueue;
        // On API 16 to 19 the queue is built on a HurlStack using TLSSocketFactory; if that
        // factory cannot be built, a plain HurlStack takes its place. On other versions Volley's
        // default stack is used.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {

            HurlStack hurlStack = null;
            try {
                // Create a HurlStack which supports TLS v1.2
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e2) {
                e2.printStackTrace();

                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            } catch (NoSuchAlgorithmException e2) {
                e2.printStackTrace();

                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            // A new RequestQueue is made for every call, built on the application context.
            requestQueue = Volley.newRequestQueue(this.getApplicationContext(), hurlStack);
        } else {
            requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // The spinner is dismissed before parsing, so a parse failure below still
                        // clears it.
                        stopProDialog();
                        try {
                            Log.e("canteenmenuresponse", "" + response);
                            // A body that is not a JSON array, or an element lacking Id, MenuId or
                            // IsActive, throws JSONException. Items parsed before that point are
                            // not shown, because the adapter is set only after the loop, and the
                            // old rows stay on screen.
                            JSONArray json = new JSONArray(response);
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject jobj = json.getJSONObject(i);
                                UploadCanteenMenuListItem item = new UploadCanteenMenuListItem();
                                // Id is stored both as id and as itemid; delete mode collects
                                // getItemid.
                                item.setId(jobj.getString("Id"));
                                item.setItemid(jobj.getString("Id"));
                                item.setMenuId(jobj.getString("MenuId"));
                                // Missing CreatedBy, FileName, FileDescription or URL values
                                // become empty strings through optString rather than failing the
                                // parse.
                                item.setCreatedBy(jobj.optString("CreatedBy"));
                                item.setFileName(jobj.optString("FileName"));
                                item.setFileDescription(jobj.optString("FileDescription"));
                                item.setURL(jobj.optString("URL"));
                                // Every freshly loaded row starts unticked.
                                item.setIscheck(false);
                                item.setIsActive(jobj.getString("IsActive"));
                                CanteenMenuListItemsarr.add(item);
                            }
                            // Both branches set a fresh adapter, so an empty reply clears the list
                            // rather than leaving the earlier rows.
                            if (CanteenMenuListItemsarr.size() != 0) {
                                canteenlistadpater = new Canteenlistadpater(UploadCanteenmenuList.this, CanteenMenuListItemsarr);
                                lv_canteen.setAdapter(canteenlistadpater);
                                lv_canteen.invalidateViews();
                            } else {
                                CanteenMenuListItemsarr = new ArrayList<UploadCanteenMenuListItem>();
                                canteenlistadpater = new Canteenlistadpater(UploadCanteenmenuList.this, CanteenMenuListItemsarr);
                                lv_canteen.setAdapter(canteenlistadpater);
                                lv_canteen.invalidateViews();
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        Log.e("Imageupload", "===> " + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error only the spinner is removed; the rows and adapter
                // from before stay in place.
                stopProDialog();
            }
        }) {

            // No form parameters and no extra headers are sent with this GET.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        // This policy replaces the one set just above, so staticdata's timeout and retry count are
        // the values used.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Formats date with the given SimpleDateFormat pattern in the default locale and logs the
     * result.
     */
    private String changedateformat(String pattern, Date date) {
        String result;
        SimpleDateFormat sdf1 = new SimpleDateFormat(pattern);
        result = sdf1.format(date);
        Log.e("strconvertdate", "locale:" + result);
        return result;
    }

    /**
     * A dialog that is already showing is kept, so nested calls make only one spinner. Otherwise a
     * new one is built, non-cancelable so that back presses and outside taps cannot dismiss it
     * while a request runs.
     */
    public void startProDialog() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            return;
        } else if (progressDialog != null) {
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(UploadCanteenmenuList.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading ... please wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * Does nothing unless a dialog is showing; Utility.enableTouch is called only together with a
     * dismiss.
     */
    public void stopProDialog() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
            Utility.enableTouch();
        }
    }

    /**
     * Views are matched by reference against the fields bound in intiview; a click on any other
     * view does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == rlback) {
            finish();
        } else if (view == btnedit) {
            // staticdata.showCanteenchk is the delete-mode switch that the adapter reads for each
            // row. It is static, so its value outlives this instance of the screen.
            if (staticdata.showCanteenchk) {
                btnedit.setText("Edit");
                staticdata.showCanteenchk = false;
                // Leaving delete mode with ticked ids starts the delete chain at index 0; with
                // none ticked the mode is simply left.
                if (deletearr.size() != 0) {
                    startProDialog();
                    deletepos = 0;
                    DeleteCanteen_Api();
                }
            } else {
                btnedit.setText("Delete");
                staticdata.showCanteenchk = true;
            }
            // A new adapter redraws every row with or without checkboxes for the new mode. The
            // ticks survive because they are stored on the items. This is skipped while the list
            // is empty.
            if (CanteenMenuListItemsarr.size() != 0) {
                canteenlistadpater = new Canteenlistadpater(UploadCanteenmenuList.this, CanteenMenuListItemsarr);
                lv_canteen.setAdapter(canteenlistadpater);
                lv_canteen.invalidateViews();
            }
        } else if (view == btn_createcanteen) {
            CreateCanteenMenu();
        } else if (view == rllisttype) {
            // The icon and isfavmenu flip right away. The spinner stays until getallFavitem()
            // answers or the add or remove request fails.
            startProDialog();
            if (isfavmenu) {
                unreaditem(staticdata.selectskoolMenu.getMenu_core_id());
                imgfav.setBackgroundResource(R.drawable.unfav);
                isfavmenu = false;
            } else {
                addreaditem(staticdata.selectskoolMenu.getMenu_core_id());
                imgfav.setBackgroundResource(R.drawable.fav);
                isfavmenu = true;
            }
        }
    }

    /**
     * Fetches the user's favourites and marks this menu as a favourite when an element has both a
     * matching menu_id and a matching placement_id, compared case-insensitively. That element's id
     * is kept in removeunfavid for a later removal. isfavmenu is cleared before the request, so it
     * reads false until the reply arrives.
     */
    private void getallFavitem(final String checkmenuId , final String placement_id) {
        isfavmenu = false;
        // The user is identified by the userId value stored in Shared.
        String URl = "https://api.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/skap_school_menu_favourite&user_id=" + Shared.getString("userId");
        Log.e("GetallreaditemURl", "==>" + URl);
        RequestQueue requestQueue;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {

            HurlStack hurlStack = null;
            try {
                // Create a HurlStack which supports TLS v1.2
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e2) {
                e2.printStackTrace();

                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            } catch (NoSuchAlgorithmException e2) {
                e2.printStackTrace();

                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            requestQueue = Volley.newRequestQueue(this.getApplicationContext(), hurlStack);
        } else {
            requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        try {
                            Log.e("getallreaditemresponse", "" + response);
                            JSONArray json = new JSONArray(response);
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject jobj = json.getJSONObject(i);
                                // When several elements match, the id of the last one is kept.
                                if (checkmenuId.equalsIgnoreCase(jobj.getString("menu_id")) && placement_id.equalsIgnoreCase(jobj.getString("placement_id"))) {
                                    removeunfavid = jobj.getString("id");
                                    isfavmenu = true;
                                    imgfav.setBackgroundResource(R.drawable.fav);
                                }
                            }
                            // The icon is set again after the loop, so with no match it shows the
                            // unfav drawable.
                            if (isfavmenu) {
                                imgfav.setBackgroundResource(R.drawable.fav);
                            } else {
                                imgfav.setBackgroundResource(R.drawable.unfav);
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Adds a favourite for the user with the given menu id and the current menu's placement id,
     * all sent as query parameters.
     */
    public void addreaditem(final String menuId) {
        String URl = "https://api.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/skap_school_menu_favourite/add&user_id=" + Shared.getString("userId") + "&menu_id=" + menuId + "&placement_id=" + staticdata.selectskoolMenu.getMenu_placement_id();
        Log.e("addfavouritemenuURl", "==>" + URl);
        RequestQueue requestQueue;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {

            HurlStack hurlStack = null;
            try {
                // Create a HurlStack which supports TLS v1.2
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e2) {
                e2.printStackTrace();

                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            } catch (NoSuchAlgorithmException e2) {
                e2.printStackTrace();

                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            // This queue is built on the activity rather than on the application context.
            requestQueue = Volley.newRequestQueue(this, hurlStack);
        } else {
            requestQueue = Volley.newRequestQueue(this);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // A quoted body such as "42" has its double quotes stripped, leaving 42.
                        Log.e("getaddreaditemresponse", "" + response);
                        // The reply is the new favourite's id, which a removal sends.
                        removeunfavid = response.replace("\"", "");
                        // This refreshes FavItems after the change.
                        getallFavitem();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the spinner is stopped; the icon and isfavmenu already flipped
                // in onClick stay as they are.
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
                HashMap<String, String> headers = new HashMap<>();
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    public void unreaditem(final String menuId) {
        // The favourite record is removed by removeunfavid, the id found by the lookup in
        // getallFavitem(String, String) or given by an add, not by menu id.
        String URl = "https://api.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/skap_school_menu_favourite/remove&id=" + removeunfavid;
        // The queue setup matches addreaditem, including the HurlStack fallback.
        RequestQueue requestQueue;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {

            HurlStack hurlStack = null;
            try {
                // Create a HurlStack which supports TLS v1.2
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e2) {
                e2.printStackTrace();

                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            } catch (NoSuchAlgorithmException e2) {
                e2.printStackTrace();

                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            requestQueue = Volley.newRequestQueue(this, hurlStack);
        } else {
            requestQueue = Volley.newRequestQueue(this);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        Log.e("getaddreaditemresponse", "" + response);
                        // Success refreshes staticdata.FavItems and ends the spinner through
                        // getallFavitem(); removeunfavid is left holding the removed id.
                        getallFavitem();
                    }
                }, new Response.ErrorListener() {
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
                HashMap<String, String> headers = new HashMap<>();
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Rebuilds staticdata.FavItems from the user's favourites by matching each favourite against
     * staticdata.skoolMenusarr. Its reply also ends the spinner started by a favourite tap.
     */
    private void getallFavitem() {
        // Parallel lists: index j of both holds one favourite's menu_id and placement_id.
        final ArrayList<String> menufavlistarr = new ArrayList<String>();
        final ArrayList<String> menufavplacementarr = new ArrayList<String>();
        // FavItems is emptied before the request and again on the reply, so readers see an empty
        // list until matching has finished.
        staticdata.FavItems = new ArrayList<>();
        String URl = "https://api.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/skap_school_menu_favourite&user_id=" + Shared.getString("userId");
        Log.e("getallfavitemURl", "==>" + URl);
        RequestQueue requestQueue;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {

            HurlStack hurlStack = null;
            try {
                // Create a HurlStack which supports TLS v1.2
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e2) {
                e2.printStackTrace();

                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            } catch (NoSuchAlgorithmException e2) {
                e2.printStackTrace();

                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            requestQueue = Volley.newRequestQueue(this.getApplicationContext(), hurlStack);
        } else {
            requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        stopProDialog();
                        staticdata.FavItems = new ArrayList<>();
                        try {
                            Log.e("getallfavitemresponse", "" + response);
                            JSONArray json = new JSONArray(response);
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject jobj = json.getJSONObject(i);
                                menufavlistarr.add(jobj.getString("menu_id"));
                                menufavplacementarr.add(jobj.getString("placement_id"));
                            }
                            // A favourite with menu_id 7 and placement_id 2 adds every
                            // skoolMenusarr entry whose core id is 7 and whose placement id is 2;
                            // both comparisons are exact and case-sensitive.
                            for (int j = 0; j < menufavlistarr.size(); j++) {
                                for (int k = 0; k < staticdata.skoolMenusarr.size(); k++) {
                                    if (menufavlistarr.get(j).equals(staticdata.skoolMenusarr.get(k).getMenu_core_id())) {
                                        // The placement check guards only the add on the next
                                        // line.
                                        if(menufavplacementarr.get(j).equals(staticdata.skoolMenusarr.get(k).getMenu_placement_id()))
                                        staticdata.FavItems.add(staticdata.skoolMenusarr.get(k));
                                    }
                                }
                            }
                        } catch (JSONException ex) {
                            // A parse failure happens before any matching, so FavItems stays
                            // empty.
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error FavItems stays as the empty list set before the request.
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
                HashMap<String, String> headers = new HashMap<>();
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Each execution deletes the document with id deletearr.get(deletepos) on a background thread.
     * onPostExecute then runs on the UI thread and either starts the next execution or reloads the
     * list.
     */
    class DeleteCanteenService extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog;
        /**
         * HTTP status of this task's request; it starts at 0 and is set only after a response body
         * has been read.
         */
        private int responseCode;

        /**
         * Method codes that makeServiceCall compares against.
         */
        private int GET = 1, POST = 2, DELETE = 3, PUT = 4;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // makeServiceCall catches its own failures and returns the exception's class name
                // instead, so responseRegistration holds text. The catch here covers errors
                // outside that call, such as reading deletearr.
                responseRegistration = makeServiceCall("https://services.example/SchoolLineService/api/document/Delete/" + deletearr.get(deletepos), DELETE, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);
            System.out.println("Response-REG: " + responseRegistration);
            // A failed delete stops the chain at this item: the spinner goes, later ids are not
            // sent, and deletearr and the list stay as they are.
            if (isSuccess(responseRegistration)) {
                // Whether this was the last selected item, read before deletepos moves on.
                boolean last = deletearr.size() - 1 == deletepos;
                // Items are deleted one request at a time; continue with the next selected one
                if (!last) {
                    deletepos++;
                    DeleteCanteen_Api();
                } else {
                    // With three ticked ids, deletes run for positions 0, 1 and 2, and only after
                    // the third does the list reload and deletearr start over empty.
                    GetMenuCanteenList();
                    btnedit.setText("Edit");
                    deletearr = new ArrayList<String>();
                    stopProDialog();
                }
                // A quoted body shows a toast after every delete, while a bare true shows one only
                // after the last delete. Any other body that passed isSuccess is shown in a
                // dialog.
                if (responseRegistration.startsWith("\"") && responseRegistration.endsWith("\"")) {
                    regFlag = true;
                    Log.e("UploadalbumImage", "===>" + responseRegistration);
                    Toast.makeText(UploadCanteenmenuList.this, "Successfully Delete " + staticdata.selectskoolMenu.getTitle(), Toast.LENGTH_LONG).show();
                } else if (responseRegistration.equals("true")) {
                    if (last) {
                        Toast.makeText(UploadCanteenmenuList.this, "Successfully Delete " + staticdata.selectskoolMenu.getTitle(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    createDialog(responseRegistration);
                }
            } else {
                stopProDialog();
            }
        }

        /**
         * Returns true only for status 200 or 201 with a non-null body that isErrorMessage does
         * not flag. Each false path shows exactly one dialog, from isNullResponse, from
         * isErrorMessage or from the raw body.
         */
        public boolean isSuccess(String result) {
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                if (isNullResponse(result))
                    return false;
                else if (isErrorMessage(result))
                    return false;
                return true;
            } else {
                if (isNullResponse(result))
                    return false;
                else if (isErrorMessage(result))
                    return false;
                createDialog(result);
                return false;
            }
        }

        /**
         * Flags a body that contains the text Message or error anywhere, case-sensitive, and shows
         * the extracted value in a dialog; Message is checked first. When ModelState is also
         * present, the text between its first [ and first ] is shown instead, with commas turned
         * into line breaks and double quotes into spaces. ["Name is required","Date is required"]
         * becomes two lines, with spaces trimmed only at the outer ends.
         */
        public boolean isErrorMessage(String msg) {
            if (msg.contains("Message")) {
                String errMsg = JSON.getSingleItem(msg, "Message");
                if (msg.contains("ModelState")) {
                    String model = JSON.getSingleItem(msg, "ModelState");
                    String message = model.substring(model.indexOf("[") + 1, model.indexOf("]"));
                    errMsg = message.replace(',', '\n').replace('"', ' ').trim();
                }
                createDialog(errMsg);
                return true;
            } else if (msg.contains("error")) {
                String errMsg = JSON.getSingleItem(msg, "error");
                createDialog(errMsg);
                return true;
            }
            return false;
        }

        /**
         * A null body is shown as a connection problem and counts as a failure.
         */
        public boolean isNullResponse(String result) {
            if (result == null) {
                createDialog("Unable to process your request, please check your internet connection.");
                return true;
            }
            return false;
        }

        /**
         * Reads the connection body as UTF-8 line by line, adding a line break after each line, so
         * a body of lines a and b comes back as "a\nb\n".
         */
        public String getInputStream(HttpURLConnection conn) throws IOException {
            String Content = "", Line = "";
            InputStream inputStream = conn.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            while ((Line = bufferedReader.readLine()) != null) {
                System.out.println("Line : " + Line);
                Content += Line + "\n";
            }
            bufferedReader.close();
            return Content;
        }

        /**
         * Sends one request with Apache DefaultHttpClient and returns the response body as text.
         * POST, PUT and DELETE carry an Authorization header made of token_type, a space and
         * access_token from Shared; GET carries none. On any exception the return value is the
         * exception's simple class name, such as UnknownHostException.
         */
        public String makeServiceCall(String url, int method, List<NameValuePair> params, String json) {
            String response = "";
            try {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpResponse httpResponse = null;
                // When both params and json are given, params are sent and json is ignored.
                if (method == POST) {
                    HttpPost post = new HttpPost(url);
                    post.setHeader("Authorization", Shared.getString("token_type") + " " + Shared.getString("access_token"));
                    if (params != null) {
                        post.setHeader("Content-Type","application/json;charset=utf-8");
                        post.setEntity(new UrlEncodedFormEntity(params));
                    } else if (json != null) {
                        post.setHeader("Content-Type","application/json;charset=utf-8");
                        post.setEntity(new StringEntity(json));
                    }
                    System.out.println("POST-URL: " + url);
                    httpResponse = client.execute(post);
                } else if (method == PUT) {
                    HttpPut put = new HttpPut(url);
                    put.setHeader("Authorization", Shared.getString("token_type") + " " + Shared.getString("access_token"));
                    if (params != null) {
                        put.setHeader("Content-Type","application/json;charset=utf-8");
                        put.setEntity(new UrlEncodedFormEntity(params));
                    } else if (json != null) {
                        put.setHeader("Content-Type","application/json;charset=utf-8");
                        put.setEntity(new StringEntity(json));
                    }
                    System.out.println("PUT-URL: " + url);
                    httpResponse = client.execute(put);
                } else if (method == GET) {
                    // params are appended as a query string after a question mark, such as
                    // ?a=1&b=2.
                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "utf-8");
                        url += "?" + paramString;
                    }
                    System.out.println("GET-URL: " + url);
                    HttpGet httpGet = new HttpGet(url);
                    httpResponse = client.execute(httpGet);
                } else if (method == DELETE) {
                    // The only call in this class passes null params, so the URL is used as given.
                    HttpDelete delete = null;
                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "UTF-8");
                        delete = new HttpDelete(url + paramString);
                    } else {
                        delete = new HttpDelete(url);
                    }
                    delete.setHeader("Authorization", Shared.getString("token_type") + " " + Shared.getString("access_token"));
                    System.out.println("DELETE-URL: " + url);
                    httpResponse = client.execute(delete);
                }
                // The body is read before the status, so a failure while reading leaves
                // responseCode at 0. A method code outside the four above leaves httpResponse
                // null, and the resulting exception's name is returned.
                response = EntityUtils.toString(httpResponse.getEntity());
                responseCode = httpResponse.getStatusLine().getStatusCode();
                Log.e("JsonCode",""+responseCode);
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
    }

    /**
     * Starts one DeleteCanteenService. On Honeycomb and later it runs on the thread pool executor
     * instead of the default serial one.
     */
    public void DeleteCanteen_Api() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new DeleteCanteenService().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            new DeleteCanteenService().execute();
        }
    }

    /**
     * Opens AddNewCanteenMenu with operationmenu as an extra; when the user comes back, onResume
     * reloads the list.
     */
    private void CreateCanteenMenu() {
        Intent i = new Intent(UploadCanteenmenuList.this, AddNewCanteenMenu.class);
        i.putExtra("operationmenu", "" + operationmenu);
        startActivity(i);
    }

    /**
     * Shows message under the current header title with one OK button, which calls cancel only
     * while regFlag is false.
     */
    public void createDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(UploadCanteenmenuList.this);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(tv_header.getText().toString());
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!regFlag)
                    dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Adapter over the list passed to its constructor. Its own CanteenMenuListItemsarr field hides
     * the activity field of the same name, so rows keep pointing at the list given at construction
     * even after the activity replaces its field.
     */
    public class Canteenlistadpater extends BaseAdapter {
        private LayoutInflater l_Inflater;
        Context context;

        int type;
        public ArrayList<UploadCanteenMenuListItem> CanteenMenuListItemsarr;

        public Canteenlistadpater(Context context, ArrayList<UploadCanteenMenuListItem> CanteenMenuItemsarr) {
            this.context = context;
            this.CanteenMenuListItemsarr = CanteenMenuItemsarr;
            l_Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return CanteenMenuListItemsarr.size();
        }

        public Object getItem(int position) {
            return CanteenMenuListItemsarr.get(position);
        }

        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        public class ViewHolder {
            TextView tv_filedesc, tv_filename;
            CheckBox chkalbum;
            ImageView imginfo;
        }

        /**
         * One holder field is shared by all rows and is reassigned at the start of each getView
         * call before it is used.
         */
        ViewHolder holder;

        /**
         * Reuses convertView through its tagged ViewHolder. Delete mode decides whether the
         * checkbox or the info icon is shown, and the tick is read from the item on every bind, so
         * a recycled row never keeps a tick from another item.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = l_Inflater.inflate(R.layout.row_canteenlist, null);
                holder.tv_filedesc = convertView.findViewById(R.id.tv_filedesc);
                holder.tv_filename = convertView.findViewById(R.id.tv_filename);
                holder.chkalbum = convertView.findViewById(R.id.chkalbum);
                holder.imginfo = convertView.findViewById(R.id.imginfo);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (staticdata.showCanteenchk) {
                holder.chkalbum.setVisibility(View.VISIBLE);
                holder.imginfo.setVisibility(View.GONE);
            } else {
                holder.chkalbum.setVisibility(View.GONE);
                holder.imginfo.setVisibility(View.VISIBLE);
            }
            final UploadCanteenMenuListItem UploadCanteenMenuListItem = CanteenMenuListItemsarr.get(position);
            holder.tv_filename.setText(UploadCanteenMenuListItem.getFileName());
            holder.tv_filedesc.setText(UploadCanteenMenuListItem.getFileDescription());

            if (CanteenMenuListItemsarr.get(position).getIscheck()) {
                holder.chkalbum.setChecked(true);
            } else {
                holder.chkalbum.setChecked(false);
            }
            // The listener is set again on every bind, so a recycled checkbox acts on its current
            // position. Ticking adds the item id to deletearr, and unticking removes it through
            // deletefromarr.
            holder.chkalbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UploadCanteenMenuListItem.getIscheck()) {
                        CanteenMenuListItemsarr.get(position).setIscheck(false);
                        deletefromarr(CanteenMenuListItemsarr.get(position).getItemid());
                    } else {
                        CanteenMenuListItemsarr.get(position).setIscheck(true);
                        deletearr.add(CanteenMenuListItemsarr.get(position).getItemid());
                    }
                }
            });
            return convertView;
        }

        /**
         * Removes entries equal to itemid from deletearr, compared with equals.
         */
        private void deletefromarr(String itemid) {
            for (int p = 0; p < deletearr.size(); p++) {
                if (itemid.equals(deletearr.get(p)))
                    deletearr.remove(p);
            }
        }
    }

}
