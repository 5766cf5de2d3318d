/*
 * Shows a parent the attendance of one of their children. It loads the parent's students, then the
 * school's period names, then an attendance report for the chosen student and date range, and
 * renders totals, a pie chart and a list of absent or late entries. Control runs through chained
 * Volley callbacks. onCreate calls getStudent, whose response either calls getperiod (when no
 * periods are cached, and getperiod then calls getParent_Report) or calls getParent_Report
 * directly. The submit button re-runs getParent_Report with the current student index and the
 * dates shown in the two date views. A separate chain marks the current menu as favourite or not
 * and rebuilds the shared favourites list in staticdata.
 */
package com.valralix.slps.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListAdapter;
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
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.valralix.slps.Adapter.StudentListdapter;
import com.valralix.slps.Adapter.attendanceadpater;
import com.valralix.slps.Model.Student;
import com.valralix.slps.Model.absent_late_items;
import com.valralix.slps.Model.perioditem;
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
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back, student, date, submit and favourite views, and as the
 * pie chart's selection listener, whose two callbacks do nothing.
 */
public class Attendance extends AppCompatActivity implements View.OnClickListener, OnChartValueSelectedListener {
    TextView tv_header, txtstudent;
    RelativeLayout rlback, rllisttype;
    Button btn_submit;
    ImageView imgfav;
    /**
     * Menu_ID is copied from the selected menu and passed to the add and remove favourite
     * requests. removeunfavid holds the server id of the matching favourite record, which
     * unreaditem places in its removal request.
     */
    String Menu_ID, removeunfavid;
    /**
     * isfavmenu is set from the server by getallFavitem(String,String). The favourite toggle in
     * onClick flips it at once, before its request completes.
     */
    Boolean isfavmenu = false;
    ProgressDialog progressDialog;
    /**
     * Each of getStudent, getperiod and getParent_Report replaces this with a freshly created
     * queue.
     */
    RequestQueue mRequestQueue;
    SqlLiteDbHelper sqlLiteDbHelper;
    TextView tv_tot_periods;
    TextView tv_absent;
    TextView tv_late;
    TextView tv_present;
    /**
     * These are static so the static DatePickerDOB fragment can write picked dates into them. They
     * refer to the views bound by the most recent initview call.
     */
    static TextView txt_s_date, txt_e_date;
    TextView tv_nodata1, tv_nodata2, tv_detail_name, tvlistheader, tvnostudent;
    CardView cv_chart;
    PieChart pieChart;
    ListView lv_attendance;
    /**
     * Slice colours are applied by entry index, matching the absent, late, present order in which
     * DrowChart adds its entries.
     */
    public static final int[] chart_COLORS = {
            Color.rgb(238, 57, 62), Color.rgb(153, 204, 51), Color.rgb(0, 153, 203)
    };
    ArrayList<Student> studentarr;
    /**
     * Rows for the absent and late list; rebuilt from scratch on every successful report response.
     */
    ArrayList<absent_late_items> absent_late_itemsarr;
    /**
     * Period id and name pairs used by getPeriodname. When this list is non-empty, getStudent
     * skips the period request and goes straight to the report.
     */
    ArrayList<perioditem> periodarr;
    /**
     * The pattern prints at most one decimal and drops a trailing zero. With the default HALF_EVEN
     * rounding, 6.0 shows as "6" and 6.25 as "6.2".
     */
    DecimalFormat df = new DecimalFormat("#.#");
    /**
     * These totals are reset to zero at the start of each report request and then filled from the
     * report response.
     */
    Double total_periods_held = 0.0;
    Double total_present = 0.0;
    Double total_absent = 0.0;
    Double total_late = 0.0;
    /**
     * Each share is taken over present plus absent plus late. The values feed both the text views
     * and the chart slices.
     */
    float per_total_present = 0;
    float per_total_absent = 0;
    float per_total_late = 0;
    /**
     * Index into studentarr, set by the student dialog. It keeps its value across reloads and is
     * read when the report parameters are built.
     */
    int pos_student = 0;
    /**
     * A value of 1 means the start-date picker is open and 2 means the end-date picker. It is
     * static because DatePickerDOB reads it to decide which field to fill.
     */
    static int typeofdate = 1;
    String isfirstload = "true";
    /**
     * SetDefaultDate compares today against the bounds held in StrDate1 to StrDate4 and Date1 to
     * Date4. onDateSet also overwrites StrDate1 or StrDate2 with the picked date.
     */
    static String StrDate1, StrDate2, StrDate3, StrDate4;
    String StrCurDate;
    int curyear;
    static Date Date1, Date2, Date3, Date4;
    Date CurDate;
    SimpleDateFormat WS_sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Day-month-year format shared by the date fields and the date fragment. ChangeDateFormat
     * converts this form to year-month-day before the dates are sent to the server.
     */
    static SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        // Fields are prepared here before any request is started, because the response handlers
        // add to these lists.
        sqlLiteDbHelper = new SqlLiteDbHelper(Attendance.this);
        Menu_ID = staticdata.selectskoolMenu.getMenuId();
        studentarr = new ArrayList<>();
        absent_late_itemsarr = new ArrayList<>();
        periodarr = new ArrayList<>();
        // Reset because the static field keeps its value from any earlier instance of this
        // activity.
        typeofdate = 1;
        // initview must run before getStudent, because the response handlers write into the views
        // it binds and read the default dates it sets.
        initview();
        // This progress dialog is closed by the report response or by an error. When the device is
        // offline, it is closed at once.
        startProDialog();
        if (Functions.checkInternetConenction(Values.activity)) {
            getStudent();

        } else {
            stopProDialog();
            Functions.showmsg(Attendance.this);
        }
    }

    /**
     * Shows a non-cancelable list of students. Picking a row only updates pos_student and the name
     * label; it does not reload the report, which happens only through the submit button. Cancel
     * closes the dialog and keeps the current selection.
     */
    private void student_listalert(final ArrayList<Student> studentarr) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.listalert);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        tv_title.setText("Select Student");
        ListView lv_list = dialog.findViewById(R.id.lv_list);
        StudentListdapter adapter = new StudentListdapter(this.getApplicationContext(), studentarr);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The row position is used directly as the index into the same list the adapter
                // shows.
                pos_student = position;
                txtstudent.setText(studentarr.get(pos_student).getFullName());
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btncancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fetches the parent's students using the stored userId and rebuilds studentarr from the JSON
     * array, then continues the load chain. On API 16 to 19 the queue uses a HurlStack with
     * TLSSocketFactory, falling back to a plain HurlStack if creating the factory throws. The same
     * version check repeats in every request method below.
     */
    private void getStudent() {
        studentarr = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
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

            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        } else {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());

        }
        StringRequest sr = new StringRequest(Request.Method.GET, "https://services.schoolportal.example/SchoolLineService/api/SchoolStudent/GetStudentsByParentId?parentUserId=" + Shared.getString("userId"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("GetStuname", "==>" + response);
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(response);
                    // With an empty array the no-student message is shown, the stored login
                    // student name is cleared and the dialog is closed, because no later request
                    // in the chain will run to close it.
                    if (jsonArray.length() != 0) {
                        tvnostudent.setVisibility(View.GONE);
                    } else {
                        tvnostudent.setVisibility(View.VISIBLE);
                        Shared.setString("loginstudentname", "");
                        SharedUser.Loginstudentname = "";

                        stopProDialog();

                    }

                    // Every field is read with getString, which throws JSONException when a key is
                    // missing. The catch below then closes the dialog and leaves studentarr
                    // holding the students parsed before the failure.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json_data = jsonArray.getJSONObject(i);
                        Student obj = new Student();
                        obj.setId(json_data.getString("Id") + "");
                        obj.setSchoolId(json_data.getString("SchoolId") + "");
                        obj.setCreatedBy(json_data.getString("CreatedBy") + "");
                        obj.setStudentFirstName(json_data.getString("StudentFirstName") + "");
                        obj.setStudentLastName(json_data.getString("StudentLastName") + "");
                        obj.setStudentSchoolIdentity(json_data.getString("StudentSchoolIdentity") + "");
                        obj.setFullName(json_data.getString("FullName") + "");
                        obj.setClassId(json_data.getString("ClassId") + "");
                        obj.setSectionId(json_data.getString("SectionId") + "");
                        obj.setIsSMSEnabled(json_data.getString("IsSMSEnabled") + "");
                        obj.setParentUserId(json_data.getString("ParentUserId") + "");
                        obj.setIsSiblingStudent(json_data.getString("IsSiblingStudent") + "");
                        obj.setSiblingStudentSchoolId(json_data.getString("SiblingStudentSchoolId") + "");

                        studentarr.add(obj);
                        // This runs on every iteration, so after the loop the stored login student
                        // name is the last student's FullName.
                        if (json_data.has("FullName")) {
                            SharedUser.Loginstudentname = json_data.getString("FullName");
                            Shared.setString("loginstudentname", json_data.getString("FullName"));
                        } else {
                            Shared.setString("loginstudentname", "");
                            SharedUser.Loginstudentname = "";
                        }
                    }
                    // The chain continues only when students exist. Periods are fetched first when
                    // none are cached, because getParent_Report names each row through
                    // getPeriodname.
                    if (studentarr.size() != 0) {
                        // pos_student is not reset here, so a reload keeps the previously chosen
                        // index.
                        txtstudent.setText(studentarr.get(pos_student).getFullName());
                        if (periodarr.size() == 0) {
                            if (Functions.checkInternetConenction(Values.activity)) {
                                getperiod(studentarr.get(pos_student).getSchoolId());
                            } else {
                                Functions.showmsg(Attendance.this);
                            }
                        } else {
                            if (Functions.checkInternetConenction(Values.activity)) {
                                getParent_Report();
                            } else {
                                Functions.showmsg(Attendance.this);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    stopProDialog();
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
                Map<String, String> headers = new HashMap<>();


                return headers;
            }
        };

        // Timeout and retry count come from staticdata; the backoff uses Volley's default
        // multiplier. The same policy is applied to every request in this activity.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(sr);

    }

    /**
     * Binds the views, sets the header and list titles from staticdata.selectskoolMenu, fills in
     * the default dates, starts the favourite check, and registers this activity as the click
     * listener.
     */
    private void initview() {
        tvnostudent = findViewById(R.id.tvnostudent);
        tv_header = findViewById(R.id.tv_header);
        tv_header.setText(staticdata.selectskoolMenu.getMenuTitle());
        tvlistheader = findViewById(R.id.tvlistheader);
        tvlistheader.setText("List of " + staticdata.selectskoolMenu.getTitle().toLowerCase());
        tv_detail_name = findViewById(R.id.tv_detail_name);
        tv_detail_name.setText(staticdata.selectskoolMenu.getTitle() + " Details");
        txt_s_date = findViewById(R.id.txt_s_date);
        txt_e_date = findViewById(R.id.txt_e_date);
        tv_tot_periods = findViewById(R.id.tv_tot_periods);
        tv_absent = findViewById(R.id.tv_absent);
        tv_late = findViewById(R.id.tv_late);
        tv_present = findViewById(R.id.tv_present);
        // SetDefaultDate writes into txt_s_date and txt_e_date, so it has to come after both are
        // bound.
        SetDefaultDate();
        txtstudent = findViewById(R.id.txtstudent);
        btn_submit = findViewById(R.id.btn_submit);
        rlback = findViewById(R.id.rlback);
        tv_nodata1 = findViewById(R.id.tv_nodata1);
        tv_nodata2 = findViewById(R.id.tv_nodata2);
        cv_chart = findViewById(R.id.cv_chart);
        lv_attendance = findViewById(R.id.lv_attendance);
        imgfav = findViewById(R.id.imgfav);
        rllisttype = findViewById(R.id.rllisttype);
        // Starts an asynchronous request. The favourite icon is set only when that request's
        // response arrives.
        checkmenufav();
        rlback.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        txtstudent.setOnClickListener(this);
        txt_s_date.setOnClickListener(this);
        txt_e_date.setOnClickListener(this);
        rllisttype.setOnClickListener(this);
        tvnostudent.setOnClickListener(this);
    }

    /**
     * Passes the selected menu's id and placement id to getallFavitem(String,String) to decide the
     * icon state.
     */
    private void checkmenufav() {
        getallFavitem(staticdata.selectskoolMenu.getMenuId(), staticdata.selectskoolMenu.getMenu_placement_id());

    }

    // The start date defaults to 1 April of the current school year; the end date to today.
    private void SetDefaultDate() {
        // Today is formatted and then parsed back through sdf, so CurDate is midnight and compares
        // with the bounds by day only.
        StrCurDate = sdf.format(new Date());
        Calendar calendar = Calendar.getInstance();
        curyear = calendar.get(Calendar.YEAR);
        StrDate1 = "01-04-" + curyear;
        StrDate2 = "31-12-" + curyear;
        Log.e("getdate", StrDate1 + "----" + StrDate2);
        try {
            Date1 = sdf.parse(StrDate1);
            Date2 = sdf.parse(StrDate2);
            CurDate = sdf.parse(StrCurDate);
            // The check covers both ends of the range. For example, on 15-06-2024 today lies
            // within 01-04-2024 to 31-12-2024, so the start becomes 01-04-2024. On 10-02-2024 it
            // falls in the 01-01 to 31-03 branch, so the start becomes 01-04-2023.
            if (!CurDate.before(Date1) && !CurDate.after(Date2)) {
                txt_s_date.setText(StrDate1);
            } else {
                StrDate3 = "01-01-" + curyear;
                StrDate4 = "31-03-" + curyear;
                Date3 = sdf.parse(StrDate3);
                Date4 = sdf.parse(StrDate4);
                if (!CurDate.before(Date3) && !CurDate.after(Date4)) {
                    txt_s_date.setText("01-04-" + (curyear - 1));
                } else {
                    txt_s_date.setText(StrCurDate);
                }
            }
            txt_e_date.setText(StrCurDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == rlback) {
            finish();
        } else if (view == txtstudent) {
            // When students are already loaded, the dialog opens on them. Otherwise a new student
            // request is started first, then the dialog is opened on studentarr.
            if (studentarr.size() != 0) {
                student_listalert(studentarr);
            } else {
                if (Functions.checkInternetConenction(Values.activity)) {
                    getStudent();
                } else {
                    Functions.showmsg(Attendance.this);
                }
                student_listalert(studentarr);
            }
        } else if (view == txt_s_date) {
            // typeofdate must be set before the picker is shown, because onDateSet reads it to
            // choose the target field.
            typeofdate = 1;
            DialogFragment newFragment = new DatePickerDOB();
            newFragment.show(getFragmentManager(), "Select From Date");
        } else if (view == txt_e_date) {
            typeofdate = 2;
            DialogFragment newFragment = new DatePickerDOB();
            newFragment.show(getFragmentManager(), "Select To Date");
        } else if (view == btn_submit) {
            // A report is requested only once a student exists, because getParams indexes
            // studentarr with pos_student.
            if (studentarr.size() != 0) {
                startProDialog();
                if (Functions.checkInternetConenction(Values.activity)) {
                    getParent_Report();
                } else {
                    stopProDialog();
                    Functions.showmsg(Attendance.this);
                }
            }
        } else if (view == rllisttype) {
            // The icon and isfavmenu flip immediately. The progress dialog opened here is closed
            // by the response to the follow-up getallFavitem() or by a request error.
            startProDialog();
            if (isfavmenu) {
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
     * A static dialog fragment that opens on today's date. On selection it formats the date with
     * sdf and writes it to the start or end field chosen by typeofdate, along with StrDate1 or
     * StrDate2. It reaches the activity only through static fields, so an Attendance must already
     * have run initview.
     */
    public static class DatePickerDOB extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The calendar starts from now, and the picked year, month and day are set onto it.
            // The time of day does not matter, because sdf keeps only the date.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DATE, day);
            c.set(Calendar.YEAR, year);
            Date date = c.getTime();
            String strdatetxt = sdf.format(date);
            if (typeofdate == 1) {
                txt_s_date.setText(strdatetxt);
                StrDate1 = strdatetxt;
            } else {
                txt_e_date.setText(strdatetxt);
                StrDate2 = strdatetxt;
            }
        }
    }

    /**
     * Fetches the user's favourites and sets isfavmenu when a record matches both the menu id and
     * the placement id, ignoring case. That record's id is kept in removeunfavid for a later
     * removal. isfavmenu is cleared first, so having no match shows the unfavourite icon.
     */
    private void getallFavitem(final String checkmenuId, final String placement_id) {
        isfavmenu = false;

        final String getallitemurl = "https://api.schoolportal.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/skap_school_menu_favourite&user_id=" + Shared.getString("userId");
        Log.e("GetallreaditemURl", "==>" + getallitemurl);
        RequestQueue queue = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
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
        StringRequest sr1 = new StringRequest(StringRequest.Method.GET, getallitemurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("getallreaditemresponse", "" + response);
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json_data = jsonArray.getJSONObject(i);
                        // If several records match, the id of the last matching record is kept.
                        if (checkmenuId.equalsIgnoreCase(json_data.getString("menu_id")) && placement_id.equalsIgnoreCase(json_data.getString("placement_id"))) {
                            removeunfavid = json_data.getString("id");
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
        }, new Response.ErrorListener() {
            // The error listener does nothing, so a failed request leaves the icon as it was.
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
                Map<String, String> headers = new HashMap<>();

                return headers;
            }
        };
        sr1.setRetryPolicy(new DefaultRetryPolicy(
                staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr1);
    }

    /**
     * Asks the server to add this menu, with the selected placement id, as a favourite. The
     * response body, with double quotes stripped, becomes removeunfavid so a later unreaditem can
     * remove it. For example, a body of "57" wrapped in quotes becomes 57. The shared list is then
     * refreshed through getallFavitem().
     */
    public void addreaditem(final String menu_id) {
        final String addreaditemurl = "https://api.schoolportal.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/skap_school_menu_favourite/add&user_id=" + Shared.getString("userId") + "&menu_id=" + menu_id + "&placement_id=" + staticdata.selectskoolMenu.getMenu_placement_id();
        Log.e("addfavouritemenuURl", "==>" + addreaditemurl);
        RequestQueue queue = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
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

            queue = Volley.newRequestQueue(this, hurlStack);
        } else {
            queue = Volley.newRequestQueue(this);
        }
        StringRequest sr1 = new StringRequest(StringRequest.Method.GET, addreaditemurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("getaddreaditemresponse", "" + response);
                // The whole body, minus quote characters, is taken as the new record id.
                removeunfavid = response.replace("\"", "");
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
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
        };
        sr1.setRetryPolicy(new DefaultRetryPolicy(
                staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr1);
    }

    /**
     * Removes the favourite record whose id is in removeunfavid. The request address is built from
     * removeunfavid at call time, so the field must already hold the id set by
     * getallFavitem(String,String) or addreaditem. On success the shared favourites list is
     * refreshed.
     */
    public void unreaditem(final String menu_id) {
        final String unredeitemurl = "https://api.schoolportal.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/skap_school_menu_favourite/remove&id=" + removeunfavid;
        RequestQueue queue = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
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
            queue = Volley.newRequestQueue(this, hurlStack);
        } else {
            queue = Volley.newRequestQueue(this);
        }
        StringRequest sr1 = new StringRequest(StringRequest.Method.GET, unredeitemurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("getaddreaditemresponse", "" + response);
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
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
        };
        sr1.setRetryPolicy(new DefaultRetryPolicy(
                staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr1);
    }

    /**
     * Rebuilds staticdata.FavItems. It collects menu_id and placement_id pairs from the server,
     * then adds each entry of staticdata.skoolMenusarr whose core id and placement id both match a
     * pair. The two local lists are filled together, so index i of each forms one pair. A menu
     * entry that matches several pairs is added once per pair.
     */
    private void getallFavitem() {
        final ArrayList<String> menufavlistarr = new ArrayList<>();
        final ArrayList<String> menufavplacementarr = new ArrayList<>();
        // The shared list is emptied before the request is sent. Any reader in the meantime sees
        // an empty list until the response arrives.
        staticdata.FavItems = new ArrayList<>();
        final String getallitemurl = "https://api.schoolportal.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/skap_school_menu_favourite&user_id=" + Shared.getString("userId");
        Log.e("getallfavitemURl", "==>" + getallitemurl);
        RequestQueue queue = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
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
        StringRequest sr1 = new StringRequest(StringRequest.Method.GET, getallitemurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // This response closes the dialog opened by the favourite toggle, whether or not
                // the body parses.
                stopProDialog();
                staticdata.FavItems = new ArrayList<>();
                try {
                    Log.e("getallfavitemresponse", "" + response);
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json_data = jsonArray.getJSONObject(i);
                        menufavlistarr.add(json_data.getString("menu_id"));
                        menufavplacementarr.add(json_data.getString("placement_id"));
                    }
                    for (int i = 0; i < menufavlistarr.size(); i++) {
                        for (int j = 0; j < staticdata.skoolMenusarr.size(); j++) {
                            // This comparison is case-sensitive and uses getMenu_core_id, unlike
                            // the case-insensitive getMenuId check in
                            // getallFavitem(String,String).
                            if (menufavlistarr.get(i).equals(staticdata.skoolMenusarr.get(j).getMenu_core_id()) && menufavplacementarr.get(i).equals(staticdata.skoolMenusarr.get(j).getMenu_placement_id())) {
                                staticdata.FavItems.add(staticdata.skoolMenusarr.get(j));
                            }
                        }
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
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
        };
        sr1.setRetryPolicy(new DefaultRetryPolicy(
                staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr1);
    }

    /**
     * Loads the school's period list into a new periodarr, then calls getParent_Report so report
     * rows can be labelled by period name. A parse error closes the dialog and ends the chain
     * without a report.
     */
    private void getperiod(final String school_id) {
        periodarr = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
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

            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        } else {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());

        }
        StringRequest sr = new StringRequest(Request.Method.GET, "https://api.schoolportal.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/period&school_id=" + school_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("getperiod", "==>" + response);
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json_data = jsonArray.getJSONObject(i);
                        perioditem perioditem = new perioditem();
                        perioditem.setId(json_data.getString("id"));
                        perioditem.setName(json_data.getString("name"));
                        perioditem.setSchool_id(json_data.getString("school_id"));
                        periodarr.add(perioditem);
                    }
                    // The report is requested only after periodarr is filled, because
                    // getPeriodname reads it while the rows are built.
                    if (Functions.checkInternetConenction(Values.activity)) {
                        getParent_Report();
                    } else {
                        Functions.showmsg(Attendance.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    stopProDialog();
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
                Map<String, String> headers = new HashMap<>();


                return headers;
            }
        };

        sr.setRetryPolicy(new DefaultRetryPolicy(
                staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(sr);

    }

    /**
     * Posts the selected student's school, student, class and section ids together with the date
     * range, then shows totals, percentages, the chart and the absent or late list. The dialog is
     * closed as soon as any response arrives.
     */
    private void getParent_Report() {
        total_periods_held = 0.0;
        total_present = 0.0;
        total_absent = 0.0;
        total_late = 0.0;

        Log.e("callParent_Report", "==>");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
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

            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        } else {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());

        }
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.schoolportal.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/attendance/parent_report", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                stopProDialog();
                Log.e("getParent_Report", "==>" + response);
                // A body starting with "[" is treated as having no data: the empty messages are
                // shown and the chart and list are hidden. Any other body is parsed as a JSON
                // object.
                if (response.startsWith("[")) {
                    tv_nodata1.setVisibility(View.VISIBLE);
                    tv_nodata2.setVisibility(View.VISIBLE);
                    lv_attendance.setVisibility(View.GONE);
                    cv_chart.setVisibility(View.GONE);
                } else {
                    tv_nodata1.setVisibility(View.GONE);
                    tv_nodata2.setVisibility(View.GONE);
                    lv_attendance.setVisibility(View.VISIBLE);
                    cv_chart.setVisibility(View.VISIBLE);
                    try {
                        JSONObject json_data = new JSONObject(response);
                        // optDouble returns NaN when a key is missing rather than throwing.
                        total_periods_held = json_data.optDouble("total_periods_held");
                        total_present = json_data.optDouble("total_present");
                        total_absent = json_data.optDouble("total_absent");
                        total_late = json_data.optDouble("total_late");
                        // Percentages are taken over present plus absent plus late, not over
                        // total_periods_held. For example, present 45, absent 3 and late 2 give a
                        // sum of 50, so 90%, 6% and 4%, and the absent view shows "3(6%)".
                        double sum_absent_present = total_present + total_absent + total_late;
                        per_total_present = (float) ((total_present * 100) / sum_absent_present);
                        per_total_absent = (float) ((total_absent * 100) / sum_absent_present);
                        per_total_late = (float) ((total_late * 100) / sum_absent_present);
                        Log.e("per_total_absent", "==>" + per_total_absent);
                        // Counts are rounded to whole numbers for display, while the percentages
                        // keep one decimal.
                        tv_tot_periods.setText((int) Math.round(total_periods_held) + "");
                        tv_absent.setText((int) Math.round(total_absent) + "(" + df.format(per_total_absent) + "%)");
                        tv_late.setText((int) Math.round(total_late) + "(" + df.format(per_total_late) + "%)");
                        tv_present.setText((int) Math.round(total_present) + "(" + df.format(per_total_present) + "%)");
                        // DrowChart reads the per_total fields assigned just above, so it must run
                        // after them.
                        DrowChart();
                        absent_late_itemsarr = new ArrayList<>();
                        JSONArray jsonArray = json_data.getJSONArray("absent_late_items");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject items_data = jsonArray.getJSONObject(i);
                            absent_late_items absent_late_items = new absent_late_items();
                            absent_late_items.setFor_date(items_data.getString("for_date"));
                            absent_late_items.setFor_period(items_data.getString("for_period"));
                            // Period names are looked up in periodarr, so a period id not found
                            // there gets an empty name. Status codes are turned into words by
                            // getStatusname.
                            absent_late_items.setFor_periodname(getPeriodname(items_data.getString("for_period")));
                            absent_late_items.setStatus(items_data.getString("status"));
                            absent_late_items.setStatusname(getStatusname(items_data.getString("status")));
                            absent_late_itemsarr.add(absent_late_items);
                        }
                        attendanceadpater attendanceadpater = new attendanceadpater(Attendance.this, absent_late_itemsarr);
                        lv_attendance.setAdapter(attendanceadpater);
                        // Resizing has to follow setAdapter, because the height is computed from
                        // the adapter's rows.
                        setListViewHeightBasedOnChildren(lv_attendance);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProDialog();
            }
        }) {
            // Volley calls this when building the request body, so the student index and the date
            // text are read at that moment, not when the request is queued. Each date is converted
            // from day-month-year to year-month-day, and an unparsable field is sent as an empty
            // string.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("school_id", "" + studentarr.get(pos_student).getSchoolId());
                params.put("student_id", "" + studentarr.get(pos_student).getId());
                params.put("class_id", "" + studentarr.get(pos_student).getClassId());
                params.put("section_id", "" + studentarr.get(pos_student).getSectionId());
                params.put("from", "" + ChangeDateFormat("dd-MM-yyyy", "yyyy-MM-dd", txt_s_date.getText().toString().trim()));
                params.put("to", "" + ChangeDateFormat("dd-MM-yyyy", "yyyy-MM-dd", txt_e_date.getText().toString().trim()));
                Log.e("paramreport", "=>" + params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();


                return headers;
            }
        };

        sr.setRetryPolicy(new DefaultRetryPolicy(
                staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(sr);

    }

    /**
     * Parses datetext with fromformat and reformats it with toformat. Both formats are
     * non-lenient, so "05-06-2024" becomes "2024-06-05" while "31-02-2024" fails to parse and
     * yields an empty string. The result is never null.
     */
    private String ChangeDateFormat(String fromformat, String toformat, String datetext) {
        String returndate = "";
        String dateformat = toformat;
        SimpleDateFormat dateFormat = new SimpleDateFormat(fromformat);
        dateFormat.setLenient(false);
        SimpleDateFormat dateFormat2 = new SimpleDateFormat(dateformat);
        dateFormat2.setLenient(false);
        try {
            returndate = "" + dateFormat2.format(dateFormat.parse(datetext));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.e("convertdate", "==>" + datetext + "___" + returndate);
        return returndate;
    }

    /**
     * Sets the list's height so that every row fits without the list scrolling on its own. Each
     * row is built by the adapter and measured with the list's current width as an AT_MOST limit
     * and an unspecified height, since a spec of 0 means UNSPECIFIED. For example, padding of 8
     * and 8, three rows of 100px and 2px dividers give 16 + 300 + 2×2 = 320px.
     */
    public void setListViewHeightBasedOnChildren(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            return;
        }
        // sum the measured heights of all items
        int totalHeight = myListView.getPaddingTop() + myListView.getPaddingBottom();
        int width = View.MeasureSpec.makeMeasureSpec(myListView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int size = 0; size < myListAdapter.getCount(); size++) {
            View listItem = myListAdapter.getView(size, null, myListView);
            if (listItem != null) {
                // Layout params are set so the row can be measured, because a row inflated without
                // a parent may have none.
                listItem.setLayoutParams(new
                        RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                listItem.measure(width, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        // apply the total height, dividers included, to the list view
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        params.height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
        myListView.setLayoutParams(params);
        myListView.requestLayout();
    }

    /**
     * Maps "0" to Absent and "1" to Present. Any other value, including an empty string, maps to
     * Late.
     */
    private String getStatusname(String status) {
        String statusname = "";
        if (status.equals("0")) {
            statusname = "Absent";
        } else if (status.equals("1")) {
            statusname = "Present";
        } else {
            statusname = "Late";
        }
        return statusname;
    }

    /**
     * Searches periodarr linearly for the id and returns the first match's name. Returns an empty
     * string when nothing matches or the list is empty.
     */
    private String getPeriodname(String idstr) {
        String periodname = "";
        for (int i = 0; i < periodarr.size(); i++) {
            if (idstr.equals(periodarr.get(i).getId())) {
                periodname = periodarr.get(i).getName();
                break;
            }
        }
        return periodname;
    }

    /**
     * Builds a three-slice pie in which x-index 0, 1 and 2 pair each value with its label and its
     * chart_COLORS entry. The values are already percentages, and setUsePercentValues shows each
     * slice's share of their sum; when the sum is nonzero these are the same numbers. The
     * description text is set but drawn transparent, so it does not appear.
     */
    private void DrowChart() {
        pieChart = findViewById(R.id.piechart);
        pieChart.setUsePercentValues(true);
        ArrayList<Entry> yvalues = new ArrayList<>();
        yvalues.add(new Entry(per_total_absent, 0));
        yvalues.add(new Entry(per_total_late, 1));
        yvalues.add(new Entry(per_total_present, 2));
        PieDataSet dataSet = new PieDataSet(yvalues, "Attendance");
        ArrayList<String> xaxisval = new ArrayList<>();
        xaxisval.add("Absent");
        xaxisval.add("Late");
        xaxisval.add("Present");
        PieData data = new PieData(xaxisval, dataSet);
        data.setValueFormatter(new PercentFormatter());
        pieChart.setData(data);
        pieChart.setDescription(staticdata.selectskoolMenu.getTitle() + " Chart");
        pieChart.setDescriptionColor(Color.TRANSPARENT);
        pieChart.setDrawHoleEnabled(false);
        pieChart.setTransparentCircleRadius(58f);
        dataSet.setColors(chart_COLORS);
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setSelected(true);
        pieChart.setOnChartValueSelectedListener(this);
        pieChart.invalidate();
    }

    /**
     * Creates and shows a new non-cancelable spinner on each call. Afterwards the field refers
     * only to the newest dialog, which is the one stopProDialog closes.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading ... please wait for some time");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    /**
     * Dismisses the dialog only while it is showing, so repeated calls from several callbacks do
     * nothing extra. Utility.enableTouch is called only when a dialog was actually dismissed.
     */
    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            Utility.enableTouch();
        }
    }

    /**
     * Selecting a chart slice has no effect, because both listener callbacks are empty.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }
}
