/*
 * Shows a parent the report-card marks of one of their students and lets them mark this menu as a
 * favourite. onCreate fetches the parent's students, and that reply starts a chain: it loads the
 * school's assessment list, then its subject list, and then posts the selected student's ids to
 * fetch report rows. Each report row's assessment and subject ids are turned into names through
 * those two lists. pos_student is shared by the picker dialog, the submit button and the report
 * request, and picks which student each fetch uses. A separate group of favourite calls reads,
 * adds or removes this menu's favourite entry and then rebuilds the shared favourites list, while
 * one progress dialog field marks the busy state across all these asynchronous replies.
 */
package com.valralix.slps.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.valralix.slps.Adapter.StudentListdapter;
import com.valralix.slps.Adapter.parentreportadpater;
import com.valralix.slps.Model.ParentReport;
import com.valralix.slps.Model.Student;
import com.valralix.slps.R;
import com.valralix.slps.shared.Shared;
import com.valralix.slps.shared.SharedUser;
import com.valralix.slps.sqlite.SqlLiteDbHelper;
import com.valralix.slps.support.Functions;
import com.valralix.slps.support.TLSSocketFactory;
import com.valralix.slps.support.Utility;
import com.valralix.slps.support.Values;
import com.valralix.slps.util.staticdata;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener; onClick tells the registered views apart by comparing
 * references.
 */
public class ReportCard extends AppCompatActivity implements View.OnClickListener {
    TextView tvnostudent,tv_header, tv_detail_name, txtstudent, tv_nodata;
    Button btn_submit;
    /**
     * Students of the logged-in parent, in server order; pos_student indexes it, and each student
     * fetch replaces the list object rather than clearing it.
     */
    ArrayList<Student> studentarr;
    /**
     * Assessment lookup rows, each a map with id, name and school_id strings, searched by
     * getassessmentname; an empty list is what makes getStudent and the submit button fetch the
     * lookups again.
     */
    ArrayList<Map<String, String>> assignmentarr;
    /**
     * Rows of the latest report reply, replaced at the start of each report fetch and handed to
     * the adapter.
     */
    ArrayList<ParentReport> parentReports;
    SqlLiteDbHelper sqlLiteDbHelper;
    RelativeLayout rlback, rllisttype;
    ListView lv_report;
    parentreportadpater adapter;
    /**
     * Subject lookup rows in the same map shape as assignmentarr, searched by getsubjectname.
     */
    ArrayList<Map<String, String>> subjectarr;
    /**
     * The single progress dialog; every start puts a new dialog here, and stopProDialog only acts
     * on the one currently held.
     */
    ProgressDialog progressDialog;
    /**
     * removeunfavid is the server id of this menu's favourite entry, as set by
     * getallFavitem(String, String) or by an add's reply; unreaditem sends it.
     */
    String Menu_ID, removeunfavid;
    ImageView imgfav;
    /**
     * Index into studentarr of the chosen student; it starts at the first student and only the
     * picker dialog changes it.
     */
    int pos_student = 0;
    /**
     * While this is "true", the subject response starts the report fetch. getSubject changes it on
     * the first response, so later subject loads no longer do, unless a submit that reloads the
     * lookups sets it again.
     */
    String isfirstload = "true";
    /**
     * Whether this menu counts as a favourite; set from the server reply when the screen opens and
     * flipped at once by each toggle tap.
     */
    Boolean isfavmenu = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportcards);
        sqlLiteDbHelper = new SqlLiteDbHelper(ReportCard.this);
        // Menu_ID is read before initview, which uses the same selected menu for the header title
        // and the favourite check.
        Menu_ID = staticdata.selectskoolMenu.getMenuId();
        initview();
        // The lookup lists exist before any reply, so getStudent's and onClick's size checks never
        // meet a null list.
        assignmentarr = new ArrayList<>();
        subjectarr = new ArrayList<>();
        studentarr = new ArrayList<>();
        // The dialog stays up until the student reply or its error stops it, even though later
        // fetches in the chain may still run.
        startProDialog();
        // Without a connection no fetch starts and the screen stays empty until the student label
        // is tapped.
        if (Functions.checkInternetConenction(Values.activity)) {
            getStudent();
        } else {
            stopProDialog();
            Functions.showmsg(ReportCard.this);
        }

    }

    /**
     * Shows a non-cancelable list of the given students; a tap only sets pos_student and the label
     * text, and the report for the new choice is fetched when submit is pressed.
     */
    private void student_listalert(final ArrayList<Student> studentarr) {
        final Dialog dialog = new Dialog(ReportCard.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.listalert);

        TextView tv_title = dialog.findViewById(R.id.tv_title);
        tv_title.setText("Select Student");
        ListView lv_list = dialog.findViewById(R.id.lv_list);
        lv_list.setAdapter(new StudentListdapter(getApplicationContext(), studentarr));
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position is taken as an index into the same list passed in, which is the
                // list the adapter shows.
                pos_student = position;
                txtstudent.setText(studentarr.get(pos_student).getFullName());
                dialog.dismiss();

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
     * Loads the subject lookup for a school and, on the first load, goes on to the report fetch;
     * getAssessment's reply is its only caller, so subjects always load after assessments.
     */
    private void getSubject(final String school_id) {
        // Replaced before the request, so until this reply arrives getsubjectname finds nothing
        // and returns an empty name.
        subjectarr = new ArrayList<>();
        RequestQueue requestQueue;

        // Android 4.1 - 4.4 need a socket factory that enables TLS 1.2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack;
            try {
                // Building TLSSocketFactory may throw either caught exception; both fall back to a
                // plain HurlStack so the request is still sent.
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
            }
            // A new request queue is built on every call, as in each fetch method of this class.
            requestQueue = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        } else {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // school_id is appended to the query string as it is, without encoding.
        String url = "https://api.schoolportal.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/subject&school_id=" + school_id;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // On a later load the subject reply ends the busy state; on the first load the
                // dialog is left running for the report reply that follows.
                if (isfirstload.equals("false")) {
                    stopProDialog();
                }
                Log.e("getSubject", "==>" + response);
                try {
                    // A parse error keeps the subject rows read so far and still falls through to
                    // the first-load check below, so the report can be fetched with a partial
                    // list.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        Map<String, String> map = new HashMap<>();
                        map.put("id", "" + jsonObject.getString("id"));
                        map.put("name", "" + jsonObject.getString("name"));
                        map.put("school_id", "" + jsonObject.getString("school_id"));
                        subjectarr.add(map);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // The flag is cleared before the fetch, so of all subject replies only this one
                // starts a report fetch until submit sets the flag again.
                if (isfirstload.equals("true")) {
                    isfirstload = "false";
                    if (Functions.checkInternetConenction(Values.activity)) {
                        getParent_Report();
                    } else {
                        Functions.showmsg(ReportCard.this);
                    }
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the report fetch is not started and isfirstload keeps its value, so the
                // next subject reply can still start it.
                stopProDialog();

            }
        }) {
            // No extra headers are added to the request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;

            }

        };
        // Timeout and retry count come from staticdata, with Volley's default backoff multiplier;
        // every request in this class uses the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout,
                staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the assessment lookup for a school and, once it parses, starts the subject fetch for
     * the same school id.
     */
    private void getAssessment(final String school_id) {
        Log.e("getassessmentlist", "https://api.schoolportal.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/assessment&school_id=" + school_id);
        // Replaced before the request, so the submit button sees the list as empty until this
        // reply fills it.
        assignmentarr = new ArrayList<>();
        RequestQueue requestQueue;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack;
            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();

                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
            }
            requestQueue = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        } else {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        String url = "https://api.schoolportal.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/assessment&school_id=" + school_id;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("getAssessment", "==>" + response);

                try {
                    // A parse error skips the subject fetch inside the try, so neither the subject
                    // list nor the report is loaded in that round.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        Map<String, String> map = new HashMap<>();
                        map.put("id", "" + jsonObject.getString("id"));
                        map.put("name", "" + jsonObject.getString("name"));
                        map.put("school_id", "" + jsonObject.getString("school_id"));
                        assignmentarr.add(map);
                    }
                    // The connection is checked again because this reply can arrive long after the
                    // first check.
                    if (Functions.checkInternetConenction(Values.activity)) {
                        getSubject(school_id);
                    } else {
                        Functions.showmsg(ReportCard.this);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the subject fetch is not started and the busy state ends here.
                stopProDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;

            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout,
                staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }


    /**
     * Fetches the parent's students by the stored user id and, while the assessment list is still
     * empty, starts the assessment, subject and report chain for the student at pos_student.
     */
    private void getStudent() {
        // Replaced at once, so until the reply arrives studentarr is empty and a picker opened
        // meanwhile has no rows.
        studentarr = new ArrayList<>();
        RequestQueue requestQueue;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack;
            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
            }
            requestQueue = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        } else {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // The parent is identified by the userId value read from Shared at call time.
        String url = "https://services.schoolportal.example/SchoolLineService/api/SchoolStudent/GetStudentsByParentId?parentUserId=" + Shared.getString("userId");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The busy state ends as soon as students arrive; the lookup and report fetches
                // that may follow run without the dialog on first load.
                stopProDialog();
                Log.e("GetStuname", "==>" + response);

                try {

                    JSONArray jsonArray = new JSONArray(response);
                    // An empty array shows tvnostudent and clears the stored student name instead
                    // of filling the list.
                    if (!(jsonArray.length() == 0)) {
                        tvnostudent.setVisibility(View.GONE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Student student = new Student();
                            // getString throws when a key is missing, which ends the loop and
                            // keeps only the students already added.
                            student.setId("" + jsonObject.getString("Id"));
                            student.setSchoolId("" + jsonObject.getString("SchoolId"));
                            student.setCreatedBy("" + jsonObject.getString("CreatedBy"));
                            student.setStudentFirstName("" + jsonObject.getString("StudentFirstName"));
                            student.setStudentLastName("" + jsonObject.getString("StudentLastName"));
                            student.setStudentSchoolIdentity("" + jsonObject.getString("StudentSchoolIdentity"));
                            student.setFullName("" + jsonObject.getString("FullName"));
                            student.setClassId("" + jsonObject.getString("ClassId"));
                            student.setSectionId("" + jsonObject.getString("SectionId"));
                            student.setIsSMSEnabled("" + jsonObject.getString("IsSMSEnabled"));
                            student.setParentUserId("" + jsonObject.getString("ParentUserId"));
                            student.setIsSiblingStudent("" + jsonObject.getString("IsSiblingStudent"));
                            student.setSiblingStudentSchoolId("" + jsonObject.getString("SiblingStudentSchoolId"));
                            studentarr.add(student);

                            // This runs once per student, so the stored login name ends as the
                            // last student's FullName; the same assignment also sets
                            // SharedUser.Loginstudentname.
                            if (jsonObject.has("FullName")) {
                                Shared.setString("loginstudentname", SharedUser.Loginstudentname = jsonObject.getString("FullName"));

                            } else {
                                SharedUser.Loginstudentname = "";
                                Shared.setString("loginstudentname", "");
                            }
                        }
                        if (!(studentarr.size() == 0)) {
                            // The label shows the student at pos_student, which is the first
                            // student on the first load.
                            txtstudent.setText(studentarr.get(pos_student).getFullName());

                            // When assessments are already held, as after a reload started from
                            // the label, no lookup or report fetch starts here.
                            if(assignmentarr.size() == 0) {
                                if (Functions.checkInternetConenction(Values.activity)) {
                                    getAssessment(studentarr.get(pos_student).getSchoolId());
                                } else {
                                    Functions.showmsg(ReportCard.this);
                                }
                            }



                        }


                    } else {
                        tvnostudent.setVisibility(View.VISIBLE);
                        SharedUser.Loginstudentname = "";
                        Shared.setString("loginstudentname", "");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                stopProDialog();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                return map;


            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout,
                staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Binds the views, puts the selected menu's title in the header, starts the favourite check
     * and registers this activity for clicks.
     */
    private void initview() {
        tvnostudent = findViewById(R.id.tvnostudent);
        tv_header = findViewById(R.id.tv_header);
        tv_header.setText(staticdata.selectskoolMenu.getMenuTitle());
        tv_detail_name = findViewById(R.id.tv_detail_name);
        tv_detail_name.setText("Reports Cards Details");
        txtstudent = findViewById(R.id.txtstudent);
        btn_submit = findViewById(R.id.btn_submit);
        rlback = findViewById(R.id.rlback);
        tv_nodata = findViewById(R.id.tv_nodata);
        lv_report = findViewById(R.id.lv_report);
        imgfav = findViewById(R.id.imgfav);
        rllisttype = findViewById(R.id.rllisttype);
        // The favourite check runs before the listeners are set; its reply arrives later and sets
        // the star icon, isfavmenu and removeunfavid.
        checkmenufav();
        rlback.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        txtstudent.setOnClickListener(this);
        rllisttype.setOnClickListener(this);
        tvnostudent.setOnClickListener(this);
    }

    /**
     * Matches this menu's favourite entry on both its menu id and its placement id.
     */
    private void checkmenufav() {
        getallFavitem(staticdata.selectskoolMenu.getMenuId(), staticdata.selectskoolMenu.getMenu_placement_id());
    }

    /**
     * The submit branch also needs at least one student, so taps on submit before the student
     * reply do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == rlback) {
            finish();
        } else if(v == txtstudent) {
            // With students held, the picker opens over them directly.
            if(!(studentarr.size()==0)) {
                student_listalert(studentarr);
            }else{
                if (Functions.checkInternetConenction(Values.activity)) {
                    // The student list is fetched again, but the picker below opens at once,
                    // before that reply can fill the list.
                    getStudent();


                } else {
                    Functions.showmsg(this);
                }
                student_listalert(studentarr);
            }
        }else if (v == btn_submit && studentarr.size() != 0) {
            // A report row's names come from both lookup lists, so when either list is empty the
            // assessment fetch is started again, which reloads subjects after it; with isfirstload
            // "true" the subject reply then fetches the report.
            if (assignmentarr.size() == 0 || subjectarr.size() == 0) {

                // Both submit paths show the dialog first; the report reply or an error in the
                // chain dismisses it.
                startProDialog();
                if (Functions.checkInternetConenction(Values.activity)) {
                    // pos_student indexes studentarr, which holds at least one student here.
                    isfirstload = "true";
                    getAssessment(studentarr.get(pos_student).getSchoolId());
                } else {
                    stopProDialog();
                    Functions.showmsg(this);
                }
            } else {
                // With both lookups held only the report is fetched, for the student at
                // pos_student at send time.
                startProDialog();
                if (Functions.checkInternetConenction(Values.activity)) {
                    getParent_Report();
                } else {
                    stopProDialog();
                    Functions.showmsg(this);
                }

            }

        } else if (v == rllisttype) {
            // The icon and flag flip before the server replies; the add or remove reply then
            // rebuilds the favourites list and stops the dialog.
            startProDialog();
            if (isfavmenu) {

                // Removal uses removeunfavid, read when the screen opens or from an add's reply.
                unreaditem(Menu_ID);
                imgfav.setBackgroundResource(R.drawable.unfav);
                isfavmenu = false;
            } else {
                addreaditem(Menu_ID);
                imgfav.setBackgroundResource(R.drawable.fav);
                isfavmenu = true;
            }

        }
    }

    /**
     * Reads all favourites of the user and marks this menu as favourite when an entry matches both
     * ids, compared ignoring case.
     */
    private void getallFavitem(final String checkmenuId, final String placement_id) {
        // Cleared before the request, so a toggle tapped before the reply treats the menu as not
        // favourite and sends an add.
        isfavmenu = false;
        // The favourites are read for the user id stored in Shared, the same id the add request
        // sends.
        String url = "https://api.schoolportal.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/skap_school_menu_favourite&user_id=" + Shared.getString("userId");
        Log.e("GetallreaditemURl", "==>" + url);
        RequestQueue requestQueue;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack;
            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
            }
            requestQueue = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        } else {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("getallreaditemresponse", "" + response);

                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The loop has no break, so when several entries match, removeunfavid ends
                        // as the id of the last match.
                        if (checkmenuId.equalsIgnoreCase(jsonObject.getString("menu_id")) && placement_id.equalsIgnoreCase(jsonObject.getString("placement_id"))) {
                            removeunfavid = jsonObject.getString("id");
                            isfavmenu = true;
                            imgfav.setBackgroundResource(R.drawable.fav);
                        }

                    }
                    // The icon is set again after the loop so that a reply with no match shows the
                    // unfavourite icon.
                    if (isfavmenu) {
                        imgfav.setBackgroundResource(R.drawable.fav);
                    } else {
                        imgfav.setBackgroundResource(R.drawable.unfav);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();


                }

            }

        }, new Response.ErrorListener() {
            // On error the icon is left as it was and isfavmenu stays false.
            @Override
            public void onErrorResponse(VolleyError error) {


            }

        }) {
            // Empty parameters; Volley only sends getParams as a body for POST and PUT, so this
            // GET sends none.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;

            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout,
                staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    /**
     * Adds this menu as a favourite for the user at the selected menu's placement, keeps the
     * returned id for a later removal, then refreshes the favourites list.
     */
    public void addreaditem(String addmenuId) {
        // The user, menu and placement ids are concatenated into the query string without
        // encoding.
        String url = "https://api.schoolportal.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/skap_school_menu_favourite/add&user_id=" + Shared.getString("userId") + "&menu_id=" + addmenuId + "&placement_id=" + staticdata.selectskoolMenu.getMenu_placement_id();
        Log.e("addfavouritemenuURl", "==>" + url);
        RequestQueue requestQueue;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack;
            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
            }
            // These favourite-change queues are built on the activity context, where the fetches
            // above use the application context.
            requestQueue = Volley.newRequestQueue(ReportCard.this, hurlStack);
        } else {
            requestQueue = Volley.newRequestQueue(ReportCard.this);
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                    Log.e("getaddreaditemresponse", "" + response);
                    // The whole reply body, with its double quotes removed, becomes the entry id;
                    // a body of "57" in quotes is stored as 57.
                    removeunfavid = response.replace("\"", "");
                    // The no-argument overload rebuilds staticdata.FavItems and ends the busy
                    // state started by the toggle tap.
                    getallFavitem();
                }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On error the icon and isfavmenu keep the state set by the tap.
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
                HashMap<String, String> params = new HashMap<String, String>();
                return params;

            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout,
                staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    /**
     * Removes the favourite entry whose id is held in removeunfavid, then refreshes the favourites
     * list the same way as an add.
     */
    public void unreaditem(String removemenuId) {
        // The id goes into the query string as it stands, so removeunfavid must be set by the
        // check on open or by an add reply.
        String url = "https://api.schoolportal.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/skap_school_menu_favourite/remove&id=" + removeunfavid;
        RequestQueue requestQueue;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack;
            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
            }
            requestQueue = Volley.newRequestQueue(ReportCard.this, hurlStack);
        } else {
            requestQueue = Volley.newRequestQueue(ReportCard.this);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("getaddreaditemresponse", "" + response);
                // The reply body is only logged; the refreshed list is taken from the server
                // rather than from this reply.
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
                HashMap<String, String> params = new HashMap<String, String>();
                return params;

            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout,
                staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Rebuilds staticdata.FavItems from the server favourites: each entry whose menu_id equals a
     * menu's core id and whose placement_id equals its placement id adds that menu, compared
     * case-sensitively.
     */
    private void getallFavitem() {
        // Two parallel lists hold, at the same index, one entry's menu id and placement id.
        ArrayList<String> menufavlistarr = new ArrayList<String>();
        ArrayList<String> menufavplacementarr = new ArrayList<String>();
        // Emptied at call time and again in the reply, so code reading it between the two sees an
        // empty list.
        staticdata.FavItems = new ArrayList<>();
        String url = "https://api.schoolportal.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/skap_school_menu_favourite&user_id=" + Shared.getString("userId");
        Log.e("getallfavitemURl", "==>" + url);
        RequestQueue requestQueue;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack;
            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
            }
            requestQueue = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        } else {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The busy state ends on any reply, before the body is parsed.
                stopProDialog();
                staticdata.FavItems = new ArrayList<>();
                try {
                    Log.e("getallfavitemresponse", "" + response);

                    JSONArray jsonArray = new JSONArray(response);
                    // Only the ids are gathered here; matching against the menus happens after the
                    // whole array is read.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        menufavlistarr.add(jsonObject.getString("menu_id"));
                        menufavplacementarr.add(jsonObject.getString("placement_id"));


                    }
                    // Every entry is checked against every menu, so a menu is added once per
                    // matching entry; 3 entries and 10 menus make 30 comparisons.
                    for (int j = 0; j < menufavlistarr.size(); j++) {
                        for (int i = 0; i < staticdata.skoolMenusarr.size(); i++) {

                            if (menufavlistarr.get(j).equals(staticdata.skoolMenusarr.get(i).getMenu_core_id()) && menufavplacementarr.get(j).equals(staticdata.skoolMenusarr.get(i).getMenu_placement_id())) {
                                staticdata.FavItems.add(staticdata.skoolMenusarr.get(i));
                            }
                        }


                    }
                } catch (JSONException e) {
                    // All parsing happens in the first loop, so a parse error stops before any
                    // matching and FavItems stays empty.
                    e.printStackTrace();
                }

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
                HashMap<String, String> params = new HashMap<String, String>();
                return params;

            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout,
                staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }
    /**
     * Posts the selected student's school, student, class and section ids and shows the returned
     * report rows, naming each assessment and subject from the lookup lists.
     */
    private void getParent_Report() {
        Log.e("callParent_Report", "==>");
        // Replaced before the request, so each reply builds its rows into a fresh list.
        parentReports = new ArrayList<>();
        RequestQueue requestQueue;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack;
            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
            }
            requestQueue = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        } else {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        String url = "https://api.schoolportal.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/reportcard/parent_report";
        // Unlike the lookups, the report is a POST whose form fields come from getParams.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                stopProDialog();
                Log.e("getParent_Report", "==>" + response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        ParentReport parentReport = new ParentReport();
                        parentReport.setId(jsonObject.getString("id"));
                        parentReport.setFor_date(jsonObject.getString("for_date"));
                        parentReport.setAssessment_id(jsonObject.getString("assessment_id"));
                        // Names are looked up as the row is built, so an id missing from the
                        // lookup lists gives an empty name.
                        parentReport.setAssessment_name(getassessmentname(jsonObject.getString("assessment_id")));
                        parentReport.setSubject_id(jsonObject.getString("subject_id"));
                        parentReport.setSubject_name(getsubjectname(jsonObject.getString("subject_id")));
                        // The grade joins marks and max marks with a slash, so 18 and 20 give
                        // 18/20.
                        String tempgrade = jsonObject.getString("marks_obtained") + "/" + jsonObject.getString("max_marks");
                        if (tempgrade != null) {
                            if (tempgrade.equals("")) {
                                parentReport.setGrade("-");
                            } else {
                                parentReport.setGrade(""+tempgrade);
                            }
                        } else {
                            parentReport.setGrade("-");
                        }
                        parentReports.add(parentReport);


                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // A new adapter is set on each reply; an empty or unparsable reply hides the list
                // and shows tv_nodata instead.
                if (!(parentReports.size() == 0)) {
                    adapter = new parentreportadpater(ReportCard.this, parentReports);
                    lv_report.setAdapter(adapter);
                    lv_report.invalidateViews();
                    tv_nodata.setVisibility(View.GONE);
                    lv_report.setVisibility(View.VISIBLE);
                } else {
                    lv_report.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.VISIBLE);
                }

            }

        }, new Response.ErrorListener() {
            // On error the list and the no-data text keep their earlier state.
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProDialog();
            }

        }) {
            // Volley reads these when it builds the POST body, so they use the student at
            // pos_student at send time; the map named headers is sent as form parameters.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> headers = new HashMap<>();
                headers.put("school_id", ""+studentarr.get(pos_student).getSchoolId());
                headers.put("student_id", ""+studentarr.get(pos_student).getId());
                headers.put("class_id", ""+studentarr.get(pos_student).getClassId());
                headers.put("section_id", ""+studentarr.get(pos_student).getSectionId());
                Log.e("paramreport", "=>" + headers.toString());
                return headers;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;

            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout,
                staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Linear search for the first subject row with this id; returns an empty string when none
     * matches or the list is empty.
     */
    private String getsubjectname(String subIduid) {
        String name = "";
        for (int i = 0; i < subjectarr.size(); i++) {
            if ((subjectarr.get(i).get("id").toString()).equals(subIduid)) {
                name = subjectarr.get(i).get("name").toString();
                break;


            }
        }
        return name;
    }

    /**
     * Same search over the assessment rows, also returning an empty string on no match.
     */
    private String getassessmentname(String assIduid) {
        String name = "";
        for (int i = 0; i < assignmentarr.size(); i++) {
            if ((assignmentarr.get(i).get("id").toString()).equals(assIduid)) {
                name = assignmentarr.get(i).get("name").toString();
                break;


            }
        }
        return name;

    }

    /**
     * Turns a timestamp of the form yyyy-MM-dd'T'HH:mm:ss into dd-MM-yyyy HH:mm, both in the
     * default time zone; an unparsable value gives an empty string.
     */
    private String converdate(String for_date) {
        String converDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date d = null;
        try {
            d = sdf.parse(for_date);

            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            converDate = sdf1.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return converDate;
    }
    /**
     * Creates and shows a fresh non-cancelable spinner dialog and keeps it in progressDialog, the
     * one stopProDialog later dismisses.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(ReportCard.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading ... please wait for some time");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.show();

    }

    /**
     * Dismisses the dialog only when one is showing, and only in that case calls
     * Utility.enableTouch.
     */
    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            Utility.enableTouch();
        }
    }

}
