/*
 * Lets a staff user compose an item with a title, a message, a publish date, optional start and
 * end times and file attachments, and post it to chosen students and staff. onCreate clears the
 * shared selection lists in staticdata and requests the whole-school staff list, then the student
 * list. Checkboxes fetch every entry of a level over HTTP, while rows open EventCategoryList for
 * hand-picking, whose picks onResume reads back from those static lists. Each level must be set
 * before the one below it, and changing a level clears those under it. Sending base64-encodes
 * attachments, getSenteventParam builds one JSON body and SendeventService posts it off the UI
 * thread.
 */
package com.valralix.slps.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valralix.slps.Model.AddAlertCategory;
import com.valralix.slps.R;
import com.valralix.slps.shared.Shared;
import com.valralix.slps.support.Alerts;
import com.valralix.slps.support.Functions;
import com.valralix.slps.support.JSON;
import com.valralix.slps.support.TLSSocketFactory;
import com.valralix.slps.support.Utility;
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
import java.text.Format;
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
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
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
 * Every listened row and checkbox registers this activity as its click listener, so onClick tells
 * them apart by comparing the clicked view with the stored fields.
 */
public class SendEvent extends AppCompatActivity implements View.OnClickListener {
    EditText txttitle, txtmessage;
    TextView tv_category, tv_studentclass, tv_section, tv_student, tv_role, tv_staff, txtattechfilename;
    /**
     * Static, together with publishdate and datetype, so the static nested DatePickerDOB, which
     * has no activity instance, can write the chosen publish date into the view.
     */
    static TextView txtpublishdate;
    CheckBox check_pushnotification, check_sms;
    LinearLayout llfileattech, llsclass, llsection, llstudent, llstudentrole, llstaff;
    RelativeLayout rlcategory, rlback;
    /**
     * These strings are reset to empty in onResume and getcountselectmenu whenever a level's count
     * label is refreshed.
     */
    String streventcatlist = "", streventclasslist = "", streventsectionlist = "";
    String streventstudentlist = "", streventstudentrolelist = "", streventstafflist = "";
    String stralertcatlist = "", stralertclasslist = "", stralertsectionlist = "";
    String stralertstudentlist = "", stralertstudentrolelist = "", stralertstafflist = "";
    Button btn_send;
    TextView tv_header;
    /**
     * Publish date in yyyy-MM-dd'T'HH:mm:ss form, sent as PublishDate. initview sets it to the
     * current moment, and the date pickers replace its date part while its time of day stays at
     * the moment of picking.
     */
    static String publishdate = "";
    /**
     * Each fetch fills a new list and then assigns it to the matching staticdata list by
     * reference, so both names point at the same list. allstaff and allstudentarr instead hold the
     * unfiltered whole-school lists that the whole-school, all-staff and all-students sends read.
     */
    ArrayList<AddAlertCategory> Categoriesarr, StudentClasssarr, StuentSection, Stuent, roll, allstaff, allstudentarr;
    ProgressDialog progressDialog;
    /**
     * Base64 text of each attachment, at the same index as its file in staticdata.eventattechfile;
     * rebuilt on every send.
     */
    ArrayList<String> filetostringarr;
    /**
     * Reply body written by the background task and read back in onPostExecute once the task
     * finishes.
     */
    String responseform;
    static TextView txtstartdatetime, txtenddatetime;
    LinearLayout llstartdatetime, llenddatetime;
    /**
     * strStartDate and strEndDate hold the schedule times in yyyy-MM-dd'T'HH:mm:ss form, and empty
     * means unset; getSenteventParam fills an empty one with the time of building. operationmenu
     * only feeds the prompt texts.
     */
    String strStartDate = "", strEndDate = "", operationmenu = "event";
    CheckBox chkappcategory, chksclass, chksection, chkstudent, chkwholesk, chkallstudent, chkallstaff, chkrole, chkstaff;
    /**
     * When true, pressing OK on a message dialog reports success and closes the screen; it starts
     * false.
     */
    Boolean regFlag = false;
    TimePickerDialog timePickerDialog;
    /**
     * Hour and minute for the time picker: seeded from the current time when the picker opens,
     * then replaced by the user's choice.
     */
    static int mHour, mMinute;
    /**
     * Date part picked for the schedule start or end, held until the time picker completes and
     * joins it with a time.
     */
    static Date StartDate, EndDate;
    /**
     * Names the field the next picker result belongs to: "publish", "start" or "end". It must be
     * set before a picker opens, because both date listeners and the time listener branch on it.
     */
    static String datetype = "";


    /**
     * Also runs on first display, when onCreate has just set srtcategorylisttype to empty, so then
     * only the attachment label at the end is refreshed. Each block labels one level "Selected
     * (n)" from its staticdata list, and ticks that level's all-box only when the count equals the
     * total stored by the last full fetch of that level.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Returning from EventCategoryList is handled by srtcategorylisttype, which names the
        // level just picked. Each block rewrites it to a lower level so that the blocks after it
        // also run. Returning from "Class" runs the Class, Section and Student blocks in that
        // order; returning from "Category" runs every block from Class on. Keep the blocks in this
        // order, or the cascade stops early.
        if (staticdata.srtcategorylisttype.toString().equals("Category")) {
            // Picking categories again makes every chosen class stale, so the class list and its
            // label are cleared before the count is shown; the Class block that follows then
            // clears sections, and the Section block clears students.
            staticdata.srtcategorylisttype = "Class";
            staticdata.eventclass = new ArrayList<>();
            tv_studentclass.setText("");
            if (staticdata.eventcategory.size() != 0) {
                chksclass.setChecked(false);
                streventcatlist = "";
                tv_category.setText("Selected (" + staticdata.eventcategory.size() + ")");
                // The all-box shows whether the pick covers everything fetched: 5 picked of a
                // tot_category of 5 ticks it, 3 of 5 leaves it off.
                if (staticdata.eventcategory.size() == staticdata.tot_category) {
                    chkappcategory.setChecked(true);
                } else {
                    chkappcategory.setChecked(false);
                }
            } else {
                // An empty pick clears this level and also the class level that depends on it.
                streventcatlist = "";
                tv_category.setText("");
                chkappcategory.setChecked(false);
                chksclass.setChecked(false);
                staticdata.eventclass = new ArrayList<>();
                tv_studentclass.setText("");
            }
        }

        // Reached directly after a Class pick or by falling through from the Category block.
        // Either way the section list is cleared first, because sections depend on the chosen
        // classes.
        if (staticdata.srtcategorylisttype.toString().equals("Class")) {
            staticdata.srtcategorylisttype = "Section";
            staticdata.eventsection = new ArrayList<>();
            tv_section.setText("");
            if (staticdata.eventclass.size() != 0) {
                chksection.setChecked(false);
                streventclasslist = "";
                tv_studentclass.setText("Selected (" + staticdata.eventclass.size() + ")");
                if (staticdata.eventclass.size() == staticdata.tot_class) {
                    chksclass.setChecked(true);
                } else {
                    chksclass.setChecked(false);
                }
            } else {
                chksection.setChecked(false);
                staticdata.eventsection = new ArrayList<>();
                tv_section.setText("");
                streventclasslist = "";
                tv_studentclass.setText("");
                chksclass.setChecked(false);
            }
        }
        // Clears the student list, which depends on sections, then shows the section count.
        if (staticdata.srtcategorylisttype.toString().equals("Section")) {
            staticdata.srtcategorylisttype = "Student";
            staticdata.eventstudent = new ArrayList<>();
            tv_student.setText("");
            if (staticdata.eventsection.size() != 0) {
                chkstudent.setChecked(false);
                tv_section.setText("Selected (" + staticdata.eventsection.size() + ")");
                streventsectionlist = "";
                if (staticdata.eventsection.size() == staticdata.tot_section) {
                    chksection.setChecked(true);
                } else {
                    chksection.setChecked(false);
                }
            } else {
                chkstudent.setChecked(false);
                staticdata.eventstudent = new ArrayList<>();
                tv_student.setText("");
                streventsectionlist = "";
                tv_section.setText("");
                chksection.setChecked(false);
            }
        }
        // Student is the bottom level, so this block leaves srtcategorylisttype as it is and the
        // cascade ends here.
        if (staticdata.srtcategorylisttype.toString().equals("Student")) {
            if (staticdata.eventstudent.size() != 0) {
                streventstudentlist = "";
                tv_student.setText("Selected (" + staticdata.eventstudent.size() + ")");
                if (staticdata.eventstudent.size() == staticdata.tot_student) {
                    chkstudent.setChecked(true);
                } else {
                    chkstudent.setChecked(false);
                }
            } else {
                streventstudentlist = "";
                tv_student.setText("");
                chkstudent.setChecked(false);
            }
        }
        // Role and staff form a separate chain that the category cascade does not touch. Any role
        // result, picked or empty, clears the staff list, because staff are filtered by role.
        if (staticdata.srtcategorylisttype.toString().equals("Role")) {
            if (staticdata.eventstudentrole.size() != 0) {
                streventstudentrolelist = "";
                tv_role.setText("Selected (" + staticdata.eventstudentrole.size() + ")");
                tv_staff.setText("");
                staticdata.eventstaff = new ArrayList<>();
                chkstaff.setChecked(false);
                if (staticdata.eventstudentrole.size() == staticdata.tot_studentrole) {
                    chkrole.setChecked(true);
                } else {
                    chkrole.setChecked(false);
                }
            } else {
                streventstudentrolelist = "";
                tv_role.setText("");
                chkrole.setChecked(false);
                tv_staff.setText("");
                staticdata.eventstaff = new ArrayList<>();
                chkstaff.setChecked(false);
            }
        }
        // Staff is the bottom of the role chain, so only its own label and all-box change.
        if (staticdata.srtcategorylisttype.toString().equals("Staff")) {
            if (staticdata.eventstaff.size() != 0) {
                streventstafflist = "";
                tv_staff.setText("Selected (" + staticdata.eventstaff.size() + ")");
                if (staticdata.eventstaff.size() == staticdata.tot_staff) {
                    chkstaff.setChecked(true);
                } else {
                    chkstaff.setChecked(false);
                }
            } else {
                streventstafflist = "";
                tv_staff.setText("");
                chkstaff.setChecked(false);
            }
        }
        // Attachments are picked in EventSelectFile, which fills staticdata.eventattechfile; this
        // label is refreshed on every resume whatever srtcategorylisttype holds.
        if (staticdata.eventattechfile.size() != 0) {
            txtattechfilename.setText("Selected (" + staticdata.eventattechfile.size() + ")");
        } else {
            txtattechfilename.setText("");
        }

    }

    /**
     * The static selection lists outlive this screen, so they are all replaced with empty lists
     * before the views are bound; otherwise picks from an earlier visit would appear and be sent.
     * The staff fetch then chains into the student fetch, so both whole-school lists are requested
     * once per creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_new_event);

        staticdata.srtcategorylisttype = "";
        staticdata.eventcategory = new ArrayList<>();
        staticdata.eventclass = new ArrayList<>();
        staticdata.eventsection = new ArrayList<>();
        staticdata.eventstudent = new ArrayList<>();
        staticdata.eventstudentrole = new ArrayList<>();
        staticdata.eventstaff = new ArrayList<>();
        staticdata.eventattechfile = new ArrayList<>();
        initview();

        getAllStaffList();
    }

    /**
     * Binds views, sets default checkbox states and routes every click to onClick. The header
     * reads staticdata.selectskoolMenu, which must be set before this activity starts, or the
     * getTitle call throws a NullPointerException.
     */
    private void initview() {
        txttitle = findViewById(R.id.txttitle);
        txtmessage = findViewById(R.id.txtmessage);
        check_pushnotification = findViewById(R.id.check_pushnotification);
        // Push notification is on and SMS off by default; doInBackground turns these two boxes
        // into the PushNotified and sendSMS query values.
        check_pushnotification.setChecked(true);
        check_sms = findViewById(R.id.check_sms);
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
        tv_header = findViewById(R.id.tv_header);
        tv_header.setText("Create New " + staticdata.selectskoolMenu.getTitle());
        rlback = findViewById(R.id.rlback);
        llstartdatetime = findViewById(R.id.llstartdatetime);
        llenddatetime = findViewById(R.id.llenddatetime);
        txtstartdatetime = findViewById(R.id.txtstartdatetime);
        txtenddatetime = findViewById(R.id.txtenddatetime);
        chkappcategory = findViewById(R.id.chkappcategory);
        chksclass = findViewById(R.id.chksclass);
        chksection = findViewById(R.id.chksection);
        chkstudent = findViewById(R.id.chkstudent);
        chkwholesk = findViewById(R.id.chkwholesk);
        chkwholesk.setChecked(false);
        chkallstudent = findViewById(R.id.chkallstudent);
        chkallstudent.setChecked(false);
        chkallstaff = findViewById(R.id.chkallstaff);
        chkallstaff.setChecked(false);
        chkrole = findViewById(R.id.chkrole);
        chkrole.setChecked(false);
        chkstaff = findViewById(R.id.chkstaff);
        chkstaff.setChecked(false);

        // All rows, checkboxes, the publish date and the send button share onClick; a view left
        // out of this list would not respond to taps.
        llstartdatetime.setOnClickListener(this);
        llenddatetime.setOnClickListener(this);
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

        // Both strings come from one Date so the sent value and the shown day agree: publishdate
        // carries date and time in yyyy-MM-dd'T'HH:mm:ss, the label only dd-MM-yyyy.
        Date date = new Date();
        publishdate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date);
        String strDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
        txtpublishdate.setText(strDate);

        // While a finger is on the message box its parent is told not to take over the gesture, so
        // a long message scrolls inside the box instead of moving the page; the hold is released
        // on ACTION_UP. Returning false lets the EditText still handle the touch itself.
        txtmessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.txtmessage) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view == rlback) {
            finish();
        } else if (view == chkrole) {
            chkstaff.setChecked(false);
            staticdata.eventstaff = new ArrayList<>();
            tv_staff.setText("");
            if (chkrole.isChecked()) {
                getroll();
            } else {
                staticdata.eventstudentrole = new ArrayList<>();
                tv_role.setText("");
            }
        } else if (view == chkstaff) {
            // Staff can be fetched only once staticdata.eventstudentrole is non-empty. Otherwise
            // the box is unticked again with a prompt.
            if (staticdata.eventstudentrole.size() == 0) {
                chkstaff.setChecked(false);
                Toast.makeText(getApplicationContext(), "Select " + operationmenu + " Role", Toast.LENGTH_LONG).show();
                tv_staff.setText("");
                staticdata.eventstaff = new ArrayList<>();
            } else {
                if (chkstaff.isChecked()) {
                    getStaffList();
                } else {
                    staticdata.eventstaff = new ArrayList<>();
                    tv_staff.setText("");
                }
            }
        } else if (view == chkwholesk) {
            // Whole school ticks or unticks all-students and all-staff together; getSenteventParam
            // gives whole school the highest precedence when building the recipient ids.
            if (chkwholesk.isChecked()) {
                chkallstudent.setChecked(true);
                chkallstaff.setChecked(true);
            } else {
                chkallstudent.setChecked(false);
                chkallstaff.setChecked(false);
            }
        } else if (view == chkallstudent) {
            // Whole school is ticked only when both all-students and all-staff are ticked, and
            // unticked whenever all-students is unticked; the log calls change no state.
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
        } else if (view == chkallstaff) {
            if (chkallstaff.isChecked()) {
                if (chkallstudent.isChecked()) {
                    chkwholesk.setChecked(true);
                }
            } else {
                chkwholesk.setChecked(false);
            }
        } else if (view == chkappcategory) {
            // Changing the category tick always clears class, section and student first. The fetch
            // or clear is skipped while all-students is ticked, so in that case the box changes
            // but eventcategory keeps its previous contents.
            ClearSubCategory("Category");
            if (!chkallstudent.isChecked()) {
                if (chkappcategory.isChecked()) {
                    getCategoryList();
                } else {
                    staticdata.eventcategory = new ArrayList<>();
                    tv_category.setText("");
                }
            }
        } else if (view == chksclass) {
            // A class fetch needs a non-empty category label, which is set only when eventcategory
            // has entries; otherwise the box is forced back off. ClearSubCategory runs first in
            // both cases, so section and student are cleared even on the refused path.
            ClearSubCategory("Class");
            if (tv_category.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Select " + operationmenu + " Category", Toast.LENGTH_LONG).show();
                chksclass.setChecked(false);
                tv_studentclass.setText("");
                staticdata.eventclass = new ArrayList<>();
            } else {
                if (chksclass.isChecked()) {
                    getStudentclass();
                } else {
                    staticdata.eventclass = new ArrayList<>();
                    tv_studentclass.setText("");
                }
            }
        } else if (view == chksection) {
            // Same pattern one level down: sections need a class label, and the section and
            // student picks are cleared first.
            ClearSubCategory("Section");
            if (tv_studentclass.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Select " + operationmenu + " Class", Toast.LENGTH_LONG).show();
                chksection.setChecked(false);
                tv_section.setText("");
                staticdata.eventsection = new ArrayList<>();
            } else {
                if (chksection.isChecked()) {
                    getStudentSection();
                } else {
                    staticdata.eventsection = new ArrayList<>();
                    tv_section.setText("");
                }
            }
        } else if (view == chkstudent) {

            // No ClearSubCategory call here, because student is the lowest level and nothing
            // depends on it.
            if (tv_section.getText().toString().trim().equals("")) {
                staticdata.eventstudent = new ArrayList<>();
                Toast.makeText(getApplicationContext(), "Select " + operationmenu + " Section", Toast.LENGTH_LONG).show();
                chkstudent.setChecked(false);
                tv_student.setText("");
            } else {
                if (chkstudent.isChecked()) {
                    getStudent();
                } else {
                    staticdata.eventstudent = new ArrayList<>();
                    tv_student.setText("");
                }
            }
        } else if (view == llfileattech) {
            // Opens the file picker in new-item mode; the chosen files come back through
            // staticdata.eventattechfile and are counted in onResume.
            Intent i = new Intent(SendEvent.this, EventSelectFile.class);
            i.putExtra("isupdate", "false");
            startActivity(i);
        } else if (view == rlcategory) {
            // Hand-picking opens EventCategoryList with the level in the type extra; that screen
            // stores its result in the staticdata lists, and onResume reads them on return.
            Intent i = new Intent(SendEvent.this, EventCategoryList.class);
            i.putExtra("type", "Category");
            startActivity(i);
        } else if (view == llsclass) {
            // Manual class picking checks only for a category label, while the section and student
            // rows check every level above them in order and report the first one missing.
            if (tv_category.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Select event Category", Toast.LENGTH_LONG).show();
            } else {
                Intent i = new Intent(SendEvent.this, EventCategoryList.class);
                i.putExtra("type", "Class");
                startActivity(i);
            }
        } else if (view == llsection) {
            if (tv_category.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Select event Category", Toast.LENGTH_LONG).show();
            } else if (tv_studentclass.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Select event Class", Toast.LENGTH_LONG).show();
            } else {
                Intent i = new Intent(SendEvent.this, EventCategoryList.class);
                i.putExtra("type", "Section");
                startActivity(i);
            }
        } else if (view == llstudent) {
            if (tv_category.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Select event Category", Toast.LENGTH_LONG).show();
            } else if (tv_studentclass.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Select event Class", Toast.LENGTH_LONG).show();
            } else if (tv_section.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Select event Section", Toast.LENGTH_LONG).show();
            } else {
                Intent i = new Intent(SendEvent.this, EventCategoryList.class);
                i.putExtra("type", "Student");
                startActivity(i);
            }
        } else if (view == llstudentrole) {
            Intent i = new Intent(SendEvent.this, EventCategoryList.class);
            i.putExtra("type", "Role");
            startActivity(i);
        } else if (view == llstaff) {
            // Staff picking needs a role label first, matching the check made for chkstaff.
            if (tv_role.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Select Role", Toast.LENGTH_LONG).show();
            } else {
                Intent i = new Intent(SendEvent.this, EventCategoryList.class);
                i.putExtra("type", "Staff");
                startActivity(i);
            }
        } else if (view == txtpublishdate) {
            // datetype is set before each picker opens so pickerListener knows which field
            // receives the date. All three pickers open on today's date.
            datetype = "publish";
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR); // current year
            int mMonth = c.get(Calendar.MONTH); // current month
            int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
// date picker dialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, pickerListener, mYear, mMonth, mDay);
            datePickerDialog.show();
        } else if (view == llstartdatetime) {
            // For start and end, pickerListener stores the date and then opens the time picker, so
            // the schedule string is written only after both steps complete.
            datetype = "start";
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR); // current year
            int mMonth = c.get(Calendar.MONTH); // current month
            int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
// date picker dialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, pickerListener, mYear, mMonth, mDay);
            datePickerDialog.show();
        } else if (view == llenddatetime) {
            datetype = "end";
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR); // current year
            int mMonth = c.get(Calendar.MONTH); // current month
            int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
// date picker dialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, pickerListener, mYear, mMonth, mDay);
            datePickerDialog.show();
        } else if (view == btn_send) {
            // Checks title, message and publish date in that order and reports only the first
            // empty one. The progress dialog opened before sending is closed by onPostExecute, or
            // in the catch below when an attachment cannot be read.
            if (txttitle.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Enter event Title", Toast.LENGTH_LONG).show();
            } else if (txtmessage.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Enter event Message", Toast.LENGTH_LONG).show();
            } else if (txtpublishdate.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Select event Publish Date", Toast.LENGTH_LONG).show();
            } else {
                startProDialog();
                // A fresh list on each attempt keeps its indices aligned with eventattechfile;
                // strings left from an attempt that stopped at an unreadable file would otherwise
                // shift every later attachment by one.
                filetostringarr = new ArrayList<String>();
                if (staticdata.eventattechfile.size() != 0) {
                    for (int i = 0; i < staticdata.eventattechfile.size(); i++) {
                        try {
                            String str = convertfiletostring(staticdata.eventattechfile.get(i).getFilespath());
                            Log.e("convertstring", "----->" + str);
                            filetostringarr.add(str);
                            // Sendevent is called from inside the loop, only in the iteration for
                            // the last file and only after that file converts without an
                            // IOException. getSenteventParam reads filetostringarr by the same
                            // index as eventattechfile, so the strings must be added in attachment
                            // order. A file that cannot be read stops the send.
                            if (staticdata.eventattechfile.size() - 1 == i) {
                                Sendevent();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Nothing is sent while an attachment cannot be read.
                            stopProDialog();
                            Toast.makeText(getApplicationContext(), "Cannot read " + staticdata.eventattechfile.get(i).getFilename(), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                } else {
                    Sendevent();
                }

            }
        }

    }

    /**
     * Reads the whole file into memory and returns it as single-line base64 text, which is a third
     * larger than the data: a 3,000-byte file becomes 4,000 characters. Base64 output is plain
     * ASCII, so building the String with the default charset leaves it unchanged.
     */
    private String convertfiletostring(String attchfilepath) throws IOException {
        File fileToRead = new File(attchfilepath);
        byte[] bytes = Base64.encodeBase64(loadFile(fileToRead));
        return new String(bytes);
    }

    /**
     * Sizes the buffer from file.length() and calls read until the buffer is full or the stream
     * ends; read may return fewer bytes than asked, so the offset advances by each count. If the
     * stream ends early, an IOException reports the file as not completely read. The
     * try-with-resources block closes the stream on every path.
     */
    private static byte[] loadFile(File file) throws IOException {
        try (InputStream is = new FileInputStream(file)) {
            long length = file.length();
            byte[] bytes = new byte[(int) length];
            int offset = 0;
            int numRead = 0;
            while (offset < bytes.length
                    && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }
            if (offset < bytes.length) {
                throw new IOException("Could not completely read file "
                        + file.getName());
            }
            return bytes;
        }
    }

    /**
     * Builds the body once just for the log; the task builds it again in the background. On API 11
     * and later the task goes to the thread-pool executor, so it does not wait behind other
     * AsyncTasks on the serial default executor.
     */
    public void Sendevent() {
        Log.e("formparam", "==>" + getSenteventParam().toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new SendeventService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        else
            new SendeventService().execute();
    }

    /**
     * Posts the body and reports the result. doInBackground runs off the UI thread and leaves its
     * result in responseform and responseCode; onPostExecute then runs on the UI thread. GET, POST
     * and DELETE are the method codes makeServiceCall compares against. responseCode stays 0 when
     * the call fails before a status line is read.
     */
    class SendeventService extends AsyncTask<Void, Void, Void> {
        private int GET = 1, POST = 2, DELETE = 3, responseCode;
        private ProgressDialog progressDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The query values follow the two checkboxes: push on and SMS off give
         * "?PushNotified=true&sendSMS=false". Any exception is only printed, leaving responseform
         * as it was before, which is null on the first send.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Log.e("formparam", "==>" + getSenteventParam().toString());
                String posturl = "";
                if (check_pushnotification.isChecked()) {
                    posturl = "https://services.schoolportal.example/SchoolLineService/api/Items/AddWithFilter?PushNotified=true";
                } else {
                    posturl = "https://services.schoolportal.example/SchoolLineService/api/Items/AddWithFilter?PushNotified=false";
                }
                if (check_sms.isChecked()) {
                    posturl = posturl + "&sendSMS=true";
                } else {
                    posturl = posturl + "&sendSMS=false";
                }
                // getSenteventParam is called again here, so CreatedOn and LastModifiedOn carry
                // the moment of posting.
                responseform = makeServiceCall(posturl, POST, null, getSenteventParam().toString());
                System.out.println("sendeventres:" + responseform);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A reply the Alerts check accepts counts as done only when the body is a quoted JSON
         * string; any other accepted body is shown as it is in a dialog and the screen stays open.
         * The progress dialog is closed last on every path.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            System.out.println("sendeventres:" + responseform);
            System.out.println("responseCode: " + responseCode);
            if (Alerts.isSuccess(responseCode, responseform)) {
                if (responseform.startsWith("\"") && responseform.endsWith("\"")) {
                    Toast.makeText(getApplicationContext(), "Successfully Send " + staticdata.selectskoolMenu.getTitle(), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    createDialog(responseform);
                }
            }
            stopProDialog();
        }

        /**
         * For a 200 or 201 status, returns true unless the body is null or carries an error. For
         * any other status it returns false and shows exactly one dialog: the connection message
         * for a null body, the extracted error, or else the raw body.
         */
        public boolean isSuccess(String response) {
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                if (isNullResponse(response))
                    return false;

                if (isErrorMessage(response))
                    return false;

                return true;
            }
            if (isNullResponse(response))
                return false;
            if (isErrorMessage(response))
                return false;
            createDialog(response);

            return false;
        }

        /**
         * Matches by plain substring, so any body containing "Message" counts, even outside a key.
         * With ModelState present, the text between its first '[' and its first ']' replaces the
         * message, with commas turned into line breaks and quotes into spaces: ["Title
         * required","Date invalid"] shows as Title required, then Date invalid on the next line. A
         * body containing "error" shows that item instead.
         */
        public boolean isErrorMessage(String response) {
            if (response.contains("Message")) {
                String message = JSON.getSingleItem(response, "Message");
                if (response.contains("ModelState")) {
                    String modelState = JSON.getSingleItem(response, "ModelState");
                    modelState = modelState.substring(modelState.indexOf("[") + 1, modelState.indexOf("]"));
                    modelState = modelState.replace(',', '\n').replace('"', ' ').trim();
                    message = modelState;
                }
                createDialog(message);
                return true;
            }
            if (response.contains("error")) {
                String error = JSON.getSingleItem(response, "error");
                createDialog(error);
                return true;
            }
            return false;
        }

        /**
         * A null body means no reply was read, so the user is asked to check the connection.
         */
        public boolean isNullResponse(String response) {
            if (response == null) {
                createDialog("Unable to process your request, please check your internet connection.");
                return true;
            }
            return false;
        }

        /**
         * Appends a line break after every line read, so a non-empty result always ends in one.
         */
        public String getInputStream(HttpURLConnection con) throws IOException {
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream(), "UTF-8"));

            String line = null;
            StringBuilder response = new StringBuilder();

            while ((line = in.readLine()) != null) {
                System.out.println("Line : " + line);
                response.append(line + "\n");
            }
            in.close();
            return response.toString();
        }

        /**
         * Runs one blocking request with DefaultHttpClient and returns the body as text. For POST,
         * a name-value list is sent form-encoded, otherwise the string param is sent as a UTF-8
         * body; a JSON content type is set in both cases. On any exception the simple class name
         * is returned instead, such as "UnknownHostException", so callers get text and
         * responseCode keeps its earlier value.
         */
        public String makeServiceCall(String httpUrl, int method, List<NameValuePair> params, String param) {
            String response = "";
            try {
                HttpClient httpClient = new DefaultHttpClient();

                HttpResponse httpResponse = null;

                if (method == POST) {
                    HttpPost httpPost = new HttpPost(httpUrl);
                    if (params != null) {
                        httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                        httpPost.setEntity(new UrlEncodedFormEntity(params));

                    } else if ((param != null)) {
                        httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                        httpPost.setEntity(new StringEntity(param, "UTF-8"));

                    }

                    System.out.println("POST-URL: " + httpUrl);
                    httpResponse = httpClient.execute(httpPost);

                } else if (method == GET) {

                    // GET appends the encoded list after a '?': name=a and id=2 give
                    // "?name=a&id=2".
                    if (params != null)
                        httpUrl += "?" + URLEncodedUtils.format(params, "utf-8");

                    System.out.println("GET-URL: " + httpUrl);
                    HttpGet httpGet = new HttpGet(httpUrl);
                    httpResponse = httpClient.execute(httpGet);

                } else if (method == DELETE) {

                    // DELETE appends the encoded list directly after the URL with no separator
                    // added, so httpUrl has to end with whatever separator the parameters need.
                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "UTF-8");
                        HttpDelete httpDelete = new HttpDelete(httpUrl + paramString);
                        System.out.println("DELETE-URL: " + httpUrl);
                        httpResponse = httpClient.execute(httpDelete);
                    } else {
                        HttpDelete httpDelete = new HttpDelete(httpUrl);
                        System.out.println("DELETE-URL: " + httpUrl);
                        httpResponse = httpClient.execute(httpDelete);
                    }


                }
                // When method matches none of the three codes, no request is made and httpResponse
                // is still null here; the NullPointerException is caught below and returned as its
                // class name.
                response = EntityUtils.toString(httpResponse.getEntity());
                StatusLine statusLine = httpResponse.getStatusLine();
                responseCode = statusLine.getStatusCode();
                Log.e("JsonCode", "" + responseCode);
            } catch (UnsupportedEncodingException e) {
                // The narrower exceptions are caught before IOException, their supertype, since
                // Java rejects a catch of a subclass placed after its superclass. Every branch
                // returns the same kind of text.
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
     * Builds the body from the form, the selections and the static lists. accumulate on a new key
     * acts like put, and each key is set once, so no value turns into an array. A JSONException is
     * only printed, and whatever was built so far is returned.
     */
    public JSONObject getSenteventParam() {
        JSONObject postDataParams = new JSONObject();
        try {

            postDataParams.accumulate("CreatedBy", "" + Shared.getString("userId"));
            postDataParams.accumulate("CreatedByName", "" + Shared.getString("username"));
            // CreatedOn and LastModifiedOn share this one stamp in yyyy-MM-dd HH:mm:ss, with a
            // space between date and time, unlike the 'T' form used for PublishDate and the
            // schedule.
            String strAlterDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            postDataParams.accumulate("CreatedOn", strAlterDate);
            postDataParams.accumulate("Description", "" + txtmessage.getText().toString().trim());
            postDataParams.accumulate("IsActive", true);
            postDataParams.accumulate("IsDeleted", false);
            postDataParams.accumulate("IsScheduled", false);
            postDataParams.accumulate("ItemId", "");
            postDataParams.accumulate("ItemUrl", "");
            postDataParams.accumulate("LastModifiedBy", "" + Shared.getString("userId"));
            postDataParams.accumulate("LastModifiedByName", "" + Shared.getString("username"));
            postDataParams.accumulate("LastModifiedOn", strAlterDate);

            // Needs filetostringarr filled for every attachment first, which onClick does before
            // calling Sendevent; the text and the name at each index come from the same file.
            JSONArray jsearray = new JSONArray();
            for (int i = 0; i < staticdata.eventattechfile.size(); i++) {
                JSONObject jobjf = new JSONObject();
                jobjf.put("Id", "");
                jobjf.put("ItemId", "");
                jobjf.put("Attachment", "" + filetostringarr.get(i));
                Log.e("filenamearr", "" + staticdata.eventattechfile.get(i).getFilename());
                jobjf.put("AttachmentName", "" + staticdata.eventattechfile.get(i).getFilename());
                jsearray.put(jobjf);
            }
            postDataParams.put("Attachments", jsearray);

            // The first three levels always go as empty arrays; the recipients travel only as ids
            // in Level4Selection.
            postDataParams.put("Level1Selection", new JSONArray());
            postDataParams.put("Level2Selection", new JSONArray());
            postDataParams.put("Level3Selection", new JSONArray());
            JSONArray jsearray4 = new JSONArray();
            // Recipients are chosen by precedence: whole school, then all staff, then all
            // students, then the picked students and staff. Student rows give getID and staff rows
            // getStaffuserid, decided by index: with 3 students and 2 staff, indices 0 to 2 take
            // student ids and 3 to 4 staff ids, 5 ids in all. allstudentarr is assigned only once
            // getAllStudentList has run after the staff reply.
            if (chkwholesk.isChecked()) {
                ArrayList<AddAlertCategory> lsall = new ArrayList<>();
                lsall.addAll(allstudentarr);
                lsall.addAll(allstaff);
                for (int i = 0; i < lsall.size(); i++) {
                    // Staff rows carry their id in Staffuserid, student rows in ID.
                    jsearray4.put(i < allstudentarr.size() ? lsall.get(i).getID() : lsall.get(i).getStaffuserid());
                }
                Log.e("getcountwhole", "" + (allstudentarr.size() + allstaff.size()));
            } else if (chkallstaff.isChecked()) {
                // Staff only, taken from the full school list with no role filter.
                ArrayList<AddAlertCategory> lsall = new ArrayList<>();
                lsall.addAll(allstaff);
                for (int i = 0; i < lsall.size(); i++) {
                    jsearray4.put(lsall.get(i).getStaffuserid());
                }
                Log.e("getcountstudent", "" + allstudentarr.size());
            } else if (chkallstudent.isChecked()) {
                ArrayList<AddAlertCategory> lsall = new ArrayList<>();
                lsall.addAll(allstudentarr);
                for (int i = 0; i < lsall.size(); i++) {
                    jsearray4.put(lsall.get(i).getID());
                }
                Log.e("getcountstaff", "" + allstaff.size());
            } else {
                // Same index split over the picked lists; either may be empty, leaving only the
                // other's ids.
                ArrayList<AddAlertCategory> lsall = new ArrayList<>();
                lsall.addAll(staticdata.eventstudent);
                lsall.addAll(staticdata.eventstaff);
                for (int i = 0; i < lsall.size(); i++) {
                    jsearray4.put(i < staticdata.eventstudent.size() ? lsall.get(i).getID() : lsall.get(i).getStaffuserid());
                }
            }

            postDataParams.put("Level4Selection", jsearray4);

            postDataParams.accumulate("MenuId", "" + staticdata.selectskoolMenu.getMenu_core_id());
            postDataParams.accumulate("PublishDate", publishdate);
            // ScheduleDetail Data
            JSONObject jobjSD = new JSONObject();
            jobjSD.accumulate("ID", "");
            jobjSD.accumulate("Item", "");
            // An unset start or end becomes the time of building and is stored back in the field,
            // so a later send from this screen reuses that earlier time.
            if (strStartDate.equals("")) {
                strStartDate = changedateformat("yyyy-MM-dd'T'HH:mm:ss", new Date());
            }
            if (strEndDate.equals("")) {
                strEndDate = changedateformat("yyyy-MM-dd'T'HH:mm:ss", new Date());
            }
            jobjSD.accumulate("StartDate", strStartDate);
            jobjSD.accumulate("EndDate", strEndDate);
            postDataParams.put("ScheduleDetail", jobjSD);
            // ScheduleDetail Data
            if (check_pushnotification.isChecked()) {
                // These two flags repeat the choice already sent in the URL query.
                postDataParams.accumulate("SendPushNitification", true);
            } else {
                postDataParams.accumulate("SendPushNitification", false);
            }
            if (check_sms.isChecked()) {
                postDataParams.accumulate("SendSMS", true);
            } else {
                postDataParams.accumulate("SendSMS", false);
            }
            postDataParams.accumulate("Title", "" + txttitle.getText().toString().trim());
            postDataParams.accumulate("Views", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postDataParams;
    }

    /**
     * Date picker fragment usable without an activity instance, so it writes only static fields.
     * Unlike pickerListener it stores a start or end date without opening the time picker, so
     * strStartDate and strEndDate keep their earlier values.
     */
    public static class DatePickerDOB extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), 4, this, year, month, day);
        }

        /**
         * Calendar.getInstance starts at the current moment, so the picked day keeps the current
         * time of day. The picker's month is 0-based, like Calendar.MONTH, so it is set unchanged.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            //convert date from int to date type
            Calendar newDate = Calendar.getInstance();
            newDate.set(Calendar.MONTH, month);
            newDate.set(Calendar.DAY_OF_MONTH, day);
            newDate.set(Calendar.YEAR, year);
            Date date = newDate.getTime();
            if (datetype.equals("publish")) {
                // format date to yyyy-mm-dd for jsonobjet
                publishdate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date);
                // convert date to dd-mm-yyyy for show in list
                String strDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
                txtpublishdate.setText(strDate);
            } else if (datetype.equals("start")) {
                StartDate = date;
            } else if (datetype.equals("end")) {
                EndDate = date;
            }
        }
    }


    /**
     * Shows a message under the screen's header title. OK either reports success and closes the
     * screen, when regFlag is set, or just closes the dialog.
     */
    public void createDialog(String message) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(SendEvent.this);
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.setTitle(tv_header.getText().toString());
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (regFlag) {
                    Toast.makeText(getApplicationContext(), "Successfully Send " + staticdata.selectskoolMenu.getTitle(), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    dialog.cancel();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Opens a new spinner dialog that back presses and outside taps cannot dismiss. Dropping the
     * earlier reference does not close a dialog already showing, so stopProDialog reaches only the
     * one from the most recent call.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(SendEvent.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading ... please wait for some time");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    /**
     * Does nothing unless the latest dialog is showing; touch is re-enabled only in that case.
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
     * Listener for all three date dialogs opened from onClick, with datetype choosing the target.
     * A publish date updates publishdate and the label at once, while a start or end date is held
     * in StartDate or EndDate until tiemPicker completes.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            //convert date from int to date type
            Calendar newDate = Calendar.getInstance();
            newDate.set(Calendar.MONTH, month);
            newDate.set(Calendar.DAY_OF_MONTH, day);
            newDate.set(Calendar.YEAR, year);
            final Date date = newDate.getTime();
            if (datetype.equals("publish")) {
                // format date to yyyy-mm-dd for jsonobjet
                publishdate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date);
                // convert date to dd-mm-yyyy for show in list
                String strDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
                txtpublishdate.setText(strDate);
            } else if (datetype.equals("start")) {
                StartDate = date;
                tiemPicker();
            } else if (datetype.equals("end")) {
                EndDate = date;
                tiemPicker();
            }

        }
    };

    /**
     * Formats a Date with the given pattern in the default locale; every caller here passes
     * yyyy-MM-dd'T'HH:mm:ss.
     */
    private String changedateformat(String dateformat, Date dt) {
        String strconvertdate = "";
        Format dateFormat = new SimpleDateFormat(dateformat);
        strconvertdate = dateFormat.format(dt);
        Log.e("strconvertdate", "locale:" + strconvertdate);
        return strconvertdate;
    }

    /**
     * Opens a 12-hour time picker seeded with the current time. On a choice it joins the held date
     * and the time into the label text, then rebuilds strStartDate or strEndDate by parsing that
     * label text with Functions.stringToDate and formatting it as yyyy-MM-dd'T'HH:mm:ss, so the
     * sent value follows what the label shows.
     */
    private void tiemPicker() {
        // Get Current Time
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        // Launch Time Picker Dialog
        timePickerDialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {

                        mHour = hourOfDay;
                        mMinute = minute;
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.HOUR_OF_DAY, mHour);
                        cal.set(Calendar.MINUTE, mMinute);
                        // "HH:mm a" writes the 24-hour hour followed by an AM/PM marker, so half
                        // past two in the afternoon reads "14:30 PM"; the label text is parsed
                        // back below with a pattern of the same shape.
                        String strtime = new SimpleDateFormat("HH:mm a").format(cal.getTime());
                        if (datetype.equals("start")) {
                            strStartDate = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss").format(StartDate);

                            String strDate = new SimpleDateFormat("dd-MM-yyyy").format(StartDate);
                            strDate = strDate + " " + strtime;
                            txtstartdatetime.setText(strDate);
                            strStartDate = changedateformat("yyyy-MM-dd'T'HH:mm:ss", Functions.stringToDate(strDate, "dd-MM-yyyy HH:mm a"));
                        } else if (datetype.equals("end")) {
                            strEndDate = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss").format(EndDate);

                            String strDate = new SimpleDateFormat("dd-MM-yyyy").format(EndDate);
                            strDate = strDate + " " + strtime;
                            txtenddatetime.setText(strDate);
                            strEndDate = changedateformat("yyyy-MM-dd'T'HH:mm:ss", Functions.stringToDate(strDate, "dd-MM-yyyy HH:mm a"));

                        }
                    }
                }, mHour, mMinute, false);
        timePickerDialog.show();

    }

    /**
     * Fetches every level-1 category for the school and selects all of them. The same shape
     * repeats in each fetch below: reset the total, show the spinner, build a new request queue,
     * send a GET with no extra headers and a retry policy from staticdata. Volley delivers replies
     * on the main thread, so the handlers touch views directly.
     */
    private void getCategoryList() {
        staticdata.tot_category = 0;
        Categoriesarr = new ArrayList<>();
        startProDialog();

        RequestQueue rq;

        // On API 16 to 19 the queue uses a stack over TLSSocketFactory; if that factory cannot be
        // built, a plain HurlStack is used instead and the request still goes out.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            HurlStack stack = null;
            try {
                stack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                stack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                stack = new HurlStack();
            }
            rq = Volley.newRequestQueue(getApplicationContext(), stack);
        } else {
            rq = Volley.newRequestQueue(getApplicationContext());
        }
        // Level 1 needs only the schoolId from Shared; the lower levels add the parent selections
        // as repeated query parameters.
        StringRequest request = new StringRequest(Request.Method.GET, "https://services.schoolportal.example/SchoolLineService/api/CategoryAssign/GetLevel1?schoolId=" + Shared.getString("schoolId"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    stopProDialog();
                    Log.e("categoryList", "==>" + response);
                    JSONArray jArray = new JSONArray(response);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        AddAlertCategory catobj = new AddAlertCategory();
                        catobj.setID(json_data.getString("ID"));
                        catobj.setName(json_data.getString("Name"));
                        // IsSelected must be present, since getBoolean throws on a missing key and
                        // ends the parse, but the next call marks every category selected anyway.
                        catobj.setSelected(json_data.getBoolean("IsSelected"));
                        catobj.setSelected(true);
                        Categoriesarr.add(catobj);
                    }
                    if (Categoriesarr.size() == 0) {
                        tv_category.setText("");
                        chkappcategory.setChecked(false);
                    } else {
                        chkappcategory.setChecked(true);
                    }
                    // The total and the selection come from the same reply, which is the count
                    // onResume later compares hand picks with. getcountselectmenu then clears
                    // class, section and student and refreshes every label.
                    staticdata.tot_category = Categoriesarr.size();
                    staticdata.eventcategory = Categoriesarr;
                    getcountselectmenu("category");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                chkappcategory.setChecked(false);
                stopProDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
        };
        // The per-attempt timeout and the retry count come from staticdata, with Volley's default
        // backoff multiplier growing the timeout on each retry.
        int socketTimeout = staticdata.volleytimeout;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        rq.add(request);

    }

    /**
     * First clears the levels under the named one: "category" clears class, section and student,
     * "class" clears section and student, "section" clears student. Other names, such as
     * "student", "staff" or "roll", clear nothing. Then every level's label is set to "Selected
     * (n)" or blank from the current staticdata sizes, so 4 sections give "Selected (4)".
     */
    private void getcountselectmenu(String strselect) {
        if (strselect.equalsIgnoreCase("category")) {
            StudentClasssarr = new ArrayList<>();
            staticdata.eventclass = StudentClasssarr;
            chksclass.setChecked(false);
            StuentSection = new ArrayList<>();
            staticdata.eventsection = StuentSection;
            chksection.setChecked(false);
            Stuent = new ArrayList<>();
            staticdata.eventstudent = Stuent;
            chkstudent.setChecked(false);
        } else if (strselect.equalsIgnoreCase("class")) {
            StuentSection = new ArrayList<>();
            staticdata.eventsection = StuentSection;
            chksection.setChecked(false);
            Stuent = new ArrayList<>();
            staticdata.eventstudent = Stuent;
            chkstudent.setChecked(false);
        } else if (strselect.equalsIgnoreCase("section")) {
            Stuent = new ArrayList<>();
            staticdata.eventstudent = Stuent;
            chkstudent.setChecked(false);
        }


        if (staticdata.eventcategory.size() != 0) {
            stralertcatlist = "";
            tv_category.setText("Selected (" + staticdata.eventcategory.size() + ")");
        } else {
            stralertcatlist = "";
            tv_category.setText("");
        }


        if (staticdata.eventclass.size() != 0) {
            stralertclasslist = "";
            tv_studentclass.setText("Selected (" + staticdata.eventclass.size() + ")");
        } else {
            stralertclasslist = "";
            tv_studentclass.setText("");
        }

        if (staticdata.eventsection.size() != 0) {
            tv_section.setText("Selected (" + staticdata.eventsection.size() + ")");
            stralertsectionlist = "";
        } else {
            stralertsectionlist = "";
            tv_section.setText("");
        }
        if (staticdata.eventstudent.size() != 0) {
            stralertstudentlist = "";
            tv_student.setText("Selected (" + staticdata.eventstudent.size() + ")");
        } else {
            stralertstudentlist = "";
            tv_student.setText("");
        }

        if (staticdata.eventstudentrole.size() != 0) {
            stralertstudentrolelist = "";
            tv_role.setText("Selected (" + staticdata.eventstudentrole.size() + ")");
        } else {
            stralertstudentrolelist = "";
            tv_role.setText("");
        }
        if (staticdata.eventstaff.size() != 0) {
            stralertstafflist = "";
            tv_staff.setText("Selected (" + staticdata.eventstaff.size() + ")");
        } else {
            stralertstafflist = "";
            tv_staff.setText("");
        }
    }

    /**
     * Fetches the level-2 entries under the selected categories and selects all of them.
     */
    private void getStudentclass() {
        Log.e("selecttypecall", "---->getStudentclass");
        StudentClasssarr = new ArrayList<>();
        staticdata.tot_class = 0;
        startProDialog();
        String strparentlevel = "";
        RequestQueue rq = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            HurlStack stack = null;
            try {
                stack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                stack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                stack = new HurlStack();
            }
            rq = Volley.newRequestQueue(getApplicationContext(), stack);
        } else {
            rq = Volley.newRequestQueue(getApplicationContext());
        }
        for (int i = 0; i < staticdata.eventcategory.size(); i++) {
            // Each picked category is sent as a repeated level1 parameter by name. Two picks,
            // "Grade A" and "Grade B", give "&level1=Grade%20A&level1=Grade%20B", each name
            // encoded.
            strparentlevel = strparentlevel + "&level1=" + Uri.encode(staticdata.eventcategory.get(i).getName());
        }
        String strurl = "https://services.schoolportal.example/SchoolLineService/api/CategoryAssign/GetLevel2?schoolId=" + Shared.getString("schoolId") + strparentlevel;
        // Names are already encoded; this replace escapes only spaces elsewhere in the URL.
        strurl = strurl.replace(" ", "%20");
        Log.e("selecttypeurl", "---->" + strurl);
        StringRequest request = new StringRequest(Request.Method.GET, strurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    stopProDialog();
                    Log.e("categoryList", "==>" + response);
                    JSONArray jArray = new JSONArray(response);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        AddAlertCategory catobj = new AddAlertCategory();
                        catobj.setID(json_data.getString("ID"));
                        catobj.setName(json_data.getString("Name"));
                        catobj.setSelected(json_data.getBoolean("IsSelected"));
                        catobj.setSelected(true);
                        StudentClasssarr.add(catobj);
                    }
                    // The box is ticked only when the reply had entries; a parse failure also
                    // unticks it.
                    if (StudentClasssarr.size() == 0) {
                        chksclass.setChecked(false);
                    } else {
                        chksclass.setChecked(true);
                    }
                    staticdata.tot_class = StudentClasssarr.size();
                    staticdata.eventclass = StudentClasssarr;
                    getcountselectmenu("class");
                } catch (JSONException e) {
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
        int socketTimeout = staticdata.volleytimeout;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        rq.add(request);
        Log.e("schoolId", "===>" + Shared.getString("schoolId"));
    }

    /**
     * Fetches level-3 entries for the chosen categories and classes. Categories go by encoded name
     * and classes by raw ID: category "Grade A" with class IDs 7 and 9 gives
     * "&level1=Grade%20A&level2=7&level2=9". The space replace on the URL is the only escaping the
     * IDs get.
     */
    private void getStudentSection() {
        Log.e("selecttypecall", "---->getStudentSection");
        StuentSection = new ArrayList<>();
        staticdata.tot_section = 0;
        startProDialog();
        String strparentlevel = "";
        RequestQueue rq = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            HurlStack stack = null;
            try {
                stack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                stack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                stack = new HurlStack();
            }
            rq = Volley.newRequestQueue(getApplicationContext(), stack);
        } else {
            rq = Volley.newRequestQueue(getApplicationContext());
        }
        for (int i = 0; i < staticdata.eventcategory.size(); i++) {
            strparentlevel = strparentlevel + "&level1=" + Uri.encode(staticdata.eventcategory.get(i).getName());
        }
        for (int i = 0; i < staticdata.eventclass.size(); i++) {
            strparentlevel = strparentlevel + "&level2=" + staticdata.eventclass.get(i).getID();
        }
        String strurl = "https://services.schoolportal.example/SchoolLineService/api/CategoryAssign/GetLevel3?schoolId=" + Shared.getString("schoolId") + strparentlevel;
        strurl = strurl.replace(" ", "%20");
        Log.e("selecttypeurl", "---->" + strurl);
        StringRequest request = new StringRequest(Request.Method.GET, strurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    stopProDialog();
                    Log.e("categoryList", "==>" + response);
                    JSONArray jArray = new JSONArray(response);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        AddAlertCategory catobj = new AddAlertCategory();
                        catobj.setID(json_data.getString("ID"));
                        catobj.setName(json_data.getString("Name"));
                        // Unlike the category and class parses, IsSelected is not read here; every
                        // section is selected.
                        catobj.setSelected(true);
                        StuentSection.add(catobj);
                    }
                    if (StuentSection.size() == 0) {
                        chksection.setChecked(false);
                    } else {
                        chksection.setChecked(true);
                    }
                    staticdata.tot_section = StuentSection.size();
                    staticdata.eventsection = StuentSection;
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
        int socketTimeout = staticdata.volleytimeout;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        rq.add(request);
        Log.e("schoolId", "===>" + Shared.getString("schoolId"));
    }

    /**
     * Fetches level-4 entries for all three chosen levels, adding each section ID as a repeated
     * level3 parameter.
     */
    private void getStudent() {
        Log.e("selecttypecall", "---->getStudent");
        Stuent = new ArrayList<>();
        staticdata.tot_student = 0;
        startProDialog();
        String strparentlevel = "";
        RequestQueue rq = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            HurlStack stack = null;
            try {
                stack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                stack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                stack = new HurlStack();
            }
            rq = Volley.newRequestQueue(getApplicationContext(), stack);
        } else {
            rq = Volley.newRequestQueue(getApplicationContext());
        }
        for (int i = 0; i < staticdata.eventcategory.size(); i++) {
            strparentlevel = strparentlevel + "&level1=" + Uri.encode(staticdata.eventcategory.get(i).getName());
        }
        for (int i = 0; i < staticdata.eventclass.size(); i++) {
            strparentlevel = strparentlevel + "&level2=" + staticdata.eventclass.get(i).getID();
        }
        for (int i = 0; i < staticdata.eventsection.size(); i++) {
            strparentlevel = strparentlevel + "&level3=" + staticdata.eventsection.get(i).getID();
        }
        String strurl = "https://services.schoolportal.example/SchoolLineService/api/CategoryAssign/GetLevel4?schoolId=" + Shared.getString("schoolId") + strparentlevel;
        strurl = strurl.replace(" ", "%20");
        Log.e("selecttypeurl", "---->" + strurl);
        StringRequest request = new StringRequest(Request.Method.GET, strurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    stopProDialog();
                    Log.e("categoryList", "==>" + response);
                    JSONArray jArray = new JSONArray(response);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        AddAlertCategory catobj = new AddAlertCategory();
                        catobj.setID(json_data.getString("ID"));
                        catobj.setName(json_data.getString("Name"));
                        catobj.setSelected(true);
                        Stuent.add(catobj);
                    }
                    // When the reply is empty, eventstudent keeps its current list and only the
                    // total drops to zero; a non-empty reply becomes the selection.
                    staticdata.tot_student = Stuent.size();
                    if (Stuent.size() == 0) {
                        chkstudent.setChecked(false);
                    } else {
                        chkstudent.setChecked(true);
                        staticdata.eventstudent = Stuent;
                    }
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
        int socketTimeout = staticdata.volleytimeout;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        rq.add(request);
        Log.e("schoolId", "===>" + Shared.getString("schoolId"));
    }

    /**
     * Fetches school users and keeps those whose RoleId matches, ignoring case, a role in
     * eventstudentrole; with roles R1 and R2 picked, a user with RoleId r1 is kept and one with R3
     * is skipped. An empty reply array leaves the box and the selection untouched, with the total
     * at the 0 set on entry.
     */
    private void getStaffList() {
        staticdata.tot_staff = 0;
        // The role-filtered set is kept apart from allstaff, the list that the whole-school and
        // all-staff sends read.
        final ArrayList<AddAlertCategory> allstaff = new ArrayList<>();
        startProDialog();
        RequestQueue rq = null;
        Log.e("callapi", "AllStaffList");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            HurlStack stack = null;
            try {
                stack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                stack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                stack = new HurlStack();
            }
            rq = Volley.newRequestQueue(getApplicationContext(), stack);
        } else {
            rq = Volley.newRequestQueue(getApplicationContext());
        }
        Log.e("callapi", "allstaff==>https://services.schoolportal.example/SchoolLineService/api/School/GetSchoolUsersOnly?schoolId=" + Shared.getString("schoolId"));
        StringRequest request = new StringRequest(Request.Method.GET, "https://services.schoolportal.example/SchoolLineService/api/School/GetSchoolUsersOnly?schoolId=" + Shared.getString("schoolId"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                stopProDialog();
                Log.e("alertstafflist", "==>" + response);
                JSONArray jArray;
                try {
                    jArray = new JSONArray(response);
                    if (jArray.length() != 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            AddAlertCategory scatobj = new AddAlertCategory();
                            scatobj.setStaffuserid(json_data.getString("userId"));
                            scatobj.setStaffname(json_data.getString("Name"));
                            scatobj.setSelected(true);
                            // keep only staff whose role is among the selected roles
                            for (int z = 0; z < staticdata.eventstudentrole.size(); z++) {
                                if (json_data.getString("RoleId").equalsIgnoreCase(staticdata.eventstudentrole.get(z).getRoleId())) {
                                    allstaff.add(scatobj);
                                    break;
                                }
                            }
                        }
                        // tot_staff now counts only the role-filtered staff, replacing the
                        // whole-school count set at load.
                        staticdata.tot_staff = allstaff.size();
                        if (allstaff.size() == 0) {
                            chkstaff.setChecked(false);
                        } else {
                            chkstaff.setChecked(true);
                        }
                        staticdata.eventstaff = allstaff;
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
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
        };

        int socketTimeout = staticdata.volleytimeout;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        rq.add(request);

    }

    /**
     * Loads every school user into the allstaff field, with no role filter, for the whole-school
     * and all-staff sends. The spinner opened here is not closed by this request's handlers.
     */
    private void getAllStaffList() {
        staticdata.tot_staff = 0;
        allstaff = new ArrayList<>();
        startProDialog();
        RequestQueue rq = null;
        Log.e("callapi", "AllStaffList");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            HurlStack stack = null;
            try {
                stack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                stack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                stack = new HurlStack();
            }
            rq = Volley.newRequestQueue(getApplicationContext(), stack);
        } else {
            rq = Volley.newRequestQueue(getApplicationContext());
        }
        Log.e("callapi", "allstaff==>https://services.schoolportal.example/SchoolLineService/api/School/GetSchoolUsersOnly?schoolId=" + Shared.getString("schoolId"));
        StringRequest request = new StringRequest(Request.Method.GET, "https://services.schoolportal.example/SchoolLineService/api/School/GetSchoolUsersOnly?schoolId=" + Shared.getString("schoolId"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("alertstafflist", "==>" + response);
                JSONArray jArray;
                try {
                    jArray = new JSONArray(response);
                    if (jArray.length() != 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            AddAlertCategory scatobj = new AddAlertCategory();
                            scatobj.setStaffuserid(json_data.getString("userId"));
                            scatobj.setStaffname(json_data.getString("Name"));
                            scatobj.setSelected(true);
                            allstaff.add(scatobj);
                        }
                    }
                    staticdata.tot_staff = allstaff.size();
                    // The student list is requested after the staff reply, whether it parsed,
                    // failed to parse or did not come. The progress dialog opened in
                    // getAllStaffList stays up until getAllStudentList's response or an error
                    // closes it.
                    getAllStudentList();
                } catch (JSONException e) {
                    e.printStackTrace();
                    getAllStudentList();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getAllStudentList();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
        };

        int socketTimeout = staticdata.volleytimeout;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        rq.add(request);

    }

    /**
     * Loads every student for the whole-school and all-students sends. It opens no spinner of its
     * own; its reply or error closes the one getAllStaffList opened. Student ids come from the
     * "Id" key and names from "FullName".
     */
    private void getAllStudentList() {
        allstudentarr = new ArrayList<>();
        RequestQueue rq = null;
        Log.e("callapi", "AllStudentList===>https://services.schoolportal.example/SchoolLineService/api/SchoolStudent/GetSchoolStudents?schoolId=" + Shared.getString("schoolId"));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            HurlStack stack = null;
            try {
                stack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                stack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                stack = new HurlStack();
            }
            rq = Volley.newRequestQueue(getApplicationContext(), stack);
        } else {
            rq = Volley.newRequestQueue(getApplicationContext());
        }
        StringRequest request = new StringRequest(Request.Method.GET, "https://services.schoolportal.example/SchoolLineService/api/SchoolStudent/GetSchoolStudents?schoolId=" + Shared.getString("schoolId"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                stopProDialog();
                Log.e("allstudentarr", "==>" + response);
                JSONArray jArray;
                try {
                    jArray = new JSONArray(response);
                    if (jArray.length() != 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            AddAlertCategory scatobjcls = new AddAlertCategory();
                            scatobjcls.setID(json_data.getString("Id"));
                            scatobjcls.setName(json_data.getString("FullName"));
                            scatobjcls.setSelected(true);
                            allstudentarr.add(scatobjcls);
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
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
        };

        int socketTimeout = staticdata.volleytimeout;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        rq.add(request);

    }

    /**
     * Fetches every role and selects all of them; the request carries no schoolId. The "roll" name
     * passed to getcountselectmenu clears no level and only refreshes the labels.
     */
    private void getroll() {
        staticdata.tot_studentrole = 0;
        roll = new ArrayList<>();
        startProDialog();
        RequestQueue rq = null;
        Log.e("callapi", "loginroll");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            HurlStack stack = null;
            try {
                stack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                stack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                stack = new HurlStack();
            }
            rq = Volley.newRequestQueue(getApplicationContext(), stack);
        } else {
            rq = Volley.newRequestQueue(getApplicationContext());
        }
        StringRequest request = new StringRequest(Request.Method.GET, "https://services.schoolportal.example/SchoolLineService/api/Role/GetAllRoles", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                stopProDialog();
                Log.e("rolllist", "==>" + response);
                JSONArray jArray;
                try {
                    jArray = new JSONArray(response);
                    if (jArray.length() != 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            AddAlertCategory scatobj = new AddAlertCategory();
                            scatobj.setRoleId(json_data.getString("RoleId"));
                            scatobj.setRoleName(json_data.getString("RoleName"));
                            scatobj.setSelected(true);
                            roll.add(scatobj);
                        }
                    }
                    if (roll.size() == 0) {
                        chkrole.setChecked(false);
                    } else {
                        chkrole.setChecked(true);
                    }
                    staticdata.eventstudentrole = roll;
                    staticdata.tot_studentrole = roll.size();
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
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
        };

        int socketTimeout = staticdata.volleytimeout;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        rq.add(request);

    }

    /**
     * Clears every level below the named one, falling through like onResume: "Category" clears
     * class, section and student, "Class" clears section and student, "Section" clears student.
     * The named level itself is kept, and any other value clears nothing. Reassigning the
     * parameter only steers the checks that follow.
     */
    private void ClearSubCategory(String strSubCategory) {
        if (strSubCategory.toString().equals("Category")) {
            chksclass.setChecked(false);
            staticdata.eventclass = new ArrayList<>();
            tv_studentclass.setText("");
            strSubCategory = "Class";
        }

        if (strSubCategory.toString().equals("Class")) {
            chksection.setChecked(false);
            staticdata.eventsection = new ArrayList<>();
            tv_section.setText("");
            strSubCategory = "Section";

        }
        if (strSubCategory.toString().equals("Section")) {
            chkstudent.setChecked(false);
            staticdata.eventstudent = new ArrayList<>();
            tv_student.setText("");

        }
    }
}
