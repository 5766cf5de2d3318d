/*
 * Builds an SMS notice and sends it: a title, a message, a publish date, file attachments and an
 * audience chosen level by level (category, class, section, student, role, staff), posted as one
 * JSON body. Pickers open AlertCategoryList with a type extra and return their choices through the
 * shared staticdata lists, which onResume and getcountselectmenu turn into checkbox states and
 * "Selected (n)" labels. Each select-all checkbox either reuses a cached list or fetches one with
 * a Volley GET, marks every item selected and stores that list as the shared selection. A new
 * choice at one level clears the levels below it, and the section, student and staff pickers
 * refuse to open until the level above shows a selection. Send Base64-encodes each attachment on
 * the UI thread, then an AsyncTask posts the body from getSentAlertParam and reports the result.
 */
package com.valralix.slps.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.valralix.slps.Model.AddAlertCategory;
import com.valralix.slps.R;
import com.valralix.slps.shared.Shared;
import com.valralix.slps.support.Alerts;
import com.valralix.slps.support.JSON;
import com.valralix.slps.support.TLSSocketFactory;
import com.valralix.slps.util.staticdata;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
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

/**
 * The activity is its own click listener, so one onClick dispatches every tap by comparing the
 * view with stored fields; initview must bind those fields before any click can arrive.
 */
public class AddNewSMS extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout rlback, rlcategory;
    LinearLayout llfileattech, llsclass, llsection, llstudent, llstudentrole, llstaff;
    EditText txttitle, txtmessage;
    CheckBox chkappcategory, chksclass, chksection, chkstudent, chkwholesk, chkallstudent, chkallstaff, chkrole, chkstaff;
    TextView tv_header, tv_category, tv_studentclass, tv_section, tv_student, tv_role, tv_staff, txtattechfilename;
    /**
     * Static so the static DatePickerDOB fragment, which holds no reference to this activity, can
     * write the chosen date back; initview points it at the label of whichever instance was
     * created last.
     */
    static TextView txtpublishdate;
    Button btn_send;
    /**
     * Comes from the launching intent's "operationmenu" extra and is only spliced into validation
     * toasts; string concatenation prints a missing extra as "null".
     */
    String operationmenu;
    /**
     * Written by the background task and read in onPostExecute; it keeps its previous value, null
     * at first, if an exception escapes before makeServiceCall returns.
     */
    String responseform;
    /**
     * Publish timestamp in yyyy-MM-dd'T'HH:mm:ss form for the request body, while the label shows
     * dd-MM-yyyy; initview seeds it with the current moment and the date picker replaces it.
     */
    static String publishdate = "";
    /**
     * Base64 text of each attachment, kept at the same index as its entry in
     * staticdata.alertattechfile; getSentAlertParam reads position i of both lists, so the send
     * path rebuilds this list in full before SendAlert runs.
     */
    ArrayList<String> filetostringarr;
    /**
     * A single spinner created on first use and shared by every fetch and by the send, so
     * overlapping operations show one dialog and the first stop hides it.
     */
    ProgressDialog progressDialog;
    /**
     * The shown code only ever resets these to empty; the labels are set straight from list sizes.
     */
    String stralertcatlist = "", stralertclasslist = "", stralertsectionlist = "", stralertstudentlist = "", stralertstudentrolelist = "", stralertstafflist = "";
    /**
     * Result of the last category fetch; it becomes the staticdata.alertcategory object itself, so
     * a flag changed through either reference is seen through both.
     */
    ArrayList<AddAlertCategory> Categoriesarr;
    /**
     * Cached class list; null until the first class fetch, and the class select-all box uses that
     * null to choose between reselecting the cache and fetching.
     */
    ArrayList<AddAlertCategory> StudentClasssarr;
    ArrayList<AddAlertCategory> StuentSection;
    ArrayList<AddAlertCategory> Stuent;
    /**
     * Null until a staff fetch runs; the staff select-all box reselects these cached objects when
     * present instead of fetching again.
     */
    ArrayList<AddAlertCategory> allstaff;
    ArrayList<AddAlertCategory> roll;
    /**
     * Every student in the school, with the student's ClassId stored as ID; also mirrored into
     * staticdata.allstudentlist, which getSentAlertParam uses to decide which selected classes are
     * sent.
     */
    ArrayList<AddAlertCategory> allstudentarr;
    CheckBox check_pushnotification, check_sms;


    /**
     * Read only by the OK button in createDialog: when true, OK shows the success toast and closes
     * the screen instead of just dismissing the dialog.
     */
    Boolean regFlag = false;


    /**
     * Runs on every return from a picker and uses staticdata.srtcategorylisttype to choose what to
     * refresh. The first three blocks move the type on to the next level before the next check, so
     * they run as a chain. Example: a return with "Category" and two categories picked shows
     * "Selected (2)" and empties the class list. The Class block then finds no classes and clears
     * sections, the Section block clears students, the Student block blanks its label, and the
     * type ends as "Student".
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (staticdata.srtcategorylisttype.toString().equals("Category")) {
            staticdata.srtcategorylisttype = "Class";
            // Any new category choice drops the chosen classes, whatever the count, because the
            // classes in play depend on the categories.
            staticdata.alertclass = new ArrayList<>();
            tv_studentclass.setText("");
            if (staticdata.alertcategory.size() != 0) {
                chksclass.setChecked(false);
                stralertcatlist = "";
                tv_category.setText("Selected (" + staticdata.alertcategory.size() + ")");
            } else {
                chksclass.setChecked(false);
                staticdata.alertclass = new ArrayList<>();
                tv_studentclass.setText("");
                stralertcatlist = "";
                tv_category.setText("");
            }
        }
        if (staticdata.srtcategorylisttype.toString().equals("Class")) {
            staticdata.srtcategorylisttype = "Section";
            staticdata.alertsection = new ArrayList<>();
            tv_section.setText("");
            // A non-empty class choice still resets the sections, so sections are always picked
            // again after the classes change.
            if (staticdata.alertclass.size() != 0) {
                chksection.setChecked(false);
                staticdata.alertsection = new ArrayList<>();
                stralertclasslist = "";
                tv_studentclass.setText("Selected (" + staticdata.alertclass.size() + ")");
                Log.e("checkclasscount", "" + staticdata.tot_class);
                Log.e("checkclassarr", "" + staticdata.alertclass.size());
                // tot_class holds the size of the last full class fetch, so the select-all box
                // follows the picker: 5 of 5 classes ticks it, 4 of 5 unticks it.
                if (staticdata.tot_class == staticdata.alertclass.size()) {
                    chksclass.setChecked(true);
                } else {
                    chksclass.setChecked(false);
                }
            } else {
                chksection.setChecked(false);
                staticdata.alertsection = new ArrayList<>();
                tv_section.setText("");
                stralertclasslist = "";
                tv_studentclass.setText("");
                chksclass.setChecked(false);
            }
        }
        if (staticdata.srtcategorylisttype.toString().equals("Section")) {
            staticdata.srtcategorylisttype = "Student";
            staticdata.alertstudent = new ArrayList<>();
            tv_student.setText("");
            // Same pattern one level down: a section choice shows its count and empties the
            // student list, which must then be picked again.
            if (staticdata.alertsection.size() != 0) {
                chkstudent.setChecked(false);
                staticdata.alertstudent = new ArrayList<>();
                tv_section.setText("Selected (" + staticdata.alertsection.size() + ")");
                stralertsectionlist = "";
                // tot_section is set to the class count in getStudentclass, so the box is ticked
                // when the number of chosen sections equals that value.
                if (staticdata.alertsection.size() == staticdata.tot_section) {
                    chksection.setChecked(true);
                } else {
                    chksection.setChecked(false);
                }
            } else {
                chkstudent.setChecked(false);
                staticdata.alertstudent = new ArrayList<>();
                tv_student.setText("");
                stralertsectionlist = "";
                tv_section.setText("");
                chksection.setChecked(false);
            }
        }
        // Student ends the chain and the type is not moved on, so later resumes rerun only this
        // block until a picker sets another type.
        if (staticdata.srtcategorylisttype.toString().equals("Student")) {
            if (staticdata.alertstudent.size() != 0) {
                stralertstudentlist = "";
                tv_student.setText("Selected (" + staticdata.alertstudent.size() + ")");
                // tot_student is the size of the last student fetch; picking every fetched student
                // ticks the box.
                if (staticdata.alertstudent.size() == staticdata.tot_student) {
                    chkstudent.setChecked(true);
                } else {
                    chkstudent.setChecked(false);
                }
            } else {
                stralertstudentlist = "";
                tv_student.setText("");
                chkstudent.setChecked(false);
            }
        }
        // A role choice, empty or not, always drops the staff selection, because the staff picker
        // opens only after roles are chosen.
        if (staticdata.srtcategorylisttype.toString().equals("Role")) {
            if (staticdata.alertstudentrole.size() != 0) {
                stralertstudentrolelist = "";
                tv_role.setText("Selected (" + staticdata.alertstudentrole.size() + ")");
                tv_staff.setText("");
                staticdata.alertstaff = new ArrayList<>();
                chkstaff.setChecked(false);
                // tot_studentrole is the role count from the last getroll reply.
                if (staticdata.alertstudentrole.size() == staticdata.tot_studentrole) {
                    chkrole.setChecked(true);
                } else {
                    chkrole.setChecked(false);
                }
            } else {
                stralertstudentrolelist = "";
                tv_role.setText("");
                chkrole.setChecked(false);
                tv_staff.setText("");
                staticdata.alertstaff = new ArrayList<>();
                chkstaff.setChecked(false);
            }
        }
        // tot_staff is the size of the last staff fetch; an equal count ticks the staff box.
        if (staticdata.srtcategorylisttype.toString().equals("Staff")) {
            if (staticdata.alertstaff.size() != 0) {
                stralertstafflist = "";
                tv_staff.setText("Selected (" + staticdata.alertstaff.size() + ")");
                if (staticdata.tot_staff == staticdata.alertstaff.size()) {
                    chkstaff.setChecked(true);
                } else {
                    chkstaff.setChecked(false);
                }
            } else {
                stralertstafflist = "";
                tv_staff.setText("");
                chkstaff.setChecked(false);
            }
        }
        // The attachment label is refreshed on every resume, whatever the type, since the file
        // picker returns through this same callback.
        if (staticdata.alertattechfile.size() != 0) {
            txtattechfilename.setText("Selected (" + staticdata.alertattechfile.size() + ")");
        } else {
            txtattechfilename.setText("");
        }
    }

    /**
     * Clears the shared selection lists and the class and staff totals before binding views, so
     * choices left in staticdata by an earlier screen do not carry into this notice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_sms);
        operationmenu = getIntent().getStringExtra("operationmenu");

        // An empty type makes the first onResume skip every level block and refresh only the
        // attachment label.
        staticdata.srtcategorylisttype = "";
        staticdata.alertcategory = new ArrayList<>();
        staticdata.alertclass = new ArrayList<>();
        staticdata.tot_class = 0;
        staticdata.alertsection = new ArrayList<>();
        staticdata.alertstudent = new ArrayList<>();
        staticdata.alertstudentrole = new ArrayList<>();
        staticdata.alertstaff = new ArrayList<>();
        staticdata.tot_staff = 0;
        staticdata.alertattechfile = new ArrayList<>();
        initview();
        // The roster is loaded up front, with no spinner, because getSentAlertParam needs it to
        // filter classes; until the reply arrives no class IDs can be sent.
        getAllStudentList();
    }

    /**
     * Binds the views, registers this activity for every click, seeds the publish date with the
     * current moment and lets the message box scroll inside the page.
     */
    private void initview() {
        txttitle = findViewById(R.id.txttitle);
        txtmessage = findViewById(R.id.txtmessage);
        check_pushnotification=findViewById(R.id.check_pushnotification);
        // Default state on screen: push ticked, SMS unticked.
        check_pushnotification.setChecked(true);
        check_sms=findViewById(R.id.check_sms);
        check_sms.setChecked(false);
        tv_category = findViewById(R.id.tv_category);
        tv_studentclass = findViewById(R.id.tv_studentclass);
        tv_section = findViewById(R.id.tv_section);
        tv_student = findViewById(R.id.tv_student);
        tv_role = findViewById(R.id.tv_role);
        tv_staff = findViewById(R.id.tv_staff);
        txtattechfilename = findViewById(R.id.txtattechfilename);
        txtpublishdate = findViewById(R.id.txtpublishdate);
        btn_send = findViewById(R.id.btn_send);

        llfileattech = findViewById(R.id.llfileattech);
        rlcategory = findViewById(R.id.rlcategory);
        llsclass = findViewById(R.id.llsclass);
        llsection = findViewById(R.id.llsection);
        llstudent = findViewById(R.id.llstudent);
        llstudentrole = findViewById(R.id.llstudentrole);
        llstaff = findViewById(R.id.llstaff);

        chkappcategory = findViewById(R.id.chkappcategory);
        chksclass = findViewById(R.id.chksclass);
        chksection = findViewById(R.id.chksection);
        chkstudent = findViewById(R.id.chkstudent);
        chkwholesk = findViewById(R.id.chkwholesk);
        // The three audience boxes and the role and staff boxes start unticked, matching the empty
        // lists set in onCreate.
        chkwholesk.setChecked(false);
        chkallstudent = findViewById(R.id.chkallstudent);
        chkallstudent.setChecked(false);
        chkallstaff = findViewById(R.id.chkallstaff);
        chkallstaff.setChecked(false);
        chkrole = findViewById(R.id.chkrole);
        chkrole.setChecked(false);
        chkstaff = findViewById(R.id.chkstaff);
        chkstaff.setChecked(false);

        tv_header = findViewById(R.id.tv_header);
        // The header takes the title of the menu chosen before this screen;
        // staticdata.selectskoolMenu must be set first or this call throws a NullPointerException.
        tv_header.setText("Create New " + staticdata.selectskoolMenu.getTitle());
        rlback = findViewById(R.id.rlback);
        rlback.setOnClickListener(this);
        llfileattech.setOnClickListener(this);
        rlcategory.setOnClickListener(this);
        llsclass.setOnClickListener(this);
        llsection.setOnClickListener(this);
        llstudent.setOnClickListener(this);
        llstudentrole.setOnClickListener(this);
        llstaff.setOnClickListener(this);
        txtpublishdate.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        chkappcategory.setOnClickListener(this);
        chksclass.setOnClickListener(this);
        chksection.setOnClickListener(this);
        chkstudent.setOnClickListener(this);
        chkwholesk.setOnClickListener(this);
        chkallstudent.setOnClickListener(this);
        chkallstaff.setOnClickListener(this);
        chkstaff.setOnClickListener(this);
        chkrole.setOnClickListener(this);

        // One instant in two formats: the T-separated one goes into the request and the day-first
        // one onto the label. SimpleDateFormat without a Locale uses the device default.
        Date todayfulldate = new Date();
        SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        publishdate = DateFormat.format(todayfulldate);
        SimpleDateFormat df2 = new SimpleDateFormat("dd-MM-yyyy");
        String datestr = df2.format(todayfulldate);
        txtpublishdate.setText(datestr);
        // Let the message box scroll on its own while it is being touched
        txtmessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.txtmessage) {
                    // Claiming the gesture on touch keeps the outer scroll container from taking
                    // vertical drags meant for the message; releasing it on ACTION_UP hands later
                    // gestures back.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the EditText's own touch handling (cursor placement,
                // scrolling) in place.
                return false;
            }
        });
    }

    /**
     * Each checkbox branch runs after Android has already toggled the box, so isChecked() reports
     * the new state.
     */
    @Override
    public void onClick(View v) {
        if (v == rlback) {
            finish();
        } else if (v == chkrole) {
            chkstaff.setChecked(false);
            staticdata.alertstaff = new ArrayList<>();
            tv_staff.setText("");
            if (chkrole.isChecked()) {
                getroll();
            } else {
                staticdata.alertstudentrole = new ArrayList<>();
            }
        } else if (v == chkstaff) {
            if (chkstaff.isChecked()) {
                // When the cache exists, every cached staff item is flagged and the same list
                // becomes the shared selection, without a network call.
                if (allstaff != null) {
                    if (allstaff.size() > 0) {
                        for (int i = 0; i < allstaff.size(); i++) {
                            allstaff.get(i).setSelected(true);
                        }
                    }
                    staticdata.alertstaff = allstaff;
                    getcountselectmenu("staff");
                } else {
                    getAllStaffList();
                }

            } else {
                // Unticking empties the shared list and also clears the flags on the cached
                // objects, so both views of the staff selection agree.
                staticdata.alertstaff = new ArrayList<>();
                if (allstaff != null) {
                    if (allstaff.size() > 0) {
                        for (int i = 0; i < allstaff.size(); i++) {
                            allstaff.get(i).setSelected(false);
                        }

                    }
                }
                getcountselectmenu("staff");
            }

        } else if (v == chkwholesk) {
            // setChecked does not fire click listeners, so mirroring onto the two audience boxes
            // does not run their branches below.
            if (chkwholesk.isChecked()) {
                chkallstudent.setChecked(true);
                chkallstaff.setChecked(true);

            } else {
                chkallstudent.setChecked(false);
                chkallstaff.setChecked(false);

            }
        } else if (v == chkallstudent) {
            // Whole-school is ticked only when both students and staff are ticked, and unticking
            // either one unticks it.
            if (chkallstudent.isChecked()) {
                Log.e("clickallstudent", "Check");
                if (chkallstaff.isChecked()) {
                    Log.e("clickallstaff", "Check");
                    chkwholesk.setChecked(true);
                } else {
                    Log.e("clickallstaff", "unCheck");
                }
            } else {
                Log.e("clickallstudent", "unCheck");
                chkwholesk.setChecked(false);
            }
        } else if (v == chkallstaff) {
            if (chkallstaff.isChecked()) {
                if (chkallstudent.isChecked()) {
                    chkwholesk.setChecked(true);
                }
            } else {
                chkwholesk.setChecked(false);
            }
        } else if (v == chkappcategory) {
            // Class, section and student are cleared first. The category list is touched only
            // while all-students is unticked; with it ticked, a click just clears the lower
            // levels.
            ClearSubCategory("Category");
            if (!chkallstudent.isChecked()) {
                if (!chkappcategory.isChecked()) {
                    staticdata.alertcategory = new ArrayList<>();
                } else {
                    getCategoryList();
                }
            }
        } else if (v == chksclass) {
            ClearSubCategory("Class");
            // When the class cache exists, every cached class is flagged and becomes the shared
            // selection; otherwise getStudentclass fetches the list and does the same when it
            // replies.
            if (chksclass.isChecked()) {
                if (StudentClasssarr != null) {
                    if (StudentClasssarr.size() > 0) {
                        for (int i = 0; i < StudentClasssarr.size(); i++) {
                            StudentClasssarr.get(i).setSelected(true);
                        }
                    }
                    staticdata.alertclass = StudentClasssarr;
                    getcountselectmenu("class");
                } else {
                    getStudentclass();
                }

            } else {
                staticdata.alertclass = new ArrayList<>();
                if (StudentClasssarr != null) {
                    if (StudentClasssarr.size() > 0) {
                        for (int i = 0; i < StudentClasssarr.size(); i++) {
                            StudentClasssarr.get(i).setSelected(false);
                        }
                    }
                }
                getcountselectmenu("class");
            }
        } else if (v == chksection) {
            // A section fetch needs chosen classes; an empty class label stands for "none chosen",
            // since the labels are blanked whenever a list is empty.
            ClearSubCategory("Section");
            if (tv_studentclass.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Select " + operationmenu + " Class", Toast.LENGTH_LONG).show();
                chksection.setChecked(false);
                tv_section.setText("");
                staticdata.alertsection = new ArrayList<>();
            } else {
                if (chksection.isChecked()) {
                    getStudentSection();
                } else {
                    staticdata.alertsection = new ArrayList<>();
                    tv_section.setText("");
                }
            }
        } else if (v == chkstudent) {
            // Students need a visible section selection; without one the box is forced back off
            // and the student list is emptied.
            if (tv_section.getText().toString().trim().equals("")) {
                staticdata.alertstudent = new ArrayList<>();
                Toast.makeText(getApplicationContext(), "Select " + operationmenu + " Section", Toast.LENGTH_LONG).show();
                chkstudent.setChecked(false);
                tv_student.setText("");
            } else {
                if (chkstudent.isChecked()) {
                    getStudent();
                } else {
                    staticdata.alertstudent = new ArrayList<>();
                    tv_student.setText("");
                }
            }
        } else if (v == llfileattech) {
            // isupdate is passed as the string "false", not as a boolean extra.
            Intent intent = new Intent(AddNewSMS.this, AlertSelectFile.class);
            intent.putExtra("isupdate", "false");
            startActivity(intent);
        } else if (v == rlcategory) {
            // Each picker type string is the key the list screen receives; on return, onResume
            // reacts to staticdata.srtcategorylisttype.
            Intent intent = new Intent(AddNewSMS.this, AlertCategoryList.class);
            intent.putExtra("type", "Category");
            startActivity(intent);
        } else if (v == llsclass) {
            Intent intent = new Intent(AddNewSMS.this, AlertCategoryList.class);
            intent.putExtra("type", "AllClass");
            startActivity(intent);

        } else if (v == llsection) {
            // Sections depend on both categories and classes; the checks run top-down and only the
            // first missing level is reported.
            if (tv_category.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Select " + operationmenu + " Category", Toast.LENGTH_LONG).show();
            } else if (tv_studentclass.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Select " + operationmenu + " Class", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(AddNewSMS.this, AlertCategoryList.class);
                intent.putExtra("type", "Section");
                startActivity(intent);
            }
        } else if (v == llstudent) {
            // Students need all three levels above them; each check reads a label, which is
            // non-empty only when its list has items.
            if (tv_category.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Select " + operationmenu + " Category", Toast.LENGTH_LONG).show();
            } else if (tv_studentclass.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Select " + operationmenu + " Class", Toast.LENGTH_LONG).show();
            } else if (tv_section.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Select " + operationmenu + " Section", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(AddNewSMS.this, AlertCategoryList.class);
                intent.putExtra("type", "Student");
                startActivity(intent);
            }
        } else if (v == llstudentrole) {
            // Roles have no level above them, so the role picker always opens.
            Intent intent = new Intent(AddNewSMS.this, AlertCategoryList.class);
            intent.putExtra("type", "Role");
            startActivity(intent);

        } else if (v == llstaff) {
            // The staff picker opens only after roles are chosen, matching the role block in
            // onResume that clears staff whenever roles change.
            if (tv_role.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Select Role", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(AddNewSMS.this, AlertCategoryList.class);
                intent.putExtra("type", "AllStaff");
                startActivity(intent);
            }
        } else if (v == txtpublishdate) {
            // The fragment writes its result through the static fields, so nothing is passed to it
            // here.
            DialogFragment newFragment = new DatePickerDOB();
            newFragment.show(getFragmentManager(), "Publish Date");
        } else if (v == btn_send) {
            // Validation stops at the first empty field and shows a toast for it only.
            if (txttitle.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Enter " + operationmenu + " Title", Toast.LENGTH_LONG).show();
            } else if (txtmessage.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Enter " + operationmenu + " Message", Toast.LENGTH_LONG).show();
            } else if (txtpublishdate.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Select " + operationmenu + " Publish Date", Toast.LENGTH_LONG).show();
            } else {
                // The spinner appears before encoding because attachments are read and
                // Base64-encoded here, on the UI thread. It is dismissed in onPostExecute, or
                // below if a file cannot be read.
                startProDialog();
                filetostringarr = new ArrayList<>();
                if (staticdata.alertattechfile.size() != 0) {
                    // SendAlert starts inside the loop once the last index is encoded. With 3
                    // files it runs after index 2, and a read failure returns before that, so at
                    // most one send starts.
                    for (int i1 = 0; i1 < staticdata.alertattechfile.size(); i1++) {
                        try {
                            String convertstring = convertfiletostring(staticdata.alertattechfile.get(i1).getFilespath());
                            Log.e("convertstring", "----->" + convertstring);
                            filetostringarr.add(convertstring);
                            if ((staticdata.alertattechfile.size() - 1) == i1) {
                                SendAlert();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Nothing is sent while an attachment cannot be read.
                            stopProDialog();
                            Toast.makeText(getApplicationContext(), "Cannot read " + staticdata.alertattechfile.get(i1).getFilename(), Toast.LENGTH_LONG).show();
                            return;
                        }

                    }

                } else {
                    // With no attachments the send starts at once and filetostringarr stays empty,
                    // matching the empty attachment list.
                    SendAlert();
                }
            }
        }
    }

    /**
     * Returns the whole file as Base64 text; every 3 bytes become 4 characters with padding, so a
     * 10-byte file gives 16 characters.
     */
    private String convertfiletostring(String filePath) throws IOException {
        File file = new File(filePath);
        byte[] buffer = Base64.encodeBase64(loadFile(file));
        String strValue = new String(buffer);
        return strValue;
    }

    /**
     * The buffer is sized from File.length(), and the loop is needed because one read may return
     * fewer bytes than asked. A 10-byte file read as 6 and then 4 ends at offset 10. If the stream
     * ends early the offset stays short and an IOException is raised; try-with-resources closes
     * the stream on every path.
     */
    private static byte[] loadFile(File file) throws IOException {
        try (InputStream is = new FileInputStream(file)) {
            long length = file.length();
            byte[] bytes = new byte[(int) length];
            int offset = 0;
            int numRead = 0;
            while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }
            if (offset < bytes.length) {
                throw new IOException("Could not completely read file " + file.getName());
            }
            return bytes;
        }
    }

    /**
     * From Honeycomb on, execute() runs tasks one at a time on a shared serial executor, so the
     * thread-pool executor is named to start this send without waiting behind other AsyncTasks.
     */
    public void SendAlert() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new SendAlertService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            new SendAlertService().execute();
        }
    }

    /**
     * Posts the notice off the UI thread, then reports on the UI thread; makeServiceCall leaves
     * the HTTP status in responseCode for onPostExecute to read.
     */
    class SendAlertService extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        /**
         * Method selectors for makeServiceCall, compared by value; doInBackground passes only
         * POST.
         */
        private int GET = 1;
        private int POST = 2;
        private int DELETE = 3;
        /**
         * Stays 0 until a response is read, because makeServiceCall assigns it only after the body
         * has been read.
         */
        private int responseCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Log.e("formparam", "==>" + getSentAlertParam().toString());
                // The query flags are fixed as push off and SMS on, matching the
                // SendPushNitification and SendSMS keys in the body.
                String urlstr = "https://services.schoolnotice.example/NoticeService/api/" + "Items/AddWithFilter?PushNotified=" + false + "&sendSMS=" + "true";
                responseform = makeServiceCall(urlstr, POST, null, getSentAlertParam().toString());
                System.out.println("sendalertres:" + responseform);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            System.out.println("sendalertres:" + responseform);
            System.out.println("responseCode: " + responseCode);
            if (Alerts.isSuccess(responseCode, AddNewSMS.this.responseform)) {
                if (AddNewSMS.this.responseform.startsWith("\"") && AddNewSMS.this.responseform.endsWith("\"")) {
                    staticdata.alertresumecall = true;
                    Toast.makeText(getApplicationContext(), "Successfully Create " + staticdata.selectskoolMenu.getTitle(), Toast.LENGTH_LONG).show();
                    AddNewSMS.this.finish();
                } else {
                    createDialog(AddNewSMS.this.responseform);
                }

            }
            stopProDialog();
        }

        /**
         * Status 200 or 201 passes unless the body is null or holds an error text. Any other
         * status always fails. For example, 400 with {"Message":"x"} shows "x", and 500 with plain
         * text shows that text in a dialog; each failure shows one dialog.
         */
        public boolean isSuccess(String jsonString) {

            // Check Response code
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                if (isNullResponse(jsonString)) {
                    return false;
                }
                if (isErrorMessage(jsonString)) {
                    return false;
                }
            } else {
                if (isNullResponse(jsonString)) {
                    return false;
                }
                if (isErrorMessage(jsonString)) {
                    return false;
                }
                createDialog(jsonString);
                return false;
            }

            return true;
        }

        // Check Error message
        public boolean isErrorMessage(String jsonString) {
            // Check has Message in response json
            if (jsonString.contains("Message")) {
                // The test is a plain substring match, so the word Message anywhere in the body
                // routes here and ends the check with a dialog.
                String message = JSON.getSingleItem(jsonString, "Message");

                // For validation replies, the text between the first "[" and the first "]" is
                // kept, with commas turned into line breaks and quotes into spaces.
                // ["Required","Too long"] becomes "Required" and "Too long" on two lines after
                // trimming.
                if (jsonString.contains("ModelState")) {
                    message = JSON.getSingleItem(jsonString, "ModelState");
                    message = message.substring(message.indexOf("[") + 1, message.indexOf("]"));
                    message = message.replace(',','\n').replace('"', ' ').trim();
                }
                createDialog(message);
                return true;
            }

            // Check has error in response
            if (jsonString.contains("error")) {
                // Reached only when Message is absent; the value under error becomes the dialog
                // text.
                String message = JSON.getSingleItem(jsonString, "error");
                createDialog(message);
                return true;
            }

            return false;
        }

        // Check empty response
        public boolean isNullResponse(String jsonString) {
            // Only null counts as empty here; an empty string goes on to the other checks.
            if (jsonString == null) {
                createDialog("Unable to process your request, please check your internet connection.");
                return true;
            }

            return false;
        }

        public String getInputStream(HttpURLConnection conn) throws IOException {

            // Reads the body as UTF-8, one line at a time, and adds a newline after each line, so
            // any text that was read ends with "\n".
            BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream()), "UTF-8"));

            StringBuilder sb = new StringBuilder();
            String output;

            while ((output = br.readLine()) != null) {
                System.out.println("Line : " + output);
                sb.append(output + "\n");
            }
            br.close();
            return sb.toString();
        }

        /**
         * Runs one request on a new DefaultHttpClient and returns the body text. On any failure it
         * returns the exception's simple class name instead, such as "UnknownHostException" when
         * the host cannot be resolved, so it never returns null, and responseCode keeps its
         * previous value. A method value other than the three selectors leaves httpResponse null,
         * and the call ends as "NullPointerException".
         */
        public String makeServiceCall(String url, int method, List<NameValuePair> params, String requestbody) {
            String response = "";
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = null;

                if (method == POST) {
                    HttpPost httpPost = new HttpPost(url);
                    // adding post params
                    if (params != null) {
                        httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                        httpPost.setEntity(new UrlEncodedFormEntity(params));
                    } else if (requestbody != null) {
                        httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                        httpPost.setEntity(new StringEntity(requestbody, "UTF-8"));
                    }

                    System.out.println("POST-URL: " + url);
                    httpResponse = httpClient.execute(httpPost);
                } else if (method == GET) {
                    if (params != null) {
                        // Params are encoded and added after a question mark, so a url given with
                        // them should not already hold a query string.
                        String paramString = URLEncodedUtils.format(params, "utf-8");
                        url += "?" + paramString;
                    }
                    System.out.println("GET-URL: " + url);
                    HttpGet httpGet = new HttpGet(url);
                    httpResponse = httpClient.execute(httpGet);
                } else if (method == DELETE) {
                    HttpDelete httpDelete = null;
                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "UTF-8");
                        httpDelete = new HttpDelete(url + paramString);
                    } else {
                        httpDelete = new HttpDelete(url);
                    }
                    System.out.println("DELETE-URL: " + url);
                    httpResponse = httpClient.execute(httpDelete);
                }

                // The body is read before the status, so a failed read leaves responseCode
                // unchanged.
                response = (EntityUtils.toString(httpResponse.getEntity()));
                responseCode = httpResponse.getStatusLine().getStatusCode();
                Log.e("JsonCode", responseCode + "");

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
     * Assembles the request body from the screen fields, the attachment text and the shared
     * selections. accumulate on a key not yet present acts like put, so each key holds one value.
     * Values joined with "" become the text "null" if Shared.getString returns null.
     */
    public JSONObject getSentAlertParam() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.accumulate("CreatedBy", "" + Shared.getString("userId"));
            jsonObject.accumulate("CreatedByName", "" + Shared.getString("username"));

            // CreatedOn uses a space-separated format in the device locale, while PublishDate
            // keeps the T-separated form built by initview or the date picker.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String CreatedOn = df.format(new Date());
            jsonObject.accumulate("CreatedOn", "" + CreatedOn);
            jsonObject.accumulate("Description", "" + txtmessage.getText().toString().trim());
            jsonObject.accumulate("IsActive", true);
            jsonObject.accumulate("IsDeleted", false);
            jsonObject.accumulate("IsScheduled", false);
            jsonObject.accumulate("ItemId", "");
            jsonObject.accumulate("ItemUrl", "");
            jsonObject.accumulate("LastModifiedBy", "" + Shared.getString("userId"));
            jsonObject.accumulate("LastModifiedByName", "" + Shared.getString("username"));
            jsonObject.accumulate("LastModifiedOn ", "" + CreatedOn);
            JSONArray jarr = new JSONArray();
            // One object per attachment, each with empty Id and ItemId, the Base64 text and the
            // file name; filetostringarr must hold an entry for every index, or get(i) throws.
            for (int i = 0; i < staticdata.alertattechfile.size(); i++) {
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("Id", "");
                jsonObject2.put("ItemId", "");
                jsonObject2.put("Attachment", "" + filetostringarr.get(i));
                Log.e("filenamearr", "" + staticdata.alertattechfile.get(i).getFilename());
                jsonObject2.put("AttachmentName", "" + staticdata.alertattechfile.get(i).getFilename());
                jarr.put(jsonObject2);
            }

            jsonObject.put("Attachments", jarr);
            // Levels one to three are always sent as empty arrays; the audience travels only in
            // Level4Selection.
            jsonObject.put("Level1Selection", new JSONArray());

            jsonObject.put("Level2Selection", new JSONArray());

            jsonObject.put("Level3Selection", new JSONArray());

            // A selected class ID is added only if some roster student has that ClassId. With
            // classes "7" and "9" and students in classes 7, 7 and 8, the array gets "7" once.
            // With an empty roster no class is sent.
            JSONArray jarrlevel4 = new JSONArray();
            if (staticdata.alertclass.size() > 0) {
                for (int i = 0; i < staticdata.alertclass.size(); i++) {
                    String alertclassid = staticdata.alertclass.get(i).getID();
                    Log.e("alertclassid", "" + alertclassid);

                    if (staticdata.allstudentlist.size() > 0) {
                        for (int j = 0; j < staticdata.allstudentlist.size(); j++) {
                            String allstudentlistid = staticdata.allstudentlist.get(j).getID();
                            if (allstudentlistid.equals(alertclassid)) {
                                // Duplicates are skipped by searching the array's JSON text for
                                // the quoted ID; the quotes stop "7" from matching inside "17".
                                if (!jarrlevel4.toString().contains("\"" + allstudentlistid + "\"")) {
                                    jarrlevel4.put(staticdata.alertclass.get(i).getID());
                                }
                            }
                        }
                    }
                }
            }
            // Staff user IDs are appended after the class IDs with no filtering, so the one array
            // holds both kinds of ID.
            if (staticdata.alertstaff.size() > 0) {
                for (int i = 0; i < staticdata.alertstaff.size(); i++) {
                    jarrlevel4.put(staticdata.alertstaff.get(i).getStaffuserid());
                }
            }
            Log.e("Level4Selectionlist", "===>" + jarrlevel4.toString());
            jsonObject.put("Level4Selection", jarrlevel4);

            // MenuId comes from the menu chosen before this screen, and PublishDate is the static
            // value last set by initview or the date picker.
            jsonObject.accumulate("MenuId", "" + staticdata.selectskoolMenu.getMenu_core_id());
            jsonObject.accumulate("PublishDate", "" + publishdate);
            jsonObject.accumulate("ScheduleDetail", "");
            jsonObject.accumulate("SendPushNitification", false);
            jsonObject.accumulate("SendSMS", true);
            jsonObject.accumulate("Title", "" + txttitle.getText().toString().trim());
            jsonObject.accumulate("Views", 0);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Shows a message dialog titled with the header text; what OK does depends on regFlag.
     */
    public void createDialog(String str) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddNewSMS.this);
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.setTitle(tv_header.getText().toString());
        alertDialog.setMessage(str);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (regFlag == true) {
                    Toast.makeText(getApplicationContext(), "Successfully Create " + staticdata.selectskoolMenu.getTitle(), Toast.LENGTH_LONG).show();
                    AddNewSMS.this.finish();
                } else {
                    dialog.cancel();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Shows the single shared spinner, creating it on first use and showing it again if it was
     * hidden. It cannot be cancelled, so only stopProDialog dismisses it.
     */
    public void startProDialog() {
        if (null != progressDialog) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait for some time");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so every response handler can
     * call it without checks.
     */
    public void stopProDialog() {
        if (null != progressDialog) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * Fetches the school's level-one categories, marks every one selected and stores them as the
     * shared category selection; getcountselectmenu then clears class, section and student.
     */
    private void getCategoryList() {
        staticdata.tot_category = 0;
        Categoriesarr = new ArrayList<>();
        startProDialog();
        RequestQueue queue;
        // On API 16 to 19, requests go through a HurlStack built with the project's
        // TLSSocketFactory, or a plain HurlStack if that factory cannot be created; other versions
        // use Volley's default stack. A new queue is built on every call.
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
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, "https://services.schoolnotice.example/NoticeService/api/" + "CategoryAssign/GetLevel1?schoolId=" + Shared.getString("schoolId"), new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    stopProDialog();
                    Log.e("categoryList", "==>" + result);
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AddAlertCategory addAlertCategory = new AddAlertCategory();
                        addAlertCategory.setID(jsonObject.getString("ID"));
                        addAlertCategory.setName(jsonObject.getString("Name"));
                        // IsSelected is read and then overwritten, so every fetched category
                        // starts selected. A missing ID, Name or IsSelected key throws and
                        // abandons the reply, and items parsed before that are not published to
                        // staticdata.
                        boolean IsSelected = jsonObject.getBoolean("IsSelected");
                        addAlertCategory.setSelected(IsSelected);
                        addAlertCategory.setSelected(true);
                        Categoriesarr.add(addAlertCategory);
                    }

                    // An empty reply leaves the box unticked and the label blank; any item ticks
                    // it.
                    if (Categoriesarr.size() == 0) {
                        tv_category.setText("");
                        chkappcategory.setChecked(false);
                    } else {
                        chkappcategory.setChecked(true);
                    }
                    staticdata.tot_category = Categoriesarr.size();
                    staticdata.alertcategory = Categoriesarr;
                    getcountselectmenu("category");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request unticks the box again, since the tick came from the user's
                // click before the fetch.
                chkappcategory.setChecked(false);
                stopProDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };
        // Timeout and retry count come from the shared staticdata settings, with Volley's default
        // backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }

    /**
     * Clears the levels below the given one, then rebuilds all six labels from the shared list
     * sizes. "category" empties classes, sections and students, "class" empties sections and
     * students, and "section" empties students. Any other value, such as "staff", "student" or
     * "roll", matches no branch and only refreshes the labels.
     */
    private void getcountselectmenu(String level) {
        if (level.equalsIgnoreCase("category")) {
            StudentClasssarr = new ArrayList<>();
            staticdata.alertclass = StudentClasssarr;
            chksclass.setChecked(false);
            StuentSection = new ArrayList<>();
            staticdata.alertsection = StuentSection;
            chksection.setChecked(false);
            Stuent = new ArrayList<>();
            staticdata.alertstudent = Stuent;
            chkstudent.setChecked(false);
        } else if (level.equalsIgnoreCase("class")) {
            StuentSection = new ArrayList<>();
            staticdata.alertsection = StuentSection;
            chksection.setChecked(false);
            Stuent = new ArrayList<>();
            staticdata.alertstudent = Stuent;
            chkstudent.setChecked(false);
        } else if (level.equalsIgnoreCase("section")) {
            Stuent = new ArrayList<>();
            staticdata.alertstudent = Stuent;
            chkstudent.setChecked(false);
        }

        // Each label reads "Selected (n)" for a non-empty list and is blank otherwise; the blank
        // text is what the click guards test for.
        if (staticdata.alertcategory.size() != 0) {
            stralertcatlist = "";
            tv_category.setText("Selected (" + staticdata.alertcategory.size() + ")");
        } else {
            stralertcatlist = "";
            tv_category.setText("");
        }
        if (staticdata.alertclass.size() != 0) {
            stralertclasslist = "";
            tv_studentclass.setText("Selected (" + staticdata.alertclass.size() + ")");

            Log.e("checkclasscount", "" + staticdata.tot_class);
            Log.e("checkclassarr", "" + staticdata.alertclass.size());
            // After a class fetch, tot_class equals the list size, so the box shows ticked; a
            // partial pick from the list screen shows it unticked.
            if (staticdata.tot_class == staticdata.alertclass.size()) {
                chksclass.setChecked(true);
            } else {
                chksclass.setChecked(false);
            }
        } else {
            stralertclasslist = "";
            tv_studentclass.setText("");
        }

        if (staticdata.alertsection.size() != 0) {
            tv_section.setText("Selected (" + staticdata.alertsection.size() + ")");
            stralertsectionlist = "";
        } else {
            stralertsectionlist = "";
            tv_section.setText("");
        }
        if (staticdata.alertstudent.size() != 0) {
            stralertstudentlist = "";
            tv_student.setText("Selected (" + staticdata.alertstudent.size() + ")");
        } else {
            stralertstudentlist = "";
            tv_student.setText("");
        }
        if (staticdata.alertstudentrole.size() != 0) {
            stralertstudentrolelist = "";
            tv_role.setText("Selected (" + staticdata.alertstudentrole.size() + ")");
        } else {
            stralertstudentrolelist = "";
            tv_role.setText("");
        }

        if (staticdata.alertstaff.size() != 0) {
            stralertstafflist = "";
            tv_staff.setText("Selected (" + staticdata.alertstaff.size() + ")");
        } else {
            stralertstafflist = "";
            tv_staff.setText("");
        }
    }

    /**
     * A static nested fragment, so the system can recreate it without an activity instance; for
     * that reason it writes through the static publishdate and txtpublishdate fields.
     */
    public static class DatePickerDOB extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // The picker opens on today's date.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Starts from the current moment and sets the picked year, month and day, so the
            // stored time of day is the time of picking. The month arrives zero-based, the same as
            // Calendar uses.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.YEAR, year);
            Date todayfulldate = calendar.getTime();
            // The same two formats as initview: T-separated for the request and day-first for the
            // label.
            SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            publishdate = DateFormat.format(todayfulldate);
            SimpleDateFormat df2 = new SimpleDateFormat("dd-MM-yyyy");
            String datestr = df2.format(todayfulldate);
            txtpublishdate.setText(datestr);
        }
    }

    /**
     * Fetches every class, not only those under the chosen categories, marks them all selected and
     * makes the list the shared class selection.
     */
    private void getStudentclass() {
        Log.e("selecttypecall", "---->" + "getStudentclass");
        staticdata.tot_class = 0;
        StudentClasssarr = new ArrayList<>();
        startProDialog();
        RequestQueue queue;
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

        String url = "https://services.schoolnotice.example/NoticeService/api/" + "Classes/GetAllClasses";
        Log.e("selecttypeurl", "---->" + url);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    stopProDialog();
                    Log.e("categoryList", "==>" + result);
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AddAlertCategory addAlertCategory = new AddAlertCategory();
                        // This reply uses the keys Id and ClassName, while the other lists read ID
                        // and Name.
                        addAlertCategory.setID(jsonObject.getString("Id"));
                        addAlertCategory.setName(jsonObject.getString("ClassName"));
                        addAlertCategory.setSelected(true);
                        StudentClasssarr.add(addAlertCategory);
                    }
                    // tot_class takes the class count, and tot_section is set to the same count
                    // below; onResume compares the section count with that value.
                    staticdata.tot_class = StudentClasssarr.size();
                    if (StudentClasssarr.size() == 0) {
                        chksclass.setChecked(false);
                    } else {
                        chksclass.setChecked(true);
                    }
                    staticdata.alertclass = StudentClasssarr;
                    staticdata.tot_section = StudentClasssarr.size();
                    getcountselectmenu("class");
                } catch (JSONException e) {
                    // A parse failure unticks the box, so it does not stay ticked with no classes
                    // behind it.
                    chksclass.setChecked(false);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProDialog();
                chksclass.setChecked(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
        Log.e("schoolId", "===>" + Shared.getString("schoolId"));
    }

    private void getStudentSection() {
        Log.e("selecttypecall", "---->" + "getStudentSection");
        // Unlike the other fetches, this one does not reset a section total; tot_section comes
        // only from getStudentclass.
        StuentSection = new ArrayList<>();
        startProDialog();
        RequestQueue queue;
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


        // Categories are sent by name and classes by ID, one repeated parameter per selected item.
        // For example, a category "Primary Wing" with classes 3 and 4 adds
        // "&level1=Primary%20Wing&level2=3&level2=4". Each name is encoded.
        String level1list = "";
        for (int i = 0; i < staticdata.alertcategory.size(); i++) {
            level1list += "&level1=" + Uri.encode(staticdata.alertcategory.get(i).getName());
        }

        String level2list = "";
        for (int i = 0; i < staticdata.alertclass.size(); i++) {
            level2list += "&level2=" + staticdata.alertclass.get(i).getID();
        }
        // A final pass turns any remaining spaces in the whole URL into %20; the names were
        // already encoded by Uri.encode, so this covers the other parts.
        String url = ("https://services.schoolnotice.example/NoticeService/api/" + "CategoryAssign/GetLevel3?schoolId=" + Shared.getString("schoolId") + level1list + level2list).replace(" ", "%20");
        Log.e("selecttypeurl", "---->" + url);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    stopProDialog();
                    Log.e("categoryList", "==>" + result);
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AddAlertCategory addAlertCategory = new AddAlertCategory();
                        addAlertCategory.setID(jsonObject.getString("ID"));
                        addAlertCategory.setName(jsonObject.getString("Name"));
                        addAlertCategory.setSelected(true);
                        StuentSection.add(addAlertCategory);
                    }

                    // Every returned section starts selected, and the box follows whether any came
                    // back.
                    if (StuentSection.size() == 0) {
                        chksection.setChecked(false);
                    } else {
                        chksection.setChecked(true);
                    }
                    staticdata.alertsection = StuentSection;
                    // "section" empties the student list, so students must be picked again after a
                    // section refresh.
                    getcountselectmenu("section");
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
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
        Log.e("schoolId", "===>" + Shared.getString("schoolId"));
    }

    /**
     * Asks for students under the chosen categories, classes and sections, each sent as repeated
     * parameters. One category "A", class 3 and sections 10 and 11 add
     * &level1=A&level2=3&level3=10&level3=11.
     */
    private void getStudent() {
        Log.e("selecttypecall", "---->" + "getStudent");
        staticdata.tot_student = 0;
        Stuent = new ArrayList<>();
        startProDialog();
        RequestQueue queue;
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
        String level1list = "";
        for (int i = 0; i < staticdata.alertcategory.size(); i++) {
            level1list += "&level1=" + Uri.encode(staticdata.alertcategory.get(i).getName());
        }
        String level2list = "";
        for (int i = 0; i < staticdata.alertclass.size(); i++) {
            level2list += "&level2=" + staticdata.alertclass.get(i).getID();
        }
        String level3list = "";
        for (int i = 0; i < staticdata.alertsection.size(); i++) {
            level3list += "&level3=" + staticdata.alertsection.get(i).getID();
        }
        String url = ("https://services.schoolnotice.example/NoticeService/api/" + "CategoryAssign/GetLevel4?schoolId=" + Shared.getString("schoolId") + level1list + level2list + level3list).replace(" ", "%20");
        Log.e("selecttypeurl", "---->" + url);

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    stopProDialog();
                    Log.e("categoryList", "==>" + result);
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AddAlertCategory addAlertCategory = new AddAlertCategory();
                        addAlertCategory.setID(jsonObject.getString("ID"));
                        addAlertCategory.setName(jsonObject.getString("Name"));
                        addAlertCategory.setSelected(true);
                        Stuent.add(addAlertCategory);
                    }
                    // tot_student records the full fetched count so onResume can tell whether the
                    // picker kept every student.
                    staticdata.tot_student = Stuent.size();
                    if (Stuent.size() == 0) {
                        chkstudent.setChecked(false);
                    } else {
                        chkstudent.setChecked(true);
                        // The shared student list is replaced only when the reply has items; an
                        // empty reply leaves it holding what it held before.
                        staticdata.alertstudent = Stuent;
                    }
                    // "student" matches no clearing branch in getcountselectmenu, so only the
                    // labels are refreshed.
                    getcountselectmenu("student");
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
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
        Log.e("schoolId", "===>" + Shared.getString("schoolId"));
    }

    /**
     * Same request as getAllStaffList, but here an empty reply changes nothing: tot_staff stays 0,
     * allstaff stays empty and the shared staff list is not replaced.
     */
    private void getStaffList() {
        staticdata.tot_staff = 0;
        allstaff = new ArrayList<>();
        startProDialog();
        Log.e("callapi", "AllStaffList");
        RequestQueue queue;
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
        Log.e("callapi", "allstaff==>" + "https://services.schoolnotice.example/NoticeService/api/" + "School/GetSchoolUsersOnly?schoolId=" + Shared.getString("schoolId"));
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, "https://services.schoolnotice.example/NoticeService/api/" + "School/GetSchoolUsersOnly?schoolId=" + Shared.getString("schoolId"), new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                stopProDialog();
                Log.e("alertstafflist", "==>" + result);
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            AddAlertCategory addAlertCategory = new AddAlertCategory();
                            // Staff entries carry the user ID and name in the staff fields rather
                            // than ID and Name, and getSentAlertParam reads getStaffuserid for
                            // them.
                            addAlertCategory.setStaffuserid(jsonObject.getString("userId"));
                            addAlertCategory.setStaffname(jsonObject.getString("Name"));
                            addAlertCategory.setSelected(true);
                            allstaff.add(addAlertCategory);
                        }
                        staticdata.tot_staff = allstaff.size();
                        if (allstaff.size() == 0) {
                            chkstaff.setChecked(false);
                        } else {
                            chkstaff.setChecked(true);
                        }
                        staticdata.alertstaff = allstaff;
                        getcountselectmenu("staff");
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
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }

    /**
     * Fetches all school users, whatever roles are chosen, and selects every one. Even an empty
     * reply publishes the empty list and unticks the box.
     */
    private void getAllStaffList() {
        staticdata.tot_staff = 0;
        allstaff = new ArrayList<>();
        startProDialog();
        Log.e("callapi", "AllStaffList");
        RequestQueue queue;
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
        Log.e("callapi", "allstaff==>" + "https://services.schoolnotice.example/NoticeService/api/" + "School/GetSchoolUsersOnly?schoolId=" + Shared.getString("schoolId"));
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, "https://services.schoolnotice.example/NoticeService/api/" + "School/GetSchoolUsersOnly?schoolId=" + Shared.getString("schoolId"), new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                stopProDialog();
                Log.e("alertstafflist", "==>" + result);
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            AddAlertCategory addAlertCategory = new AddAlertCategory();
                            addAlertCategory.setStaffuserid(jsonObject.getString("userId"));
                            addAlertCategory.setStaffname(jsonObject.getString("Name"));
                            addAlertCategory.setSelected(true);
                            allstaff.add(addAlertCategory);
                        }
                    }
                    // tot_staff is set from the fetched count, so onResume ticks the staff box
                    // only when the picker keeps all of them.
                    staticdata.tot_staff = allstaff.size();
                    if (allstaff.size() == 0) {
                        chkstaff.setChecked(false);
                    } else {
                        chkstaff.setChecked(true);
                    }
                    staticdata.alertstaff = allstaff;
                    getcountselectmenu("staff");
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
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }

    /**
     * Loads the school roster that getSentAlertParam matches class IDs against; it runs once, from
     * onCreate.
     */
    private void getAllStudentList() {
        allstudentarr = new ArrayList<>();
        // Both lists are replaced before the request goes out, so until the reply arrives the
        // roster seen by getSentAlertParam is empty.
        staticdata.allstudentlist = new ArrayList<>();

        Log.e("callapi", "AllStudentList===>" + "https://services.schoolnotice.example/NoticeService/api/" + "SchoolStudent/GetSchoolStudents?schoolId=" + Shared.getString("schoolId"));
        RequestQueue queue;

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

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, "https://services.schoolnotice.example/NoticeService/api/" + "SchoolStudent/GetSchoolStudents?schoolId=" + Shared.getString("schoolId"), new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                stopProDialog();
                Log.e("allstudentarr", "==>" + result);
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            AddAlertCategory addAlertCategory = new AddAlertCategory();
                            // The student's ClassId is stored as ID, so roster entries compare
                            // directly with selected class IDs; one class appears once per
                            // student.
                            addAlertCategory.setID(jsonObject.getString("ClassId"));
                            addAlertCategory.setName(jsonObject.getString("FullName"));
                            addAlertCategory.setSelected(true);
                            allstudentarr.add(addAlertCategory);
                            staticdata.allstudentlist.add(addAlertCategory);
                        }
                        Log.e("allstudentarrsize", "===>" + allstudentarr.size());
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
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }

    /**
     * Fetches every role, selects them all and stores the list as the shared role selection; the
     * role count becomes tot_studentrole.
     */
    private void getroll() {
        staticdata.tot_studentrole = 0;
        roll = new ArrayList<>();
        startProDialog();
        Log.e("callapi", "loginroll");
        RequestQueue queue;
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
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, "https://services.schoolnotice.example/NoticeService/api/" + "Role/GetAllRoles", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                stopProDialog();
                Log.e("rolllist", "==>" + result);
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            AddAlertCategory addAlertCategory = new AddAlertCategory();
                            // Role entries fill the role fields, not ID and Name.
                            addAlertCategory.setRoleId(jsonObject.getString("RoleId"));
                            addAlertCategory.setRoleName(jsonObject.getString("RoleName"));
                            addAlertCategory.setSelected(true);
                            roll.add(addAlertCategory);
                        }
                    }
                    if (roll.size() == 0) {
                        chkrole.setChecked(false);
                    } else {
                        chkrole.setChecked(true);
                    }
                    staticdata.tot_studentrole = roll.size();
                    staticdata.alertstudentrole = roll;
                    // "roll" matches no clearing branch in getcountselectmenu, so only the labels
                    // are refreshed; the staff clearing was done by the click handler.
                    getcountselectmenu("roll");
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
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }

    /**
     * Clears the levels below the given one by rewriting type as it goes, so the checks run in
     * order: "Category" clears class, section and student; "Class" clears section and student;
     * "Section" clears only student. Any other value clears nothing.
     */
    private void ClearSubCategory(String type) {
        if (type.toString().equals("Category")) {
            chksclass.setChecked(false);
            staticdata.alertclass = new ArrayList<>();
            tv_studentclass.setText("");
            type = "Class";
        }
        if (type.toString().equals("Class")) {
            chksection.setChecked(false);
            staticdata.alertsection = new ArrayList<>();
            tv_section.setText("");
            type = "Section";
        }
        if (type.toString().equals("Section")) {
            chkstudent.setChecked(false);
            staticdata.alertstudent = new ArrayList<>();
            tv_student.setText("");
        }
    }
}
