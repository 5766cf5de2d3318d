/*
 * Composes an alert item (title, message, publish date, attachments and recipients) and posts it
 * to the school service as JSON. Recipients are chosen through two chains: category, class,
 * section, student, and role, staff. Each level's choice lives in a shared static list in
 * staticdata. That list is filled either by a picker screen, which onResume then reads, or by a
 * tick-box that fetches the whole level with Volley. Startup clears those lists and fetches every
 * staff user, then every student, for the broad boxes. Sending encodes attachments to Base64,
 * builds the body and posts it from an AsyncTask.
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view is registered with this activity. onClick tells them apart by comparing
 * object identity against the bound fields, so a new control needs both a field set in initview
 * and a branch in onClick.
 */
public class AddNewAlert extends AppCompatActivity implements View.OnClickListener{

    RelativeLayout rlback,rlcategory;
    EditText txttitle,txtmessage;
    TextView tv_header,tv_category,tv_studentclass,tv_section,tv_student,tv_role,tv_staff,txtattechfilename;
    Button btn_send;
    CheckBox chkappcategory,chksclass,chksection,chkstudent,chkallstudent,chkwholesk,chkallstaff,chkstaff,chkrole;
    String operationmenu;
    ProgressDialog progressDialog;

    /**
     * Static so that the static DatePickerDOB fragment, which holds no reference to the activity,
     * can write the chosen date. publishdate holds the value sent to the server in
     * yyyy-MM-dd'T'HH:mm:ss form, while txtpublishdate shows the same moment as dd-MM-yyyy.
     * initview and onDateSet always set both together.
     */
    static TextView txtpublishdate;
    static String publishdate="";
    String stralertcatlist="",stralertclasslist="",stralertsectionlist="",stralertstudentlist="",stralertstudentrolelist="",stralertstafflist="";
    CheckBox check_pushnotification,check_sms;
    /**
     * Raw body of the last send. SendAlertService writes it on its background thread and
     * onPostExecute reads it. On a transport failure it holds the exception's simple class name
     * instead of a body.
     */
    String responseform;
    Boolean regFlag = false;
    /**
     * Results of the tick-box fetches. Categoriesarr, StudentClasssarr, StuentSection and Stuent
     * are each handed over as the matching staticdata selection, and roll becomes the role
     * selection. allstudentarr and allstaff are filled at startup and are read by the
     * whole-school, all-staff and all-students branches of getSentAlertParam.
     */
    ArrayList<AddAlertCategory> Categoriesarr,StudentClasssarr,StuentSection,Stuent,allstudentarr,allstaff,roll;
    LinearLayout llfileattech,llsclass,llsection,llstudent,llstudentrole,llstaff;
    /**
     * Base64 text of each attachment, index-aligned with staticdata.alertattechfile, so entry j is
     * the file at position j. It is rebuilt on each send and read by getSentAlertParam by the same
     * index.
     */
    ArrayList<String> filetostringarr;
    /**
     * Refreshes the labels and tick-boxes when the screen returns, keyed on
     * staticdata.srtcategorylisttype. A label reads "Selected (n)", and its box is ticked only
     * when n equals the total that the last select-all fetch recorded. The level blocks chain:
     * each one rewrites the type to the next level, so the blocks below it run in the same pass.
     */
    @Override
    protected void onResume(){
        super.onResume();
        //---------------//  Category//-------------------
        if(staticdata.srtcategorylisttype.toString().equals("Category")){
            staticdata.srtcategorylisttype="Class";
            staticdata.alertclass=new ArrayList<>();
            tv_studentclass.setText("");

            if(staticdata.alertcategory.size() != 0){
                chksclass.setChecked(false);
                stralertcatlist="";
                tv_category.setText("Selected ("+staticdata.alertcategory.size()+")");
                if(staticdata.alertcategory.size()==staticdata.tot_category){
                    chkappcategory.setChecked(true);
                }else{
                    chkappcategory.setChecked(false);
                }
            }else{
                chksclass.setChecked(false);
                staticdata.alertclass=new ArrayList<>();
                tv_studentclass.setText("");
                stralertcatlist="";
                tv_category.setText("");
                chkappcategory.setChecked(false);
            }
        }

        //---------------//  Class//-------------------
        if(staticdata.srtcategorylisttype.toString().equals("Class")){
            staticdata.srtcategorylisttype="Section";
            staticdata.alertsection=new ArrayList<>();
            tv_studentclass.setText("");
            if(staticdata.alertclass.size() != 0){
                chksection.setChecked(false);
                stralertclasslist="";
                tv_studentclass.setText("Selected ("+staticdata.alertclass.size()+")");
                if(staticdata.alertclass.size()==staticdata.tot_class){
                    chksclass.setChecked(true);
                }else{
                    chksclass.setChecked(false);
                }
            }else{
                chksection.setChecked(false);
                staticdata.alertclass=new ArrayList<>();
                tv_studentclass.setText("");
                stralertclasslist="";
                tv_studentclass.setText("");
                chksclass.setChecked(false);
            }
        }

        //---------------//  Section//-------------------
        if(staticdata.srtcategorylisttype.toString().equals("Section")){
            staticdata.srtcategorylisttype="Student";
            staticdata.alertstudent=new ArrayList<>();
            tv_student.setText("");
            if(staticdata.alertsection.size() != 0){
                chkstudent.setChecked(false);
                staticdata.alertstudent=new ArrayList<>();
                tv_section.setText("Selected ("+staticdata.alertsection.size()+")");
                stralertsectionlist="";
                if(staticdata.alertsection.size()==staticdata.tot_section){
                    chksection.setChecked(true);
                }else{
                    chksection.setChecked(false);
                }
            }else{
                chkstudent.setChecked(false);
                staticdata.alertstudent=new ArrayList<>();
                tv_student.setText("");
                stralertsectionlist="";
                tv_section.setText("");
                chksection.setChecked(false);
            }
        }

        //---------------//  Student//-------------------
        if(staticdata.srtcategorylisttype.toString().equals("Student")){
            if(staticdata.alertstudent.size() != 0){
                stralertstudentlist="";
                tv_student.setText("Selected ("+staticdata.alertstudent.size()+")");
                if(staticdata.alertstudent.size()==staticdata.tot_student){
                    chkstudent.setChecked(true);
                }else{
                    chkstudent.setChecked(false);
                }
            }else{
                stralertstudentlist="";
                tv_student.setText("");
                chkstudent.setChecked(false);
            }
        }

        //---------------//  StudentRoll//-------------------
        if(staticdata.srtcategorylisttype.toString().equals("Role")){
            if(staticdata.alertstudentrole.size() != 0){
                tv_staff.setText("");
                staticdata.alertstaff=new ArrayList<>();
                chkstaff.setChecked(false);
                stralertstudentrolelist="";
                tv_role.setText("Selected ("+staticdata.alertstudentrole.size()+")");
                if(staticdata.alertstudentrole.size()==staticdata.tot_studentrole){
                    chkrole.setChecked(true);
                }else{
                    chkrole.setChecked(false);
                }
            }else{
                tv_staff.setText("");
                staticdata.alertstaff=new ArrayList<>();
                chkstaff.setChecked(false);
                stralertstudentrolelist="";
                tv_role.setText("");
                chkrole.setChecked(false);
            }

        }

        //---------------//  Staff//-------------------
        if(staticdata.srtcategorylisttype.toString().equals("Staff")){
            if(staticdata.alertstaff.size() != 0){
                stralertstafflist="";
                tv_staff.setText("Selected ("+staticdata.alertstaff.size()+")");
                if(staticdata.alertstaff.size()==staticdata.tot_staff){
                    chkstaff.setChecked(true);
                }else{
                    chkstaff.setChecked(false);
                }
            }else{
                stralertstafflist="";
                tv_staff.setText("");
                chkstaff.setChecked(false);
            }
        }

        // Runs on every resume whatever the type, so the attachment count is current when the
        // screen comes back from AlertSelectFile.
        if(staticdata.alertattechfile.size() != 0){
            txtattechfilename.setText("Selected ("+staticdata.alertattechfile.size()+")");
        }else{
            txtattechfilename.setText("");
        }

    }


    /**
     * Clears every shared selection list so that choices left by an earlier visit are not reused.
     * Each list gets an empty instance, so the size() calls in onResume and getSentAlertParam have
     * something to read. Setting the type to "" makes the first onResume, which follows onCreate,
     * skip all level blocks. getAllStaffList starts the startup chain that also fills the student
     * list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_alert);
        staticdata.srtcategorylisttype="";
        // operationmenu only feeds the wording of the validation toasts, as in "Select
        // <operationmenu> Category".
        operationmenu=getIntent().getStringExtra("operationmenu");
        staticdata.alertcategory=new ArrayList<>();
        staticdata.alertclass=new ArrayList<>();
        staticdata.alertsection=new ArrayList<>();
        staticdata.alertstudent=new ArrayList<>();
        staticdata.alertstudentrole=new ArrayList<>();
        staticdata.alertstaff=new ArrayList<>();
        staticdata.alertattechfile=new ArrayList<>();
        initview();
        getAllStaffList();
    }
    /**
     * Binds the views and sets the defaults: push on, SMS off, every broad box unticked. It routes
     * every click to onClick and fills in today's date as the publish date, so a send made without
     * opening the date picker still has one.
     */
    private void initview() {
        txttitle=findViewById(R.id.txttitle);
        txtmessage=findViewById(R.id.txtmessage);

        //---------chk notification------//
        check_pushnotification = findViewById(R.id.check_pushnotification);
        check_pushnotification.setChecked(true);
        check_sms = findViewById(R.id.check_sms);
        check_sms.setChecked(false);
        //---------------------

        tv_category=findViewById(R.id.tv_category);
        tv_studentclass=findViewById(R.id.tv_studentclass);
        tv_section=findViewById(R.id.tv_section);
        tv_student=findViewById(R.id.tv_student);
        tv_role=findViewById(R.id.tv_role);
        tv_staff=findViewById(R.id.tv_staff);
        txtattechfilename=findViewById(R.id.txtattechfilename);
        txtpublishdate=findViewById(R.id.txtpublishdate);
        btn_send=findViewById(R.id.btn_send);
        llfileattech=findViewById(R.id.llfileattech);
        rlcategory=findViewById(R.id.rlcategory);
        llsclass=findViewById(R.id.llsclass);
        llsection=findViewById(R.id.llsection);
        llstudent=findViewById(R.id.llstudent);
        llstudentrole=findViewById(R.id.llstudentrole);
        llstaff=findViewById(R.id.llstaff);
        chkappcategory=findViewById(R.id.chkappcategory);
        chksclass=findViewById(R.id.chksclass);
        chksection=findViewById(R.id.chksection);
        chkstudent=findViewById(R.id.chkstudent);
        chkwholesk=findViewById(R.id.chkwholesk);
        chkwholesk.setChecked(false);
        chkallstudent=findViewById(R.id.chkallstudent);
        chkallstudent.setChecked(false);
        chkallstaff=findViewById(R.id.chkallstaff);
        chkallstaff.setChecked(false);
        chkrole=findViewById(R.id.chkrole);
        chkrole.setChecked(false);
        chkstaff=findViewById(R.id.chkstaff);
        chkstaff.setChecked(false);
        tv_header=findViewById(R.id.tv_header);
        // staticdata.selectskoolMenu must already be set when this screen opens. Its title names
        // the kind of item in the header, in createDialog's title and in the success toast.
        tv_header.setText("Create New "+staticdata.selectskoolMenu.getTitle());
        rlback=findViewById(R.id.rlback);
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
        // The default publish date is the current moment. publishdate keeps the full time for the
        // server, while the field shows only day, month and year. Both SimpleDateFormat instances
        // use the device's default locale and time zone.
        Date currentTime = new Date();
        SimpleDateFormat dateFormatapi = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String dateapi = dateFormatapi.format(currentTime);
        publishdate=dateapi;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String date = dateFormat.format(currentTime);
        txtpublishdate.setText(date);



       // This is for allow Scroll Inside MessageBox

       txtmessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (v.getId() == R.id.txtmessage) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
    }
    /**
     * One dispatcher for every registered view, chosen by identity. A level tick-box fetches the
     * whole level from the server when ticked and drops that level's selection when unticked. The
     * rows open AlertCategoryList for hand picking, and btn_send validates and sends.
     */
    @Override
    public void onClick(View v) {
        if(v == rlback){
            finish();
        }
        else if(v == chkrole){
            chkstaff.setChecked(false);
            staticdata.alertstaff=new ArrayList<>();
            tv_staff.setText("");
            if(chkrole.isChecked()){
                getroll();
            }else{
                staticdata.alertstudentrole=new ArrayList<>();
                tv_role.setText("");
            }
        }
        else if(v == chkstaff){
            if(staticdata.alertstudentrole.size()==0){
                chkstaff.setChecked(false);
                Toast.makeText(getApplicationContext(),"Select " +operationmenu+" Role",Toast.LENGTH_LONG).show();
                tv_staff.setText("");
                staticdata.alertstaff=new ArrayList<>();
            }else{
                if(chkstaff.isChecked()){
                    getStaffList();
                }else{
                    staticdata.alertstaff=new ArrayList<>();
                    tv_staff.setText("");
                }
            }
        }
        else if(v == chkwholesk) {
            if (chkwholesk.isChecked()) {
                chkallstudent.setChecked(true);
                chkallstaff.setChecked(true);
            } else {
                chkallstudent.setChecked(false);
                chkallstaff.setChecked(false);
            }
        }
        else if(v== chkallstudent){
            if(chkallstudent.isChecked()){
                Log.e("clickallstudent","Check");
                if(chkallstaff.isChecked()){
                    Log.e("clickallstaff","Check");
                    chkwholesk.setChecked(true);
                }else{
                    Log.e("clickallstaff","unCheck");
                }
            }else{
                Log.e("clickallstudent","unCheck");
                chkwholesk.setChecked(false);
            }

        }
        else if(v== chkallstaff){
            if(chkallstaff.isChecked()){
                if(chkallstudent.isChecked()){
                    chkwholesk.setChecked(true);
                }
            }else{
                chkwholesk.setChecked(false);
            }


        }
        else if(v == chkappcategory){
            ClearSubCategory("Category");
            if(!chkallstudent.isChecked()){
                if(chkappcategory.isChecked()){
                getCategoryList();
                }else{
                    staticdata.alertcategory=new ArrayList<>();
                    tv_category.setText("");
                }
            }
        }
        else if(v==chksclass){
            ClearSubCategory("Class");
            if(tv_category.getText().toString().trim().equals("")){
                Toast.makeText(getApplicationContext(),"Select " +operationmenu+" Category",Toast.LENGTH_LONG).show();
                chksclass.setChecked(false);
                tv_studentclass.setText("");
                staticdata.alertclass=new ArrayList<>();
            }else{


                if(chksclass.isChecked()){
                    getStudentclass();
                }else{
                    staticdata.alertclass=new ArrayList<>();
                    tv_studentclass.setText("");
                }
            }

        }
        else if(v == chksection){
            ClearSubCategory("Section");
            if(tv_studentclass.getText().toString().trim().equals("")){
                Toast.makeText(getApplicationContext(),"Select " +operationmenu+" Class",Toast.LENGTH_LONG).show();
                chksection.setChecked(false);
                tv_section.setText("");
                staticdata.alertsection=new ArrayList<>();
            }else{
                if(chksection.isChecked()){
                    getStudentSection();
                }else{
                    staticdata.alertsection=new ArrayList<>();
                    tv_section.setText("");
                }
            }
        }
        else if(v == chkstudent){
            if(tv_section.getText().toString().trim().equals("")){
                staticdata.alertstudent=new ArrayList<>();
                Toast.makeText(getApplicationContext(),"Select " +operationmenu+" Section",Toast.LENGTH_LONG).show();
                chkstudent.setChecked(false);
                tv_student.setText("");
            }else{
                if(chkstudent.isChecked()){
                   getStudent();
                }else{
                    staticdata.alertstudent=new ArrayList<>();
                    tv_student.setText("");
                }
            }
        }
        else if(v == llfileattech){
            Intent intent = new Intent(this, AlertSelectFile.class);
            intent.putExtra("isupdate","false");
            startActivity(intent);
        }
        else if(v == rlcategory){
            Intent intent = new Intent(this, AlertCategoryList.class);
            intent.putExtra("type","Category");
            startActivity(intent);
        }
        else if(v == llsclass){

            if(tv_category.getText().toString().trim().equals("")){
                Toast.makeText(getApplicationContext(),"Select " +operationmenu+" Category",Toast.LENGTH_LONG).show();
            }else{
                Intent intent = new Intent(this, AlertCategoryList.class);
                intent.putExtra("type","Class");
                startActivity(intent);
            }
        }
        else if(v == llsection){
            if(tv_category.getText().toString().trim().equals("")){
                Toast.makeText(getApplicationContext(),"Select " +operationmenu+" Category",Toast.LENGTH_LONG).show();
            }else if(tv_studentclass.getText().toString().trim().equals("")){
                Toast.makeText(getApplicationContext(),"Select " +operationmenu+" Class",Toast.LENGTH_LONG).show();
            }else{
                Intent intent = new Intent(this, AlertCategoryList.class);
                intent.putExtra("type","Section");
                startActivity(intent);
            }
        }
        else if(v == llstudent){
            if(tv_category.getText().toString().trim().equals("")){
                Toast.makeText(getApplicationContext(),"Select " +operationmenu+" Category",Toast.LENGTH_LONG).show();
            }else if(tv_studentclass.getText().toString().trim().equals("")){
                Toast.makeText(getApplicationContext(),"Select " +operationmenu+" Class",Toast.LENGTH_LONG).show();
            }else if(tv_section.getText().toString().trim().equals("")){
                Toast.makeText(getApplicationContext(),"Select " +operationmenu+" Section",Toast.LENGTH_LONG).show();
            }else{
                Intent intent = new Intent(this, AlertCategoryList.class);
                intent.putExtra("type","Student");
                startActivity(intent);
            }
        }
        else if(v == llstudentrole){

                Intent intent = new Intent(this, AlertCategoryList.class);
                intent.putExtra("type","Role");
                startActivity(intent);

        }
        else if(v == llstaff){
            if(tv_role.getText().toString().trim().equals("")){
                Toast.makeText(getApplicationContext(),"Select Role",Toast.LENGTH_LONG).show();
            }
            else {
                Intent intent = new Intent(this, AlertCategoryList.class);
                intent.putExtra("type", "Staff");
                startActivity(intent);
            }
        }
        else if(v==txtpublishdate){
            DialogFragment fragment = new DatePickerDOB();
            fragment.show(getFragmentManager(), "Publish Date");
        }

        else if(v==btn_send){
            if(txttitle.getText().toString().trim().equals("")){
                Toast.makeText(getApplicationContext(),"Enter " +operationmenu+" Title",Toast.LENGTH_LONG).show();
            }else if(txtmessage.getText().toString().trim().equals("")){
                Toast.makeText(getApplicationContext(),"Enter " +operationmenu+" Message",Toast.LENGTH_LONG).show();
            }else if(txtpublishdate.getText().toString().trim().equals("")){
                Toast.makeText(getApplicationContext(),"Select " +operationmenu+" Publish Date",Toast.LENGTH_LONG).show();
            }else{
                startProDialog();
                // A fresh list for each send, so a second tap does not append to the encodings
                // from the first.
                filetostringarr=new ArrayList<>();
                if(staticdata.alertattechfile.size() != 0){
                    for(int i=0;i<staticdata.alertattechfile.size();i++){
                        try {
                            String str=convertfiletostring(staticdata.alertattechfile.get(i).getFilespath());
                            Log.e("convertstring","----->"+str);
                            filetostringarr.add(str);
                            ///call senalert when all file encode//
                            if(staticdata.alertattechfile.size()-1==i){
                                SendAlert();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Nothing is sent while an attachment cannot be read.
                            stopProDialog();
                            // The return leaves onClick, so any later files are not read.
                            Toast.makeText(getApplicationContext(),"Cannot read "+staticdata.alertattechfile.get(i).getFilename(),Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }else{
                    // call sendalert service.//
                    SendAlert();
                }

            }
        }
    }
    /**
     * Cascades downward by rewriting type as it goes. "Category" clears class, section and
     * student; "Class" clears section and student; "Section" clears only student. Any other value
     * clears nothing, and role and staff are never touched.
     */
    private void ClearSubCategory(String type){
        if(type.toString().equals("Category")){
            chksclass.setChecked(false);
            staticdata.alertclass=new ArrayList<>();
            tv_studentclass.setText("");
            type="Class";
        }
        if(type.toString().equals("Class")){
            chksection.setChecked(false);
            staticdata.alertsection=new ArrayList<>();
            tv_section.setText("");
            type="Section";
        }
        if(type.toString().equals("Section")){
            chkstudent.setChecked(false);
            staticdata.alertstudent=new ArrayList<>();
            tv_student.setText("");
        }
    }
    /**
     * Reads the whole file into memory and Base64-encodes it with commons-codec, whose
     * single-argument encodeBase64 adds no line breaks. The output is ASCII and about four thirds
     * the size of the input: a 3000-byte file gives 4000 characters. An unreadable or short file
     * surfaces as the IOException from loadFile.
     */
    private String convertfiletostring(String path) throws IOException {
        byte[] bytes=null;
        bytes=Base64.encodeBase64(loadFile(new File(path)));
        return new String(bytes);
    }
    /**
     * Sizes the buffer from file.length() and loops, because one read call may return fewer bytes
     * than asked. The loop ends when the buffer is full or read returns -1 at the end of the
     * stream. Example: a 10-byte file read as 6 and then 4 bytes moves offset to 6, then to 10,
     * and the loop stops. try-with-resources closes the stream on both the normal and the
     * exception path.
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
            // The stream ended before reaching the length measured at the start, for instance when
            // the file shrank in between. The caller turns this into the "Cannot read" toast.
            if (offset < bytes.length) {
                throw new IOException("Could not completely read file " + file.getName());
            }
            return bytes;
        }
    }
    /**
     * From HONEYCOMB on, executeOnExecutor with THREAD_POOL_EXECUTOR runs the send in parallel
     * rather than queueing it behind other AsyncTasks on the default serial executor. Older
     * releases use plain execute.
     */
    public void SendAlert() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new SendAlertService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new SendAlertService().execute();
        }
    }
    /**
     * Posts the alert off the UI thread. GET, POST and DELETE are local codes that select the
     * method in makeServiceCall. makeServiceCall writes responseCode in doInBackground, and
     * onPostExecute reads it after AsyncTask moves back to the UI thread.
     */
    class SendAlertService extends AsyncTask<Void,Void,Void> {
        private ProgressDialog progressDialog;
        private int GET = 1;
        private int POST = 2;
        private int DELETE = 3;
        private int responseCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The push and SMS choices travel twice, as query flags here and as fields in the JSON
         * body. Example: push ticked and SMS not gives the query ?PushNotified=true&sendSMS=false.
         * getSentAlertParam runs once for the log and again for the body, so the logged CreatedOn
         * time can differ from the one sent.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            try {
                Log.e("formparam", "==>" + getSentAlertParam().toString());

                String url = "";
                boolean pushstatus = check_pushnotification.isChecked();

                if (pushstatus) {
                    url = "https://services.campus-alerts.example/SchoolLineService/api/Items/AddWithFilter?PushNotified=true";
                } else {
                    url = "https://services.campus-alerts.example/SchoolLineService/api/Items/AddWithFilter?PushNotified=false";
                }
                if(check_sms.isChecked()){
                    url = url + "&sendSMS=true";
                }else{
                    url = url +"&sendSMS=false";
                }
                responseform = makeServiceCall(url, POST, null, getSentAlertParam().toString());
                System.out.println("sendalertres:" + responseform);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread, and only a reply that Alerts.isSuccess accepts is examined
         * further. A body that starts and ends with a double quote, a bare JSON string, counts as
         * created: it raises staticdata.alertresumecall, shows the success toast and closes the
         * screen. Any other accepted body is shown as-is in a dialog. stopProDialog runs on every
         * path, since finish only schedules the close.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            System.out.println("sendalertres:" + responseform);
            System.out.println("responseCode: " + responseCode);

            if (Alerts.isSuccess(responseCode, responseform)) {
                if(responseform.startsWith("\"") && responseform.endsWith("\"")){
                    staticdata.alertresumecall=true;
                    Toast.makeText(getApplicationContext(),"Successfully Create "+staticdata.selectskoolMenu.getTitle(),Toast.LENGTH_LONG).show();
                    finish();
                }else {
                    createDialog(responseform);
                }
            }
            stopProDialog();
        }

        public boolean isSuccess(String response) {
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                if (isNullResponse(response)) {
                    return false;
                } else if (isErrorMessage(response)) {
                    return false;
                } else {
                    return true;
                }
            } else {
                if (isNullResponse(response)) {
                    return false;
                } else if (isErrorMessage(response)) {
                    return false;
                } else {
                    createDialog(response);
                    return false;
                }
            }
        }

        public boolean isErrorMessage(String response) {
            if (response.contains("Message")) {
                String message = JSON.getSingleItem(response, "Message");
                if (response.contains("ModelState")) {
                    String error = JSON.getSingleItem(response, "ModelState");
                    error = error.substring(error.indexOf("[") + 1, error.indexOf("]")).replace(',', '\n').replace('"', ' ').trim();
                    message = error;
                }
                createDialog(message);
                return true;
            } else if (response.contains("error")) {
                String message = JSON.getSingleItem(response, "error");
                createDialog(message);
                return true;
            }
            return false;
        }
        public boolean isNullResponse(String response) {
            if (response == null) {
                createDialog("Unable to process your request, please check your internet connection.");
                return true;
            } else {
                return false;
            }
        }
        public String getInputStream(HttpURLConnection con) throws IOException {
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            String line;
            StringBuilder response = new StringBuilder();
            while ((line = in.readLine()) != null) {
                System.out.println("Line : " + line);
                response.append(line + "\n");
            }
            in.close();
            return response.toString();
        }
        /**
         * Opens a new DefaultHttpClient per call. For POST with no form params, jsonrequest goes
         * out as a UTF-8 body with a JSON content type; GET appends the encoded params after "?".
         * The whole reply body is read into a string, and the status code is stored in
         * responseCode. Any exception is swallowed and its simple class name returned as the body.
         * Example: an unresolvable host returns "UnknownHostException", and responseCode keeps its
         * previous value, 0 before the first reply.
         */
        public String makeServiceCall(String url, int methodType, List<NameValuePair> params, String jsonrequest) {
            String response = "";

            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = null;

                if (methodType == POST) {
                    HttpPost httpPost = new HttpPost(url);
                    if (params != null) {
                        httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                        httpPost.setEntity(new UrlEncodedFormEntity(params));

                    } else if (jsonrequest != null) {
                        httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                        StringEntity se = new StringEntity(jsonrequest, "UTF-8");
                        httpPost.setEntity(se);
                    }
                    System.out.println("POST-URL: " + url);
                    httpResponse = httpClient.execute(httpPost);

                } else if (methodType == GET) {

                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "utf-8");
                        url += "?" + paramString;
                    }
                    HttpGet httpGet = new HttpGet(url);
                    System.out.println("GET-URL: " + url);
                    httpResponse = httpClient.execute(httpGet);

                } else if (methodType == DELETE) {
                    HttpDelete httpDelete;
                    if (params != null) {
                        httpDelete = new HttpDelete(url + URLEncodedUtils.format(params, "UTF-8"));
                    } else {

                        httpDelete = new HttpDelete(url);
                    }
                    System.out.println("DELETE-URL: " + url);
                    httpResponse = httpClient.execute(httpDelete);
                }

                HttpEntity entity = httpResponse.getEntity();
                response = EntityUtils.toString(entity);
                responseCode = httpResponse.getStatusLine().getStatusCode();
                Log.e("JsonCode", responseCode + "");

            } catch (UnsupportedEncodingException ex) {
                response = ex.getClass().getSimpleName();
            } catch (UnknownHostException ex) {
                response = ex.getClass().getSimpleName();
            } catch (ClientProtocolException ex) {
                response = ex.getClass().getSimpleName();
            } catch (IOException ex) {
                response = ex.getClass().getSimpleName();
            } catch (Exception ex) {
                response = ex.getClass().getSimpleName();
            } finally {
                System.out.println("Response: " + response);
            }
            return response;
        }
    }
    /**
     * Builds the request body from the form and the shared selections. On a fresh JSONObject,
     * accumulate stores a value as put would and only makes an array for a key that already
     * exists. Appending "" to Shared.getString turns a null into the text "null". It must run
     * after btn_send has filled filetostringarr, since attachment j is read from there.
     */
    public JSONObject getSentAlertParam() {
        JSONObject param = new JSONObject();
        try {
            param.accumulate("CreatedBy", Shared.getString("userId") + "");
            param.accumulate("CreatedByName", Shared.getString("username") + "");

            // CreatedOn and LastModifiedOn share one timestamp in "yyyy-MM-dd HH:mm:ss" form, with
            // a space. PublishDate instead uses the 'T' form set by initview or the date picker.
            SimpleDateFormat createdandmodifydate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String strCreatedModifyDate = createdandmodifydate.format(new Date());

            param.accumulate("CreatedOn", strCreatedModifyDate);
            param.accumulate("Description", txtmessage.getText().toString().trim() + "");
            param.accumulate("IsActive", true);
            param.accumulate("IsDeleted", false);
            param.accumulate("IsScheduled", false);
            param.accumulate("ItemId", "");
            param.accumulate("ItemUrl", "");
            param.accumulate("LastModifiedBy", Shared.getString("userId") + "");
            param.accumulate("LastModifiedByName", Shared.getString("username") + "");
            param.accumulate("LastModifiedOn", strCreatedModifyDate);

            //add File.
            JSONArray filearr = new JSONArray();
            // One object per attachment, pairing the Base64 text with the file name at the same
            // index of staticdata.alertattechfile. Id and ItemId go out empty.
            for (int j = 0 ; j < staticdata.alertattechfile.size(); j++) {
                JSONObject firstobject = new JSONObject();
                firstobject.put("Id", "");
                firstobject.put("ItemId", "");
                firstobject.put("Attachment", filetostringarr.get(j) + "");
                Log.e("filenamearr", "" + staticdata.alertattechfile.get(j).getFilename());
                firstobject.put("AttachmentName", staticdata.alertattechfile.get(j).getFilename() + "");
                filearr.put(firstobject);
            }
            param.put("Attachments", filearr);
            // Levels one to three always go out empty; every recipient is sent as a flat id list
            // in Level4Selection.
            param.put("Level1Selection", new JSONArray());
            param.put("Level2Selection", new JSONArray());
            param.put("Level3Selection", new JSONArray());


            //-----getLevel 4 Selection---------//
            JSONArray levelarray4 = new JSONArray();
            if(chkwholesk.isChecked()){
                ArrayList<AddAlertCategory> tempstaffstudentarr=new ArrayList<>();
                tempstaffstudentarr.addAll(allstudentarr);
                tempstaffstudentarr.addAll(allstaff);
                     // Students come first in the merged list, so the index tells the two kinds
                     // apart. Example: 2 students and 3 staff give indexes 0 and 1, read with
                     // getID, and 2 to 4, read with getStaffuserid.
                     for (int j = 0; j < tempstaffstudentarr.size(); j++) {
                         // Staff rows carry their id in Staffuserid, student rows in ID.
                         levelarray4.put(j < allstudentarr.size() ? tempstaffstudentarr.get(j).getID() : tempstaffstudentarr.get(j).getStaffuserid());
                    }
                Log.e("getcountwhole",""+(allstudentarr.size()+allstaff.size()));
            }else if(chkallstaff.isChecked()){
                ArrayList<AddAlertCategory> tempstudentarr=new ArrayList<>();
                tempstudentarr.addAll(allstaff);
                for (int j = 0; j < tempstudentarr.size(); j++) {
                    levelarray4.put(tempstudentarr.get(j).getStaffuserid());
                }
                Log.e("getcountstudent",""+allstudentarr.size());
            }else if(chkallstudent.isChecked()){
                ArrayList<AddAlertCategory> temtstaffarr=new ArrayList<>();
                temtstaffarr.addAll(allstudentarr);
                for (int j = 0; j < temtstaffarr.size(); j++) {
                    levelarray4.put(temtstaffarr.get(j).getID());
                }
                Log.e("getcountstaff",""+allstaff.size());
            }else{
                // Hand-picked mode merges the student picks and the role-filtered staff picks the
                // same way, students first. With nothing chosen the id list is empty.
                ArrayList<AddAlertCategory> temtstaffarr=new ArrayList<>();
                temtstaffarr.addAll(staticdata.alertstudent);
                temtstaffarr.addAll(staticdata.alertstaff);
                for (int j = 0; j < temtstaffarr.size(); j++) {
                    levelarray4.put(j < staticdata.alertstudent.size() ? temtstaffarr.get(j).getID() : temtstaffarr.get(j).getStaffuserid());
                }
            }


            param.put("Level4Selection", levelarray4);
            //---------------------------------//

            param.accumulate("MenuId", staticdata.selectskoolMenu.getMenu_core_id() + "");
            param.accumulate("PublishDate", publishdate);
            param.accumulate("ScheduleDetail", "");
            boolean pushstatus = check_pushnotification.isChecked();

            // These body flags carry the same checkbox states as the PushNotified and sendSMS
            // query flags built in doInBackground.
            if (pushstatus) {
                param.accumulate("SendPushNitification", true);
            } else {
                param.accumulate("SendPushNitification", false);
            }
            boolean sms_status=check_sms.isChecked();
            if(sms_status){
                param.accumulate("SendSMS", true);
            }else{
                param.accumulate("SendSMS", false);
            }

            param.accumulate("Title", txttitle.getText().toString().trim() + "");
            param.accumulate("Views", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;

    }
    /**
     * Builds a one-button dialog titled with the header text. With regFlag true, OK shows the
     * success toast and closes the screen; otherwise it only dismisses the dialog. It needs the
     * activity as its context, and onPostExecute calls it on the UI thread.
     */
    public void createDialog(String message) {
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setIcon(R.drawable.ic_launcher);
        dialog.setTitle(tv_header.getText().toString());
        dialog.setMessage(message);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (regFlag) {
                    Toast.makeText(getApplicationContext(),"Successfully Create "+staticdata.selectskoolMenu.getTitle(),Toast.LENGTH_LONG).show();
                    finish();
                } else {dialog.cancel();
                }
            }
        });

        dialog.show();
    }
    /**
     * Creates one non-cancelable spinner on first use and reuses it afterwards. A call while it is
     * already showing does nothing, so overlapping requests share a single dialog and the first
     * stopProDialog hides it for all of them.
     */
    public void startProDialog() {
        if (progressDialog != null) {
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
     * Does nothing when no dialog exists yet or it is already hidden, so every reply path can call
     * it without checking.
     */
    public void stopProDialog() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * A static nested DialogFragment, which the framework can recreate without an activity
     * instance. For the same reason it writes the activity's static date fields rather than
     * instance fields.
     */
    public static class DatePickerDOB extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        /**
         * Opens on today's date with the device's dark theme.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(),AlertDialog.THEME_DEVICE_DEFAULT_DARK, this, year, month, day);
        }
        /**
         * month arrives zero-based, as Calendar expects, so it is set unchanged. Calendar.set only
         * records fields and recomputes at getTime, so the three sets give the picked date in any
         * order. The time of day stays the current one. Example: month 0, day 7 shows "07-01-"
         * followed by the year, and publishdate gets the same day with the current time.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar c = Calendar.getInstance();

            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            c.set(Calendar.YEAR, year);


            Date currentTime = c.getTime();
            SimpleDateFormat dateFormatapi = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            String dateapi = dateFormatapi.format(currentTime);
            publishdate=dateapi;
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            String date = dateFormat.format(currentTime);


            txtpublishdate.setText(date);

        }
    }
    /**
     * Select-all for categories: fetches every level-one entry for the school and makes all of
     * them the selection. It resets tot_category and shows the spinner; the reply handlers hide
     * the spinner on both success and error.
     */
    private void getCategoryList() {
        staticdata.tot_category=0;
        Categoriesarr=new ArrayList<>();
        startProDialog();
        RequestQueue queue;
        // On JELLY_BEAN through KITKAT, the queue is built on a HurlStack using TLSSocketFactory,
        // falling back to a plain HurlStack if that factory cannot be created. Newer releases use
        // Volley's default stack. Every fetch in this class builds a new RequestQueue this same
        // way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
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
        }else {
            queue = Volley.newRequestQueue(getApplicationContext());
        }

        StringRequest sr = new StringRequest(Request.Method.GET,"https://services.campus-alerts.example/SchoolLineService/api/CategoryAssign/GetLevel1?schoolId="+ Shared.getString("schoolId"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The spinner is hidden before parsing, so a malformed reply does not leave it
                    // showing.
                    stopProDialog();
                    Log.e("categoryList","==>"+response);
                    JSONArray array=new JSONArray(response);
                    for(int i=0;i<array.length();i++){
                        JSONObject object=array.getJSONObject(i);

                        AddAlertCategory category=new AddAlertCategory();
                        category.setID(object.getString("ID"));
                        category.setName(object.getString("Name"));
                        // IsSelected is read, so a missing key fails the parse, but true
                        // overwrites it at once: select-all means every entry.
                        category.setSelected(object.getBoolean("IsSelected"));
                        category.setSelected(true);
                        Categoriesarr.add(category);
                    }
                    // An empty reply unticks the box and blanks the label, and the empty list
                    // still becomes the selection.
                    if(Categoriesarr.size() == 0){

                        tv_category.setText("");
                        chkappcategory.setChecked(false);
                    }else {
                        chkappcategory.setChecked(true);
                    }
                    // The fetched list becomes the selection, and its size becomes the total that
                    // onResume compares against when deciding whether to tick chkappcategory after
                    // hand picking.
                    staticdata.alertcategory=Categoriesarr;
                    staticdata.tot_category=Categoriesarr.size();
                    // Empties class, section and student and refreshes every label, so the
                    // prerequisite checks in onClick see the new state.
                    getcountselectmenu("category");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        chkappcategory.setChecked(false);
                        stopProDialog();
                    }
                }
        )
        {
            // Returns an empty map, so no headers are added to the request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                return headers;
            }

        };
        // Timeout and retry count come from staticdata, and backoff uses Volley's default
        // multiplier; every fetch here uses the same policy.
        sr.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout,
                staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr);
    }
    /**
     * type names the level that was just refilled, and the levels below it lose their lists and
     * ticks. Values other than the three checked ones, such as "student", "staff" or "roll", reset
     * nothing. The label refresh then covers all six levels from the list sizes. Example: "class"
     * empties section and student, leaving "Selected (n)" on class and blank section and student
     * labels.
     */
    private void getcountselectmenu(String type){
        if(type.equalsIgnoreCase("category")){
            StudentClasssarr=new ArrayList<>();
            staticdata.alertclass=StudentClasssarr;
            chksclass.setChecked(false);

            StuentSection=new ArrayList<>();
            staticdata.alertsection=StuentSection;
            chksection.setChecked(false);

            Stuent=new ArrayList<>();
            staticdata.alertstudent=Stuent;
            chkstudent.setChecked(false);

        }else if(type.equalsIgnoreCase("class")){
            StuentSection=new ArrayList<>();
            staticdata.alertsection=StuentSection;
            chksection.setChecked(false);

            Stuent=new ArrayList<>();
            staticdata.alertstudent=Stuent;
            chkstudent.setChecked(false);
        }else if(type.equalsIgnoreCase("section")){
            Stuent=new ArrayList<>();
            staticdata.alertstudent=Stuent;
            chkstudent.setChecked(false);
        }

        if(staticdata.alertcategory.size() != 0){
            stralertcatlist="";
            tv_category.setText("Selected ("+staticdata.alertcategory.size()+")");
        }else{
            stralertcatlist="";
           tv_category.setText("");
        }
        if(staticdata.alertclass.size() != 0){
            stralertclasslist="";
            tv_studentclass.setText("Selected ("+staticdata.alertclass.size()+")");
        }else{
            stralertclasslist="";
            tv_studentclass.setText("");
        }
        if(staticdata.alertsection.size() != 0){
            tv_section.setText("Selected ("+staticdata.alertsection.size()+")");
            stralertsectionlist="";
        }else{
            stralertsectionlist="";
            tv_section.setText("");
        }
        if(staticdata.alertstudent.size() != 0){
            stralertstudentlist="";
            tv_student.setText("Selected ("+staticdata.alertstudent.size()+")");
        }else{
            stralertstudentlist="";
            tv_student.setText("");
        }
        if(staticdata.alertstudentrole.size() != 0){
            stralertstudentrolelist="";
            tv_role.setText("Selected ("+staticdata.alertstudentrole.size()+")");
        }else{
            stralertstudentrolelist="";
            tv_role.setText("");
        }
        if(staticdata.alertstaff.size() != 0){
            stralertstafflist="";
            tv_staff.setText("Selected ("+staticdata.alertstaff.size()+")");
        }else{
            stralertstafflist="";
            tv_staff.setText("");
        }
    }
    /**
     * Select-all for classes: fetches the level-two entries for the chosen categories and selects
     * them all. Unlike the other level fetches, a parse failure here also unticks chksclass.
     */
    private void getStudentclass() {
        Log.e("selecttypecall", "---->getStudentclass");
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
        // Categories are sent by name, each encoded, with level1 repeated once per category:
        // "Primary Wing" and "Annex" give "&level1=Primary%20Wing&level1=Annex".
        String categoryselecttype = "";
        for(int i=0;i<staticdata.alertcategory.size();i++){
            categoryselecttype = categoryselecttype + "&level1="+Uri.encode(staticdata.alertcategory.get(i).getName());
        }
        // Uri.encode already turns spaces in category names into %20; the replace also covers any
        // space in the school id.
        String strurl = ("https://services.campus-alerts.example/SchoolLineService/api/CategoryAssign/GetLevel2" + "?schoolId=" + Shared.getString("schoolId") + categoryselecttype).replace(" ","%20");
        Log.e("selecttypeurl","---->"+strurl);
        StringRequest sr = new StringRequest(Request.Method.GET, strurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    stopProDialog();
                    Log.e("categoryList", "==>" + response);
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);

                        AddAlertCategory category = new AddAlertCategory();
                        category.setID(object.getString("ID"));
                        category.setName(object.getString("Name"));
                        category.setSelected(object.getBoolean("IsSelected"));
                        category.setSelected(true);
                        StudentClasssarr.add(category);
                    }
                    if (StudentClasssarr.size() == 0) {
                        chksclass.setChecked(false);
                    } else{
                        chksclass.setChecked(true);
                    }
                    // tot_class is set from every parsed reply, even an empty one, and
                    // getcountselectmenu("class") then clears section and student.
                    staticdata.tot_class=StudentClasssarr.size();
                    staticdata.alertclass=StudentClasssarr;
                    getcountselectmenu("class");


                } catch (JSONException e) {
                    chksclass.setChecked(false);
                    e.printStackTrace();
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        stopProDialog();
                        chksclass.setChecked(false);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                return headers;
            }

        };
        sr.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout,
                staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr);
        Log.e("schoolId", "===>" + Shared.getString("schoolId"));
    }

    /**
     * Select-all for sections: sends the chosen categories by name and the chosen classes by ID.
     * Example: classes with IDs 4 and 9 add "&level2=4&level2=9" to the query. IDs are appended
     * without Uri.encode. On an error reply the spinner is hidden, and the box keeps the state the
     * tap gave it.
     */
    private void getStudentSection() {
        Log.e("selecttypecall", "---->getStudentSection");
        staticdata.tot_section = 0;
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
        String categoryselecttype = "";
        for(int i=0;i<staticdata.alertcategory.size();i++){
            categoryselecttype = categoryselecttype + "&level1="+Uri.encode(staticdata.alertcategory.get(i).getName());
        }
        String classselecttype= "";
        for(int i=0;i<staticdata.alertclass.size();i++){
            classselecttype = classselecttype + "&level2="+staticdata.alertclass.get(i).getID();
        }
        String strurl = ("https://services.campus-alerts.example/SchoolLineService/api/CategoryAssign/GetLevel3" + "?schoolId=" + Shared.getString("schoolId") + categoryselecttype + classselecttype).replace(" ","%20");
        Log.e("selecttypeurl","---->"+strurl);
        StringRequest sr = new StringRequest(Request.Method.GET, strurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    stopProDialog();
                    Log.e("categoryList", "==>" + response);
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);

                        AddAlertCategory category = new AddAlertCategory();
                        category.setID(object.getString("ID"));
                        category.setName(object.getString("Name"));
                        category.setSelected(true);
                        StuentSection.add(category);
                    }
                    if (StuentSection.size() == 0) {
                        chksection.setChecked(false);
                    } else {
                        chksection.setChecked(true);
                    }
                    staticdata.tot_section=StuentSection.size();
                    staticdata.alertsection=StuentSection;
                    getcountselectmenu("section");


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
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                return headers;
            }

        };
        sr.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout,
                staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr);
        Log.e("schoolId", "===>" + Shared.getString("schoolId"));
    }

    /**
     * Select-all for students: adds "&level3=<id>" for each chosen section to the category and
     * class filters. tot_student is set from every parsed reply, but only a non-empty one replaces
     * staticdata.alertstudent, so an empty reply leaves the earlier student list in place.
     */
    private void getStudent() {
        Log.e("selecttypecall", "---->getStudent");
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
        String categoryselecttype = "";
        for(int i=0;i<staticdata.alertcategory.size();i++){
            categoryselecttype = categoryselecttype + "&level1="+Uri.encode(staticdata.alertcategory.get(i).getName());
        }
        String classselecttype= "";
        for(int i=0;i<staticdata.alertclass.size();i++){
            classselecttype = classselecttype + "&level2="+staticdata.alertclass.get(i).getID();
        }
        String sectionselect="";
        for(int i=0;i<staticdata.alertsection.size();i++){
            sectionselect = sectionselect + "&level3="+staticdata.alertsection.get(i).getID();
        }
        String strurl = ("https://services.campus-alerts.example/SchoolLineService/api/CategoryAssign/GetLevel4" + "?schoolId=" + Shared.getString("schoolId") + categoryselecttype + classselecttype+sectionselect).replace(" ","%20");
        Log.e("selecttypeurl","---->"+strurl);
        StringRequest sr = new StringRequest(Request.Method.GET, strurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    stopProDialog();
                    Log.e("categoryList", "==>" + response);
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);

                        AddAlertCategory category = new AddAlertCategory();
                        category.setID(object.getString("ID"));
                        category.setName(object.getString("Name"));
                        category.setSelected(true);
                        Stuent.add(category);
                    }
                    staticdata.tot_student=Stuent.size();
                    if (Stuent.size() == 0) {
                        chkstudent.setChecked(false);
                    } else {
                        chkstudent.setChecked(true);
                        staticdata.alertstudent=Stuent;
                    }
                    // No level lies below students, so this call only refreshes the labels.
                    getcountselectmenu("student");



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
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                return headers;
            }

        };
        sr.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout,
                staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr);
        Log.e("schoolId", "===>" + Shared.getString("schoolId"));
    }

    /**
     * Uses the same endpoint as getAllStaffList but keeps only users whose RoleId matches a
     * selected role, compared case-insensitively. The break stops at the first match, so each user
     * is added once. The filtered set is kept apart from allstaff, the list that the whole-school
     * and all-staff sends read. An empty reply changes nothing and leaves chkstaff as it was
     * clicked.
     */
    private void getStaffList() {
        staticdata.tot_staff=0;
        final ArrayList<AddAlertCategory> allstaff=new ArrayList<>();
        startProDialog();
        Log.e("callapi","AllStaffList");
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
        Log.e("callapi", "allstaff==>https://services.campus-alerts.example/SchoolLineService/api/School/GetSchoolUsersOnly?schoolId=" + Shared.getString("schoolId"));
        StringRequest sr = new StringRequest(Request.Method.GET, "https://services.campus-alerts.example/SchoolLineService/api/School/GetSchoolUsersOnly?schoolId=" + Shared.getString("schoolId"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                stopProDialog();
                Log.e("alertstafflist", "==>" + response);
                try {
                    JSONArray array = new JSONArray(response);

                    if (array.length() != 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            AddAlertCategory category = new AddAlertCategory();
                            category.setStaffuserid(object.getString("userId"));
                            category.setStaffname(object.getString("Name"));
                            category.setSelected(true);
                            if(staticdata.alertstudentrole.size() !=0){
                                for(int j=0;j<staticdata.alertstudentrole.size();j++){
                                    if(object.getString("RoleId").equalsIgnoreCase(staticdata.alertstudentrole.get(j).getRoleId())){
                                        allstaff.add(category);
                                        break;
                                    }
                                }
                            }
                        }

                        // tot_staff becomes the filtered count, replacing the full count from
                        // getAllStaffList, so onResume compares staff picks against this number.
                        staticdata.tot_staff=allstaff.size();
                        if(allstaff.size() == 0){
                            chkstaff.setChecked(false);
                        }else{
                            chkstaff.setChecked(true);
                        }
                        staticdata.alertstaff=allstaff;
                        getcountselectmenu("staff");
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
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                return headers;
            }

        };
        sr.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout,
                staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr);
    }
    /**
     * Startup fetch of every school user, with no role filter. It does not hide the progress
     * dialog. getAllStudentList, called next in every case, hides it, so one spinner covers both calls.
     */
    private void getAllStaffList() {
        staticdata.tot_staff=0;
        // Assigns the activity field that getSentAlertParam reads for the whole-school and
        // all-staff sends.
        allstaff=new ArrayList<>();
        startProDialog();
        Log.e("callapi","AllStaffList");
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
        Log.e("callapi", "allstaff==>https://services.campus-alerts.example/SchoolLineService/api/School/GetSchoolUsersOnly?schoolId=" + Shared.getString("schoolId"));
        StringRequest sr = new StringRequest(Request.Method.GET, "https://services.campus-alerts.example/SchoolLineService/api/School/GetSchoolUsersOnly?schoolId=" + Shared.getString("schoolId"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("alertstafflist", "==>" + response);
                try {
                    JSONArray array = new JSONArray(response);

                    // Each user is kept whatever its role, so allstaff is the whole staff set for
                    // the broad sends.
                    if (array.length() != 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            AddAlertCategory category = new AddAlertCategory();
                            category.setStaffuserid(object.getString("userId"));
                            category.setStaffname(object.getString("Name"));
                            category.setSelected(true);

                                        allstaff.add(category);

                        }

                    }
                    // tot_staff holds the full user count until a role-filtered getStaffList
                    // replaces it.
                    staticdata.tot_staff=allstaff.size();

                    // The student list is requested after the staff reply, whether it parsed,
                    // failed to parse or did not come, so allstudentarr is always filled.
                    getAllStudentList();

                } catch (JSONException e) {
                    e.printStackTrace();
                    getAllStudentList();
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        getAllStudentList();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                return headers;
            }

        };
        sr.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout,
                staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr);
    }

    /**
     * Last step of the startup chain: it fills allstudentarr with the school's students and hides
     * the spinner that getAllStaffList opened. Student rows are read from the "Id" and "FullName"
     * keys, while the level fetches read "ID" and "Name".
     */
    private void getAllStudentList() {
        // The list is replaced before the request is queued, so a send made before the reply
        // arrives sees it empty.
        allstudentarr = new ArrayList<>();
        Log.e("callapi", "AllStudentList===>https://services.campus-alerts.example/SchoolLineService/api/SchoolStudent/GetSchoolStudents?schoolId=" + Shared.getString("schoolId"));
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

        StringRequest sr = new StringRequest(Request.Method.GET, "https://services.campus-alerts.example/SchoolLineService/api/SchoolStudent/GetSchoolStudents?schoolId=" + Shared.getString("schoolId"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                stopProDialog();
                Log.e("allstudentarr", "==>" + response);
                try {
                    JSONArray array = new JSONArray(response);

                    if (array.length() != 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            AddAlertCategory category = new AddAlertCategory();
                            category.setID(object.getString("Id"));
                            category.setName(object.getString("FullName"));
                            category.setSelected(true);
                            allstudentarr.add(category);
                        }
                        Log.e("allstudentarrsize", "===>" + allstudentarr.size());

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
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                return headers;
            }

        };
        sr.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout,
                staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr);
    }

    /**
     * Select-all for roles: fetches every role, with no school id in the request, and makes all of
     * them the role selection. tot_studentrole is set so onResume can tell a full pick from a
     * partial one. The staff choice was already cleared by the chkrole tap.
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

        StringRequest sr = new StringRequest(Request.Method.GET, "https://services.campus-alerts.example/SchoolLineService/api/Role/GetAllRoles", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                stopProDialog();
                Log.e("rolllist", "==>" + response);
                try {
                    JSONArray array = new JSONArray(response);

                    if (array.length() != 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            AddAlertCategory category = new AddAlertCategory();
                            category.setRoleId(object.getString("RoleId"));
                            category.setRoleName(object.getString("RoleName"));
                            category.setSelected(true);
                            roll.add(category);


                        }

                    }
                    // An empty role list unticks the box. The empty list still becomes the
                    // selection, so its blank label keeps the staff row blocked.
                    if(roll.size() == 0){
                        chkrole.setChecked(false);
                    }else{
                        chkrole.setChecked(true);
                    }
                    staticdata.tot_studentrole=roll.size();
                    staticdata.alertstudentrole=roll;
                    // "roll" matches none of the reset cases, so this only refreshes the labels.
                    getcountselectmenu("roll");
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
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                return headers;
            }

        };
        sr.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout,
                staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr);
    }

}
