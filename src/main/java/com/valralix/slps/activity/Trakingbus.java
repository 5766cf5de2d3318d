/*
 * Shows a bus route and the driver's live position on a Google map, for the route id and trip id
 * passed in the Intent. Once the map is ready, a background task fetches the route. Its stops
 * become markers, and the Directions API is asked for one driving segment per pair of consecutive
 * stops, each request sent from the reply to the one before, with the decoded paths drawn in grey.
 * After the last segment a polling loop starts: GetLocation fetches the trip's reported points,
 * the first reply draws the whole trail and, once, a path from the driver to the first stop, and
 * each later reply moves the driver marker and extends the trail. A drawn trail, an empty reply or
 * a failed reply each ask for the next fetch, gated by callDriverLocationWS, getLocation and the
 * paused flag that onPause and onResume set. Nearly all state lives in activity fields that the
 * main-thread callbacks share, including the decoder's working variables.
 */
package com.valralix.slps.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.GeoApiContext;
import com.valralix.slps.Comman.CircleImageView;
import com.valralix.slps.Model.locationitem;
import com.valralix.slps.R;
import com.valralix.slps.shared.Shared;
import com.valralix.slps.support.Alerts;
import com.valralix.slps.support.Domain;
import com.valralix.slps.support.Functions;
import com.valralix.slps.support.TLSSocketFactory;
import com.valralix.slps.support.Values;
import com.valralix.slps.util.staticdata;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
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

/**
 * Implements the map-ready callback that starts all loading, and the click listener for the three
 * map type buttons. Volley listeners and the Handler retry run on the main thread, so only the
 * doInBackground methods of the AsyncTasks run elsewhere.
 */
public class Trakingbus extends AppCompatActivity implements OnMapReadyCallback,View.OnClickListener {


    /**
     * Request code that onActivityResult checks for.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    Button btnstandard;
    Button btnsatellite;
    Button btnhybrid;
    private GoogleMap mMap;
    /**
     * Raw body of the latest location fetch. GetLocation writes it on its worker thread and reads
     * it in onPostExecute; the route and school tasks declare their own response fields, which
     * hide this one inside them.
     */
    private String response;
    private String mLastUpdateTime;
    String TAG = "Location";
    // location updates interval - 10 sec
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    // fastest updates interval - 5 sec
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    /**
     * Stays null until a canceled settings result sets it to false.
     */
    private Boolean mRequestingLocationUpdates;
    /**
     * Holds the stop marker added last; each new stop marker replaces it in this field, while all
     * of them stay on the map.
     */
    Marker marker ;
    /**
     * polyline holds the latest grey stop segment, polyline3 the driver-to-first-stop path and
     * polyline2 the latest trail. A non-null polyline2 is what lets a later location reply redraw
     * the trail and ask for the next poll.
     */
    Polyline polyline,cur_Polyline,polyline2,polyline3;
    /**
     * Grey stop segments collect in options. options2 (trail) and options3 (path to the first
     * stop) are created only when the segment chain ends. Each keeps every point ever added to it,
     * so each addPolyline call draws all points so far as a new line.
     */
    PolylineOptions options, options2, options3;
    /**
     * Points decoded by the most recent decodePoly call.
     */
    List<LatLng> poly;
    PolylineOptions polylineOptions, currentpolylineOptions;
    /**
     * p is the last decoded point; firstlaton and secondlaton are the driver's first known
     * position and the first stop, passed to checkNear50KM.
     */
    LatLng p, firstlaton, secondlaton;
    String select_RouteType;
    /**
     * Stop positions in server order; index i here matches index i of markerinfo and the marker
     * tag route-i.
     */
    List<LatLng> latLngarr;

    /**
     * PI/180, so a degree value times this gives radians.
     */
    static double PI_RAD = Math.PI / 180.0;

    private SupportMapFragment googleMapView ;

    /**
     * One map per stop, holding its display name under title and its pick or drop time under time;
     * the info window adapter reads it by stop index.
     */
    ArrayList<Map<String, String>> markerinfo;
    ProgressDialog progressDialog;
    CustomInfoWindowGoogleMap customInfoWindow ;
    RelativeLayout rlheader;
    CircleImageView imgdriver;
    Marker drivermarker;
    /**
     * drivermarkeroption is set only on the first non-empty location reply, so drivermarker is
     * added once and then only moved.
     */
    MarkerOptions drivermarkeroption;
    TextView tvname,tvdorppickname,tvid,tvschoolname,tvlastupdate;
    /**
     * startlat1 and startlong1 hold the point being turned into a LatLng during location parsing;
     * curlat and curlng start at 0.0.
     */
    Double startlat1,startlong1,driverlat,driverlon,curlat=0.0,curlng=0.0;

    /**
     * strpolilineurl is the Directions request for the current stop segment and polilineurl the
     * one from the driver to the first stop; firstlatlng and secondlatlng hold their origin and
     * destination as lat,lng text.
     */
    String strpolilineurl,firstlatlng="",secondlatlng="",polilineurl;
    GeoApiContext geoApiContext;
    String schoolid = "",title="",trakingid="",tripid="";
    /**
     * Fetch gate. GetLocationService clears it while a fetch runs, and each path that wants
     * another fetch sets it back to true just before calling CallDriverLocation.
     */
    Boolean callDriverLocationWS=true;
    // While the screen is paused no fetch starts; one that falls due then waits for onResume.
    boolean paused = false, fetchwaiting = false;
    /**
     * Time text of the newest point on this trip. It is cleared at the start of each location
     * reply, and while empty the label falls back to the screen's open time.
     */
    String IdentifiedAt="";
    /**
     * Same pattern as the label written in initview; used for the fallback time.
     */
    DateFormat formatterIdentifiedAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Set once in onCreate, before initview formats it; the fallback label keeps showing this
     * moment.
     */
    Date todaydate;
    /**
     * Index of the origin stop of the segment being fetched; the destination is routestop + 1.
     */
    int routestop=0;
    Boolean drawallroute = false;
    /**
     * Points from the current fetch only. GetLocationService replaces this list before each fetch,
     * while staticdata.locationitemsarr keeps every point since onCreate.
     */
    public ArrayList<locationitem> newlocationitemsarr;
    locationitem locationitem;
    /**
     * Running or finished location task. GetLocationService starts a new one only while this is
     * null, so every path that polls again clears it first.
     */
    GetLocation getLocation;
    JSONObject lastlocationjobj;
    /**
     * lastlocationjjarr is the parsed reply; in the first-load loop jobj ends on its last entry,
     * which is then read for TripId and IdentifiedAt.
     */
    JSONArray lastlocationjjarr;
    int lastpos;
    JSONObject jobj;
    LatLng latLng;
    /**
     * Trail points handed to drawRoute in mode 2: every point on the first load and only the
     * newest afterwards, since options2 already holds the older ones.
     */
    List<LatLng> driverpoints;
    int c_newloc = 0;
    /**
     * True until the first non-empty location reply, which alone asks for the driver-to-first-stop
     * path.
     */
    Boolean isfirsttime = true;

    /**
     * Hints the VM to collect garbage, then closes the screen without calling super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        System.gc();
        finish();
    }

    /**
     * Order matters here. todaydate must exist before initview formats it, and Values.activity
     * must be set before the map becomes ready, because startProDialog builds its dialog on that
     * activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skoolbustraking);
        // This list is static, so it is reset for each new screen; GetLocation treats an empty
        // list as the first reply.
        staticdata.locationitemsarr = new ArrayList<locationitem>();
        todaydate = new Date();
        initview();
        Values.activity = this;

        googleMapView = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later and starts the route fetch, so no network call begins before the
        // map exists.
        googleMapView.getMapAsync(this);

        tvname = findViewById(R.id.tvname);
        tvdorppickname = findViewById(R.id.tvdorppickname);
        tvid = findViewById(R.id.tvid);
        rlheader = findViewById(R.id.rlheader);

        btnstandard = findViewById(R.id.btnstandard);
        btnsatellite = findViewById(R.id.btnsatellite);
        btnhybrid = findViewById(R.id.btnhybrid);
        btnstandard.setOnClickListener(this);
        btnsatellite.setOnClickListener(this);
        btnhybrid.setOnClickListener(this);

    }

    /**
     * Spherical law of cosines: acos of the sum gives the central angle in radians, 180/PI turns
     * it into degrees, and the result is then multiplied by 60, 1.1515 and 1000. For two points on
     * the equator one degree of longitude apart, the angle is 1 degree and the result is 60 ×
     * 1.1515 × 1000 = 69090.
     */
    private double distance_in_meter(double lat1, double lng1, double lat2, double lng2) {
        double lat1rad = deg2rad(lat1);
        double lat2rad = deg2rad(lat2);

        double meter = Math.acos( Math.sin(lat1rad) * Math.sin(lat2rad) + Math.cos(lat1rad) * Math.cos(lat2rad) * Math.cos(deg2rad(lng1 - lng2)) ) * 180 /Math.PI * 60 * 1.1515 * 1000;

        return meter;
    }

    /**
     * Reads the three Intent extras. id becomes the route request's id parameter, and tripid is
     * sent with every location fetch and compared with each point's TripId; a missing extra leaves
     * its field null.
     */
    private void initview() {
        tvschoolname = findViewById(R.id.tvschoolname);
        imgdriver = findViewById(R.id.imgdriver);
        tvlastupdate = findViewById(R.id.tvlastupdate);

        String dateformate = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(dateformate);
        IdentifiedAt = sdf.format(todaydate);
        tvlastupdate.setText("Last Updated On " + IdentifiedAt);

        title = getIntent().getStringExtra("title");
        trakingid = getIntent().getStringExtra("id");
        tripid = getIntent().getStringExtra("tripid");
    }

    /**
     * All map setup happens here because every later step draws on mMap. The grey options for the
     * stop segments are created before the route task starts, since the first segment reply adds
     * points to them.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.setIndoorEnabled(false);
        // When no dialog exists yet, this call only builds it.
        startProDialog();

        options = new PolylineOptions().width(8).color(Color.parseColor("#99919191")).geodesic(true);

        getGetRouteWebService();

        customInfoWindow = new CustomInfoWindowGoogleMap(Trakingbus.this);
        mMap.setInfoWindowAdapter(customInfoWindow);
    }

    /**
     * When no dialog exists, this builds one on Values.activity without showing it; show() runs
     * only on a call that finds a dialog already built and hidden. The dialog cannot be canceled,
     * so stopProDialog is the one place that dismisses it.
     */
    public void startProDialog() {
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(Values.activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait for some time");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
        }
        else
        {
            if (!progressDialog.isShowing())
                progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so callers need no checks of
     * their own.
     */
    public void stopProDialog() {
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        if (v==btnstandard){
            selectmaptype(btnstandard,1);

        } else if (v==btnsatellite){
            selectmaptype(btnsatellite,2);

        } else if (v==btnhybrid){
            selectmaptype(btnhybrid,3);
        }
    }

    /**
     * Resets all three buttons to the plain style, then highlights b. Before the map is ready, or
     * for a code other than 1 to 3, only the buttons change.
     */
    private void selectmaptype(Button b, int i) {

        btnstandard.setBackgroundResource(R.drawable.white_rcorner_bg);
        btnstandard.setTextColor(getResources().getColor(R.color.c_white));

        btnsatellite.setBackgroundResource(R.drawable.white_rcorner_bg);
        btnsatellite.setTextColor(getResources().getColor(R.color.c_white));

        btnhybrid.setBackgroundResource(R.drawable.white_rcorner_bg);
        btnhybrid.setTextColor(getResources().getColor(R.color.c_white));

        b.setBackgroundResource(R.drawable.org_rcorner_bg);
        b.setTextColor(getResources().getColor(R.color.alltheamcolor));

        if (mMap!=null){
            if (i==1){
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            } else if (i==2){
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else if (i==3){
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
        }
    }

    /**
     * Prepares one location fetch: a fresh newlocationitemsarr for the reply and a closed gate, so
     * CallDriverLocation cannot start a second fetch meanwhile. A task starts only when
     * getLocation is null; otherwise the gate stays closed until a path that polls again reopens
     * it.
     */
    public void GetLocationService() {
        c_newloc = 0;
        if (newlocationitemsarr!=null){
            newlocationitemsarr=null;
        }
        newlocationitemsarr = new ArrayList<locationitem>();
        callDriverLocationWS = false;
        if (getLocation == null) {
            getLocation = new GetLocation();

            // From Honeycomb on, plain execute() runs AsyncTasks one at a time, so the pool
            // executor lets this task run without waiting behind the others.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                getLocation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        (Void[]) null);

            } else {
                getLocation.execute();
            }

        }
    }

    /**
     * Starts the route task, using the same executor choice as GetLocationService.
     */
    public void getGetRouteWebService() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            new GetRouteWebService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    (Void[]) null);
        } else {
            new GetRouteWebService().execute();
        }
    }

    /**
     * Asks the Directions API for the driving route from the driver's latest point to the first
     * stop, and decides what to draw from legs[0].distance.value, which the API gives in meters.
     * Above 50, as with 1200, the route is decoded and drawn before the trail. At 50 or less, as
     * with 30, only the trail is drawn. Either way, drawRoute in mode 2 then asks for the next
     * poll. A reply that fails to parse ends in the catch, where nothing is drawn and no poll is
     * requested.
     */
    private void checkNear50KM(final String polilineurl, final Boolean isnewpos,final LatLng firstlaton, final LatLng secondlaton) {

        // Devices from Jelly Bean to KitKat get a queue built on TLSSocketFactory, and the log
        // text refers to TLS v1.2. If building it throws, the plain HurlStack is used. Every call
        // creates a new RequestQueue and replaces the field, stopping the one before.
        // Each request is sent from the reply to the one before, so the previous queue is done
        // and is stopped before a new one replaces it.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN
                && Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                mRequestQueue = Volley.newRequestQueue(this.getApplicationContext(),
                        new HurlStack(null, new TLSSocketFactory()));
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                mRequestQueue = Volley.newRequestQueue(this.getApplicationContext(),
                        new HurlStack());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                mRequestQueue = Volley.newRequestQueue(this.getApplicationContext(),
                        new HurlStack());
            }
        } else {
            mRequestQueue = Volley.newRequestQueue(this.getApplicationContext());
        }

        // mRequestQueue and stringRequest are fields shared with getroutepolilinedata. The two do
        // not overlap here, because this request is made only after the segment chain has ended.
        stringRequest = new StringRequest(Request.Method.GET, polilineurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jobj = new JSONObject(response);
                            // A refused request draws only the trail, as an empty routes array
                            // does, so the polling goes on.
                            if (jobj.has("error_message")){
                                drawRoute(driverpoints, 2);
                            } else {
                                JSONArray jarrroute = jobj.getJSONArray("routes");
                                if (jarrroute.length() != 0){
                                    JSONObject jolroute = jarrroute.getJSONObject(0);
                                    JSONObject jocoordinates = jolroute.getJSONObject("overview_polyline");
                                    JSONArray jarrlegs  = jolroute.getJSONArray("legs");
                                    if (jarrlegs!=null){
                                        JSONObject jolregs = jarrlegs.getJSONObject(0);
                                        if (jolregs!=null){
                                            JSONObject jodistace = jolregs.getJSONObject("distance");
                                            if (jodistace!=null){
                                                // Length of the first leg, in meters.
                                                int meter = jodistace.getInt("value");
                                                if (meter > 50){
                                                    String strpolidata = jocoordinates.getString("points");
                                                    // Mode 3 draws the path, and through its nested
                                                    // mode-2 call also the trail and the next poll.
                                                    decodePoly(strpolidata,3);
                                                } else {
                                                    drawRoute(driverpoints, 2);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    drawRoute(driverpoints, 2);
                                }
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() { @Override
        public void onErrorResponse(VolleyError error){
            // A failed request draws only the trail too, so the polling goes on.
            drawRoute(driverpoints, 2);
        }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                return param;
            }
        };
        // Timeout and retry count come from staticdata; the backoff multiplier is Volley's
        // default.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);

    }

    /**
     * Fetches one stop-to-stop segment, and from its reply the next one, so segments arrive and
     * are drawn in stop order. With 4 stops the chain asks for 0→1; routestop then becomes 1 for
     * 1→2 and 2 for 2→3. After that reply, 2 < 4 − 2 fails and tracking begins. isnewpos is only
     * passed on to the retry.
     */
    private void getroutepolilinedata(final String polilineurl, final Boolean isnewpos) {

        // Each request is sent from the reply to the one before, so the previous queue is done
        // and is stopped before a new one replaces it.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN
                && Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                mRequestQueue = Volley.newRequestQueue(this.getApplicationContext(),
                        new HurlStack(null, new TLSSocketFactory()));
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                mRequestQueue = Volley.newRequestQueue(this.getApplicationContext(),
                        new HurlStack());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                mRequestQueue = Volley.newRequestQueue(this.getApplicationContext(),
                        new HurlStack());
            }
        } else {
            mRequestQueue = Volley.newRequestQueue(this.getApplicationContext());
        }

        stringRequest = new StringRequest(Request.Method.GET, polilineurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jobj = new JSONObject(response);
                            // A reply with error_message (a refused key or a spent quota) leaves
                            // this segment undrawn, and the chain goes on with the next one.
                            if (!jobj.has("error_message")){
                                JSONArray jarrroute = jobj.getJSONArray("routes");
                                // The reply must contain at least one route: with an empty routes
                                // array, getJSONObject(0) throws and the catch below ends the
                                // chain before tracking starts.
                                JSONObject jolroute = jarrroute.getJSONObject(0);
                                JSONObject jocoordinates = jolroute.getJSONObject("overview_polyline");
                                String strpolidata = jocoordinates.getString("points");
                                // Mode 1 adds the points to the grey options and draws them, and
                                // it requests no poll.
                                decodePoly(strpolidata,1);
                            }
                            // The chain moves on while a segment beyond the current one remains.
                            if (routestop < latLngarr.size() - 2){
                                routestop++;
                                firstlatlng = latLngarr.get(routestop).latitude + "," + latLngarr.get(routestop).longitude;
                                secondlatlng = latLngarr.get(routestop+1).latitude + "," + latLngarr.get(routestop+1).longitude;
                                strpolilineurl = "https://maps.googleapis.com/maps/api/directions/json?origin="+firstlatlng+"&destination="+secondlatlng+"&mode=driving&key=YOUR_API_KEY";
                                getroutepolilinedata(strpolilineurl,true);
                                drawallroute = true;
                            } else {
                                // The last segment is drawn, so tracking starts here, also for
                                // a route with only two stops.
                                drawallroute = true;
                                if (drawallroute){
                                    callDriverLocationWS = true;
                                    // The trail and driver-path styles must exist before the first
                                    // location reply draws with them, so they are created just
                                    // before polling starts.
                                    options2 = new PolylineOptions().width(8).color(Color.parseColor("#990000ff")).geodesic(true);
                                    options3 = new PolylineOptions().width(8).color(Color.parseColor("#99000000")).geodesic(true);
                                    // Cleared so that GetLocationService can create a new task.
                                    getLocation = null;
                                    CallDriverLocation();
                                }
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() { @Override
        public void onErrorResponse(VolleyError error){
            // A segment that could not be fetched is asked for again a little later while the
            // screen is open, so the route and the tracking after it still come.
            new Handler().postDelayed(new Runnable() {
                // The Handler was created on the main thread inside this listener, so the retry
                // also runs there.
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed()) {
                        getroutepolilinedata(polilineurl, isnewpos);
                    }
                }
            }, 5000);
        }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                return param;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);
    }

    /**
     * Shows the default profile picture first and replaces it only when the Base64 text decodes
     * into a bitmap. Empty text, or bytes that BitmapFactory cannot read, leave the default in
     * place.
     */
    private void SetDriverImage(String driverimage) {
        imgdriver.setImageResource(R.drawable.profile);
        if (!driverimage.equals("")) {
            byte[] imageByteArray = Base64.decode(driverimage, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageByteArray, 0,
                    imageByteArray.length);
            if (bitmap != null) {
                imgdriver.setImageBitmap(bitmap);
            }
        } else {
            imgdriver.setImageResource(R.drawable.profile);
        }
    }

    /**
     * Shows the school name stored in Shared under loginschoolname.
     */
    private void getSchoolDetail(String schoolid) {
        tvschoolname.setText("" + Shared.getString("loginschoolname"));
    }

    /**
     * Turns the route reply into stop markers and starts the segment chain at stop 0. Each stop
     * stores its name, plus its PickTime for a Pickup route or its DropTime otherwise, in
     * markerinfo at the same index as its LatLng. A missing Latitude or Longitude throws, and the
     * catch then skips the markers and the chain.
     */
    private void getLatLngRoute(String response) {
        routestop = 0;
        latLngarr = new ArrayList<>();
        markerinfo = new ArrayList<>();
        try {
            JSONObject respons = new JSONObject(response);
            String RouteType = respons.getString("RouteType");
            JSONArray routestops = respons.getJSONArray("RouteStops");
            if (routestops.length() != 0){
                LatLng latlng;
                for (int i = 0; i < routestops.length(); i++){
                    JSONObject jojson = routestops.getJSONObject(i);
                    if (RouteType.equals("Pickup")){
                        Map<String, String> elemInfo= new HashMap<String, String>();
                        elemInfo.put("title",jojson.optString("StopDisplayName"));
                        elemInfo.put("time",jojson.optString("PickTime"));
                        markerinfo.add(elemInfo);
                    } else {
                        Map<String, String> elemInfo= new HashMap<String, String>();
                        elemInfo.put("title",jojson.optString("StopDisplayName"));
                        elemInfo.put("time",jojson.optString("DropTime"));
                        markerinfo.add(elemInfo);
                    }
                    latlng = new LatLng(jojson.getDouble("Latitude"),jojson.getDouble("Longitude"));
                    latLngarr.add(latlng);
                }
                if (latLngarr.size() != 0){
                    // The first stop gets a green marker, middle stops blue and the last red. With
                    // a single stop, its one marker is red and no segment is requested, because
                    // the chain needs two stops.
                    for (int i = 0 ; i< latLngarr.size ();i++ ) {
                        if (i == 0) {
                            // The camera jumps to the first stop, then animates to zoom level 15.
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLngarr.get(0)));
                            CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
                            mMap.animateCamera(zoom);
                        }
                        if (i!=latLngarr.size()-1){
                            if (i==0){
                                marker = mMap.addMarker(new MarkerOptions()
                                        .position(latLngarr.get(i))
                                        .title("Marker")
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_greenmarker)));
                            } else {
                                marker = mMap.addMarker(new MarkerOptions()
                                        .position(latLngarr.get(i))
                                        .title("Marker")
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_bluemarker)));
                            }
                        } else {
                            marker = mMap.addMarker(new MarkerOptions()
                                    .position(latLngarr.get(i))
                                    .title("Marker")
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_redmarker)));
                        }
                        // The tag route-i lets the info window find the stop's entry in
                        // markerinfo.
                        marker.setTag("route-" + i);
                    }

                    if (latLngarr.size()>1){
                        firstlatlng = latLngarr.get(routestop).latitude + "," + latLngarr.get(routestop).longitude;
                        secondlatlng = latLngarr.get(routestop+1).latitude + "," + latLngarr.get(routestop+1).longitude;
                        strpolilineurl = "https://maps.googleapis.com/maps/api/directions/json?origin="+firstlatlng+"&destination="+secondlatlng+"&mode=driving&key=YOUR_API_KEY";
                        getroutepolilinedata(strpolilineurl,true);
                    }
                }
            } else {
                // A route with no stops only hides the loading dialog.
                stopProDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every poll goes through here. Nothing happens while the gate is closed or the screen is
     * closing. While the screen is paused, the request is saved in fetchwaiting and onResume
     * repeats it. Without a connection a message is shown and no later fetch is scheduled from
     * here.
     */
    private void CallDriverLocation() {
        if (callDriverLocationWS && !isFinishing() && !isDestroyed()) {
            if (paused) {
                fetchwaiting = true;
                return;
            }
            Log.e("calldriverlocation", "true");
            if (Functions.checkInternetConenction(Values.activity)){
                GetLocationService();
            } else {
                Functions.showmsg(Trakingbus.this);
            }
        }
    }

    /**
     * Builds the info window body for both kinds of marker, told apart by tag: cur for the driver
     * and route-N for stop N. Every marker this class adds gets a tag, which getInfoContents needs
     * because it calls toString on it.
     */
    public class CustomInfoWindowGoogleMap implements GoogleMap.InfoWindowAdapter {

        private Context context;

        public CustomInfoWindowGoogleMap(Context ctx){
            context = ctx;
        }


        /**
         * Returning null keeps the map's default window frame and asks getInfoContents for the
         * body.
         */
        public View getInfoWindow(Marker marker){return null;}

        @Override
        public View getInfoContents(Marker marker) {

            View view = ((Activity)context).getLayoutInflater()
                    .inflate(R.layout.map_custom_infowindow, null);

            final TextView tv_title =  view.findViewById(R.id.tv_title);
            final TextView tv_time =  view.findViewById(R.id.tv_time);
            ImageView imgmarkericon = view.findViewById(R.id.imgmarkericon);
            String tag = marker.getTag().toString();

            if (tag.equals("cur")){
                imgmarkericon.setBackgroundResource(R.drawable.ic_driverlocation);
                tv_time.setVisibility(View.GONE);
                tv_title.setText("Driver Location");

            } else {
                tv_time.setVisibility(View.VISIBLE);
                // For the tag route-3, split gives route and 3, so pos is 3 and entry 3 of
                // markerinfo supplies the title and time.
                String[] routeposi = tag.split("-");
                int pos = Integer.parseInt(routeposi[1]);
                tv_title.setText(markerinfo.get(pos).get("title"));
                tv_time.setText(markerinfo.get(pos).get("time"));

                // Index 0 and the last index get start and end icons; the other stops get the stop
                // icon without a change to its visibility.
                if (pos == 0){
                    imgmarkericon.setVisibility(View.VISIBLE);
                    imgmarkericon.setBackgroundResource(R.drawable.ic_startpoint);
                } else if (pos == markerinfo.size()-1){
                    imgmarkericon.setVisibility(View.VISIBLE);
                    imgmarkericon.setBackgroundResource(R.drawable.ic_endpoint);
                } else {
                    imgmarkericon.setBackgroundResource(R.drawable.ic_driver_stop);
                }
            }
            return view;
        }
    }

    /**
     * Fetches the school for schoolid with a GET and, on success, shows the header and the
     * SchoolName from the reply.
     */
    class GetSchoolDetailWebService extends AsyncTask<Void, Void, Void> {
        private static final int GET = 1;
        private static final int POST = 2;
        private static final int DELETE = 3;

        private ProgressDialog progressDialog;
        private int responseCode;
        private String response;

        private String URL_GetSchool = "https://api.example/SchoolLineService/api/School/GetSchool";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            response = makeServiceCall(URL_GetSchool, GET, getSchool(), null);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (Alerts.isSuccess(responseCode, response)) {
                rlheader.setVisibility(View.VISIBLE);
                try {
                    JSONObject jobj = new JSONObject(response);

                    tvschoolname.setText("" + jobj.getString("SchoolName"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public List<NameValuePair> getSchool()
        {
            List<NameValuePair> list = new ArrayList<NameValuePair>();

            // The school id is sent as the schoolId query parameter.
            list.add(new BasicNameValuePair("schoolId", schoolid));

            return list;
        }

        /**
         * Runs one blocking request on the calling thread and returns the body; responseCode is
         * set only when a reply arrives. POST sends params form-encoded, or else data as is, under
         * a JSON content type. GET appends ?params, and DELETE appends the encoded params right
         * after the url. Any exception leaves processed false, so the finally block replaces the
         * exception's class name with the fixed connection message. A method other than 1, 2 or 3
         * leaves httpResponse null and ends the same way.
         */
        public String makeServiceCall(String url, int method, List<NameValuePair> params, String data)
        {
            boolean processed = false;
            try
            {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpEntity httpEntity = null;
                HttpResponse httpResponse = null;

                if (method == POST)
                {
                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                    if (params != null)
                    {
                        httpPost.setEntity(new UrlEncodedFormEntity(params));
                    }
                    else if (data != null)
                    {
                        StringEntity se = new StringEntity(data);
                        httpPost.setEntity(se);
                    }
                    System.out.println("POSTING-URL: " + url);
                    httpResponse = httpClient.execute(httpPost);
                }
                else if (method == GET)
                {
                    String paramString = "";
                    if (params != null)
                    {
                        paramString = URLEncodedUtils.format(params, "utf-8");
                        url += "?" + paramString;
                    }
                    System.out.println("GET-URL: " + url);

                    HttpGet httpGet = new HttpGet(url);
                    httpResponse = httpClient.execute(httpGet);
                }
                else if (method == DELETE)
                {
                    HttpDelete httpDelete = null;

                    if (params != null)
                    {
                        String paramString = URLEncodedUtils.format(params, "UTF-8");
                        httpDelete = new HttpDelete(url + paramString);
                    }
                    else
                    {
                        httpDelete = new HttpDelete(url);
                    }

                    System.out.println("DELETE-URL: " + url);
                    httpResponse = httpClient.execute(httpDelete);
                }

                httpEntity = httpResponse.getEntity();
                response = EntityUtils.toString(httpEntity);
                responseCode = httpResponse.getStatusLine().getStatusCode();
                processed = true;
            }
            catch (UnsupportedEncodingException e)
            {
                response = e.getClass().getSimpleName();
            }
            catch (UnknownHostException e)
            {
                response = e.getClass().getSimpleName();
            }
            catch (ClientProtocolException e)
            {
                response = e.getClass().getSimpleName();
            }
            catch (IOException e)
            {
                response = e.getClass().getSimpleName();
            }
            catch (Exception e)
            {
                response = e.getClass().getSimpleName();
            }
            finally
            {
                if (!processed)
                {
                    response = "Unable to process your request, please check your internet connection.";
                }
            }

            return response;
        }
    }

    /**
     * Fetches the route for trakingid on a worker thread. On a 200 reply it fills the header with
     * the pickup driver, route name, image and vehicle number, then draws the stops and starts the
     * segment chain.
     */
    class GetRouteWebService extends AsyncTask<Void, Void, Void> {
        private static final int GET = 1;
        private static final int POST = 2;
        private static final int DELETE = 3;

        private ProgressDialog progressDialog;
        private int responseCode;
        private String response;

        private String URL_GetRoute = Domain.GetRoute;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            response = makeServiceCall(URL_GetRoute, GET, getrouteparam(), null);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (Alerts.isSuccess(responseCode, response)) {

                if (responseCode == HttpURLConnection.HTTP_OK){
                    try {
                        JSONObject jobj = new JSONObject(response);

                        // only the pickup route details are shown
                        String RouteType = "Pickup";
                        if (RouteType.equals("Pickup")) {

                            tvname = findViewById(R.id.tvname);
                            tvname.setText(jobj.getString("PickupDriverName"));

                            tvdorppickname = findViewById(R.id.tvdorppickname);
                            tvdorppickname.setText(jobj.getString("RouteName"));

                            String driverimage = jobj.getString("PickupDriverImage");
                            SetDriverImage(driverimage);

                            tvid = findViewById(R.id.tvid);
                            tvid.setText(jobj.getString("PickupVehicleNumber"));
                            // getLatLngRoute parses the same reply again for RouteType and
                            // RouteStops. It needs mMap, which onMapReady set before starting this
                            // task.
                            getLatLngRoute(response);
                            getSchoolDetail(jobj.getString("SchoolId"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if(progressDialog != null && progressDialog.isShowing()){
                        stopProDialog();
                    }
                }
            } else {
                if(progressDialog != null && progressDialog.isShowing()){
                    stopProDialog();
                }
            }
        }

        /**
         * Sends the Intent's id extra as the id query parameter.
         */
        public List<NameValuePair> getrouteparam()
        {
            List<NameValuePair> list = new ArrayList<NameValuePair>();

            list.add(new BasicNameValuePair("id", trakingid));

            return list;
        }

        /**
         * Same request logic as the school task's makeServiceCall, writing this task's own
         * response and responseCode.
         */
        public String makeServiceCall(String url, int method, List<NameValuePair> params, String data)
        {
            boolean processed = false;
            try
            {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpEntity httpEntity = null;
                HttpResponse httpResponse = null;

                if (method == POST)
                {
                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                    if (params != null)
                    {
                        httpPost.setEntity(new UrlEncodedFormEntity(params));
                    }
                    else if (data != null)
                    {
                        StringEntity se = new StringEntity(data);
                        httpPost.setEntity(se);
                    }
                    System.out.println("POSTING-URL: " + url);
                    httpResponse = httpClient.execute(httpPost);
                }
                else if (method == GET)
                {
                    String paramString = "";
                    if (params != null)
                    {
                        paramString = URLEncodedUtils.format(params, "utf-8");
                        url += "?" + paramString;
                    }
                    System.out.println("GET-URL: " + url);

                    HttpGet httpGet = new HttpGet(url);
                    httpResponse = httpClient.execute(httpGet);
                }
                else if (method == DELETE)
                {
                    HttpDelete httpDelete = null;

                    if (params != null)
                    {
                        String paramString = URLEncodedUtils.format(params, "UTF-8");
                        httpDelete = new HttpDelete(url + paramString);
                    }
                    else
                    {
                        httpDelete = new HttpDelete(url);
                    }

                    System.out.println("DELETE-URL: " + url);
                    httpResponse = httpClient.execute(httpDelete);
                }

                httpEntity = httpResponse.getEntity();
                response = EntityUtils.toString(httpEntity);
                responseCode = httpResponse.getStatusLine().getStatusCode();
                processed = true;
            }
            catch (UnsupportedEncodingException e)
            {
                response = e.getClass().getSimpleName();
            }
            catch (UnknownHostException e)
            {
                response = e.getClass().getSimpleName();
            }
            catch (ClientProtocolException e)
            {
                response = e.getClass().getSimpleName();
            }
            catch (IOException e)
            {
                response = e.getClass().getSimpleName();
            }
            catch (Exception e)
            {
                response = e.getClass().getSimpleName();
            }
            finally
            {
                if (!processed)
                {
                    response = "Unable to process your request, please check your internet connection.";
                }
            }

            return response;
        }
    }

    // decodes an encoded polyline string into points and draws them
    private void decodePoly(String encoded,int dif) {

        // Standard encoded-polyline format: each coordinate is a delta from the previous point,
        // split into 5-bit chunks stored as characters offset by 63, where bit 0x20 marks that
        // another chunk follows. The working variables are activity fields, so they are reset here
        // before each decode.
        poly = new ArrayList<LatLng>();
        index = 0;
        len = encoded.length();
        lat = 0;
        lng = 0;

        while (index < len) {
            b = 0;
            shift = 0;
            result = 0;
            do {
                // Example: A is 65, so b is 2 with no continuation bit, and result 2 is even,
                // giving dlat = 2 >> 1 = 1. @ is 64, so b is 1, which is odd, giving dlng = ~(1 >>
                // 1) = −1. The text A@ therefore decodes to the single point (0.00001, −0.00001).
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The lowest bit carries the sign: an odd result is negative and is stored as the
            // bit-inverted half.
            dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lng += dlng;
            // The running totals are in units of 1e-5 degrees.
            p = new LatLng(((double) lat / 1E5), ((double) lng / 1E5));

            poly.add(p);
        }
        if (dif!=3){
            drawRoute(poly,dif);
        } else {
            drawRoute(poly,3);
        }

    }

    /**
     * Draws according to mode: 1 for a grey stop segment, 3 for the driver-to-first-stop path
     * followed by the trail, and 2 for the trail. Points are appended to long-lived options, so
     * each call adds a new Polyline holding every point given so far for that mode, and older
     * lines stay on the map.
     */
    private void drawRoute(List<LatLng> poly, int details) {

        if (details==1){
            options.addAll(poly);
            polyline = mMap.addPolyline(options);
        }
        // Mode 3 reaches the poll below only through its nested mode-2 call, so one reply starts
        // at most one poll.
        if (details==3){
            options3.addAll(poly);
            polyline3 = mMap.addPolyline(options3);
            drawRoute(driverpoints, 2);
        }
        if (details==2){
            options2.addAll(poly);
            polyline2 = mMap.addPolyline(options2);

        }

        // Drawing the trail starts the next location fetch straight away, with no delay, until the
        // screen closes. Once the stop route is loaded, this is where a further fetch is requested,
        // besides an empty or failed fetch. Clearing getLocation first is what lets
        // GetLocationService start a new task.
        if (details==2){
            getLocation = null;
            callDriverLocationWS = true;
            CallDriverLocation();
        }


    }

    private void toggleButtons() {
        if (mRequestingLocationUpdates) {

        }
    }

    public void showLastKnownLocation() {

    }

    /**
     * Handles only REQUEST_CHECK_SETTINGS. A cancel records that location updates are off, and
     * RESULT_OK changes nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        break;
                    case Activity.RESULT_CANCELED:
                        // The user was asked to change settings, but chose not to
                        mRequestingLocationUpdates = false;
                        break;
                }
                break;
        }
    }

    /**
     * Opens the system app-details screen for the package com.valralix.slps;
     * FLAG_ACTIVITY_NEW_TASK starts it in its own task.
     */
    private void openSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",
                "com.valralix.slps", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Clears paused and replays a poll that CallDriverLocation held back during the pause; the
     * replay goes through the same gate checks.
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (fetchwaiting) {
            fetchwaiting = false;
            CallDriverLocation();
        }
    }

    /**
     * True only when ACCESS_FINE_LOCATION has been granted.
     */
    private boolean checkPermissions() {
        int permissionState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only sets paused. A fetch that is already running still finishes and its reply is drawn, but
     * the next poll it asks for waits for onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }


    /**
     * Formats lodindate with the pattern userformate, building a new SimpleDateFormat on each
     * call.
     */
    private String changedateformat(String userformate, Date lodindate) {
        String newDateString = "";
        SimpleDateFormat sdf = new SimpleDateFormat(userformate);
        newDateString = sdf.format(lodindate);
        return newDateString;
    }

    /**
     * One location poll: the GET carries tripId, and the reply is a JSON array of points with Id,
     * IdentifiedAt, Latitude, Longitude and TripId. The task writes the activity's response,
     * responseCode and HTTP fields, and GetLocationService starts one only while getLocation is
     * null.
     */
    @SuppressLint("StaticFieldLeak")
    class GetLocation extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // URL_GetLocation, GET and the HTTP fields used here belong to the activity, since
            // this class declares none of its own.
            response = makeLocationServiceCall(URL_GetLocation, GET,
                    getlocationparam(), null);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A reply that arrives after the screen has closed is dropped, which also ends
            // polling.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            IdentifiedAt="";

            if (Alerts.isSuccess(responseCode, response)) {
                try {

                    lastlocationjjarr = new JSONArray(response);
                    if (lastlocationjjarr.length() != 0) {
                        // An empty static list marks the first reply since onCreate. All points
                        // then become the trail, the driver marker is added and, once, the
                        // driver-to-first-stop check runs. After that, only the last point of each
                        // reply is used.
                        if (staticdata.locationitemsarr.size() == 0) {

                            driverpoints = new ArrayList<>();
                            // add all location to list, draw driver route on first loading
                            for (int i = 0; i < lastlocationjjarr.length(); i++) {
                                jobj = lastlocationjjarr.getJSONObject(i);
                                locationitem = new locationitem();
                                locationitem.setId(jobj.getString("Id"));
                                locationitem.setIdentifiedAt(jobj.getString("IdentifiedAt"));
                                locationitem.setLatitude(jobj.getDouble("Latitude"));
                                locationitem.setLongitude(jobj.getDouble("Longitude"));
                                locationitem.setTripId(jobj.getString("TripId"));
                                staticdata.locationitemsarr.add(locationitem);
                                newlocationitemsarr.add(locationitem);

                                // The inner loop runs once, after the last entry is parsed, when
                                // newlocationitemsarr holds the whole reply.
                                if (i == lastlocationjjarr.length() - 1) {
                                    for (int j = 0; j < newlocationitemsarr.size(); j++) {
                                        startlat1 = newlocationitemsarr.get(j).getLatitude();
                                        startlong1 = newlocationitemsarr.get(j).getLongitude();

                                        latLng = null;
                                        latLng = new LatLng(startlat1, startlong1);
                                        driverpoints.add(latLng);
                                        if (j == newlocationitemsarr.size() - 1) {
                                            //draw current positon marker and get new one if exists
                                            if (drivermarkeroption == null) {
                                                drivermarkeroption = new MarkerOptions()
                                                        .position(new LatLng(startlat1, startlong1))
                                                        .title("Driver Location");
                                                drivermarker = mMap.addMarker(drivermarkeroption);
                                                drivermarker.setTag("cur");
                                            }
                                            // IdentifiedAt arrives as yyyy-MM-dd'T'HH:mm:ss and is
                                            // shown as yyyy-MM-dd HH:mm:ss, but only when its
                                            // TripId equals the tripid extra, ignoring case.
                                            if (tripid.equalsIgnoreCase(jobj.getString("TripId"))){
                                                IdentifiedAt = changedateformat("yyyy-MM-dd HH:mm:ss", Functions.stringToDate(jobj.getString("IdentifiedAt"), "yyyy-MM-dd'T'HH:mm:ss"));
                                            }

                                            if (isfirsttime){
                                                startlat1 = newlocationitemsarr.get(j).getLatitude();
                                                startlong1 = newlocationitemsarr.get(j).getLongitude();

                                                firstlaton = new LatLng(startlat1,startlong1);
                                                // latLngarr already holds the stops here, because
                                                // polling starts only after the segment chain has
                                                // ended.
                                                secondlaton = new LatLng(latLngarr.get(0).latitude,latLngarr.get(0).longitude);
                                                isfirsttime =false;

                                                firstlatlng = newlocationitemsarr.get(j).getLatitude() + "," + newlocationitemsarr.get(j).getLongitude();
                                                secondlatlng = latLngarr.get(0).latitude + "," + latLngarr.get(0).longitude;
                                                polilineurl = "https://maps.googleapis.com/maps/api/directions/json?origin=" + firstlatlng + "&destination=" + secondlatlng + "&mode=driving&key=YOUR_API_KEY";
                                                checkNear50KM(polilineurl,false,firstlaton,secondlaton);
                                            } else{
                                                drawRoute(driverpoints, 2);
                                            }
                                        }
                                    }
                                    // Dismisses the loading dialog once the first points are drawn
                                    // or the driver path has been requested.
                                    stopProDialog();
                                }
                            }

                        } else {
                            // Later replies keep only their newest entry. newlocationitemsarr was
                            // replaced before this fetch, so index 0 is that entry, and
                            // driverpoints holds one point for drawRoute to append.
                            driverpoints = new ArrayList<>();
                            // add only the latest location
                            if (lastlocationjjarr.length() != 0) {
                                lastpos = lastlocationjjarr.length() - 1;
                                lastlocationjobj = lastlocationjjarr.getJSONObject(lastpos);
                                Log.e("getlocationsize", "==>" + lastlocationjobj.toString());

                                locationitem = new locationitem();
                                locationitem.setId(lastlocationjobj.getString("Id"));
                                locationitem.setIdentifiedAt(lastlocationjobj.getString("IdentifiedAt"));
                                locationitem.setLatitude(lastlocationjobj.getDouble("Latitude"));
                                locationitem.setLongitude(lastlocationjobj.getDouble("Longitude"));
                                locationitem.setTripId(lastlocationjobj.getString("TripId"));
                                newlocationitemsarr.add(locationitem);
                                staticdata.locationitemsarr.add(locationitem);
                                // drivermarker is added on the first-load branch, and this branch
                                // expects it to be set.
                                drivermarker.setPosition(new LatLng(lastlocationjobj.getDouble("Latitude"), lastlocationjobj.getDouble("Longitude")));
                                if (tripid.equalsIgnoreCase(lastlocationjobj.getString("TripId"))){
                                    IdentifiedAt = changedateformat("yyyy-MM-dd HH:mm:ss", Functions.stringToDate(lastlocationjobj.getString("IdentifiedAt"), "yyyy-MM-dd'T'HH:mm:ss"));
                                }
                                if (newlocationitemsarr.size()!=0){
                                    startlat1 = newlocationitemsarr.get(0).getLatitude();
                                    startlong1 = newlocationitemsarr.get(0).getLongitude();

                                    latLng = null;
                                    latLng = new LatLng(startlat1, startlong1);
                                    driverpoints.add(latLng);
                                    // Without a drawn trail, nothing is drawn and no next poll is
                                    // requested from here.
                                    if (polyline2!=null){
                                        drawRoute(driverpoints, 2);
                                    }

                                }
                            }
                        }
                    } else {
                        // No point yet: the next fetch follows, so tracking starts once the
                        // driver reports.
                        getLocation = null;
                        callDriverLocationWS = true;
                        CallDriverLocation();
                    }
                    // Falls back to the moment recorded in onCreate.
                    if (IdentifiedAt.equals("")){
                        IdentifiedAt = formatterIdentifiedAt.format(todaydate);
                        tvlastupdate.setText("Last Updated On " + IdentifiedAt);
                    } else{
                        tvlastupdate.setText("Last Updated On " + IdentifiedAt);
                    }

                } catch (JSONException e) {
                    // A parse failure ends here, and no new poll is requested.
                    e.printStackTrace();
                }
            } else {
                stopProDialog();
                // A failed fetch is followed by the next one, so tracking goes on.
                getLocation = null;
                callDriverLocationWS = true;
                CallDriverLocation();
            }
        }

        /**
         * Sends tripid as tripId; because of the string concatenation, a null tripid is sent as
         * the text null.
         */
        public List<NameValuePair> getlocationparam() {
            basicNameValuePair = new BasicNameValuePair("tripId","" + tripid);
            nameValuePairList = new ArrayList<NameValuePair>();
            nameValuePairList.add(basicNameValuePair);
            return nameValuePairList;
        }

        /**
         * Same request logic as the other makeServiceCall methods, but it keeps the client,
         * request, entity and processed flag in activity fields and writes the activity's response
         * and responseCode.
         */
        public String makeLocationServiceCall(String url, int method, List<NameValuePair> params, String data) {
            isProcessed = false;
            try {
                httpClient = new DefaultHttpClient();
                httpEntity = null;
                httpResponse = null;

                if (method == POST) {
                    httpPost = new HttpPost(url);
                    httpPost.setHeader("Content-Type",
                            "application/json;charset=utf-8");
                    if (params != null) {
                        httpPost.setEntity(new UrlEncodedFormEntity(params));
                    } else if (data != null) {
                        StringEntity se = new StringEntity(data);
                        httpPost.setEntity(se);
                    }

                    System.out.println("POSTING-URL: " + url);
                    httpResponse = httpClient.execute(httpPost);
                } else if (method == GET) {
                    // request parameters
                    if (params != null) {
                        // The parameters are UTF-8 form-encoded, so a tripid of 12 gives
                        // url?tripId=12.
                        url += "?" + URLEncodedUtils.format(params,"UTF-8");
                    }

                    System.out.println("GET-URL: " + url);

                    httpGet = new HttpGet(url);
                    httpResponse = httpClient.execute(httpGet);
                } else if (method == DELETE) {
                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params,
                                "UTF-8");
                        httpDelete = new HttpDelete(url + paramString);
                    } else {
                        httpDelete = new HttpDelete(url);
                    }

                    System.out.println("DELETE-URL: " + url);
                    httpResponse = httpClient.execute(httpDelete);
                }

                httpEntity = httpResponse.getEntity();
                response = EntityUtils.toString(httpEntity);
                responseCode = httpResponse.getStatusLine().getStatusCode();

                isProcessed = true;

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
                if (!isProcessed) {
                    response = "Unable to process your request, please check your internet connection.";
                }

            }

            return response;
        }


        /**
         * Version of the request logic that uses local variables; it still writes the activity's
         * response and responseCode.
         */
        public String makeServiceCall(String url, int method, List<NameValuePair> params, String data) {
            boolean processed = false;
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpEntity httpEntity = null;
                HttpResponse httpResponse = null;

                if (method == POST) {
                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setHeader("Content-Type",
                            "application/json;charset=utf-8");
                    if (params != null) {
                        httpPost.setEntity(new UrlEncodedFormEntity(params));
                    } else if (data != null) {
                        StringEntity se = new StringEntity(data);
                        httpPost.setEntity(se);
                    }

                    System.out.println("POSTING-URL: " + url);
                    httpResponse = httpClient.execute(httpPost);
                } else if (method == GET) {
                    // request parameters
                    String paramString = "";
                    if (params != null) {
                        paramString = URLEncodedUtils.format(params, "utf-8");
                        url += "?" + paramString;
                    }

                    System.out.println("GET-URL: " + url);

                    HttpGet httpGet = new HttpGet(url);
                    httpResponse = httpClient.execute(httpGet);
                } else if (method == DELETE) {
                    HttpDelete httpDelete = null;

                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params,
                                "UTF-8");
                        httpDelete = new HttpDelete(url + paramString);
                    } else {
                        httpDelete = new HttpDelete(url);
                    }

                    System.out.println("DELETE-URL: " + url);
                    httpResponse = httpClient.execute(httpDelete);
                }

                httpEntity = httpResponse.getEntity();
                response = EntityUtils.toString(httpEntity);
                responseCode = httpResponse.getStatusLine().getStatusCode();
                processed = true;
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
                if (!processed) {
                    response = "Unable to process your request, please check your internet connection.";
                }
            }

            return response;
        }
    }

    /**
     * Working state of decodePoly, kept as fields and reset at each call; decodePoly runs on the
     * main thread from Volley listeners.
     */
    int shift=0,result=0;
    int index=0,lat=0,lng=0,len,b,dlat,dlng;
    /**
     * Shared by getroutepolilinedata and checkNear50KM; each request replaces both fields and
     * stops the previous queue.
     */
    RequestQueue mRequestQueue;
    StringRequest stringRequest;
    /**
     * makeLocationServiceCall keeps its response, request, client and entity in these fields.
     */
    HttpResponse httpResponse;
    HttpPost httpPost;
    HttpGet httpGet;
    HttpDelete httpDelete;
    DefaultHttpClient httpClient;
    HttpEntity httpEntity;
    List<NameValuePair> nameValuePairList;
    BasicNameValuePair basicNameValuePair;
    /**
     * Set false at the start of each location call and true once a reply has been read; the
     * finally block checks it.
     */
    boolean isProcessed = false;
    /**
     * Location endpoint taken from Domain; the tripId query is appended on each call.
     */
    private String URL_GetLocation = Domain.GetLocation;
    /**
     * Method codes for the location task, matching the 1, 2 and 3 that the other tasks declare.
     */
    int GET = 1;
    int POST = 2;
    int DELETE = 3;
    /**
     * Status of the last location reply; it keeps its old value when a call fails.
     */
    int responseCode;

    /**
     * Converts degrees to radians: 180 gives PI and 90 gives PI/2.
     */
    private double deg2rad(double deg){
        return (deg * Math.PI) / 180.0;
    }
}
