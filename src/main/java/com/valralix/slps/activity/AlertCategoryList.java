/*
 * Shows a checklist of alert recipients of one kind (category, class, section, student, role or
 * staff), loads it from the web service, and saves the rows the user leaves checked into the
 * shared lists in staticdata. onCreate reads the kind from the intent, sets up the views and
 * starts one loader. Each loader sends a Volley GET, turns the JSON array into AddAlertCategory
 * rows, pre-checks rows already in the matching shared list, and fills the ListView through the
 * inner adapter. The count field holds how many rows are checked; it drives the "checked/total"
 * label and the select-all box, and row taps and the select-all box both keep it current. Checked
 * rows are saved only in getselectedvalue, which runs just before the screen finishes, and the
 * class, section and student requests are filtered by the choices already saved for the earlier
 * levels.
 */
package com.valralix.slps.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.valralix.slps.Model.AddAlertCategory;
import com.valralix.slps.R;
import com.valralix.slps.shared.Shared;
import com.valralix.slps.support.TLSSocketFactory;
import com.valralix.slps.support.Utility;
import com.valralix.slps.util.staticdata;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back area only; the select-all box and each row checkbox
 * have their own anonymous listeners.
 */
public class AlertCategoryList extends AppCompatActivity implements View.OnClickListener{

    TextView tv_header;
    ListView lv_list;
    RelativeLayout rlback;
    /**
     * Stays null until the first successful response builds it, so setselection checks for null
     * before asking it to redraw.
     */
    alertcategoryadpater adapter;
    /**
     * Rows on screen for the current type. Each loader replaces it with a new empty list before
     * sending its request, so it stays empty until a response arrives and is never filled if the
     * request fails.
     */
    ArrayList<AddAlertCategory> Categoriesarr;
    CheckBox chkallselect;
    Button btncount;
    /**
     * Number of checked rows in Categoriesarr, shown as count/size on btncount. For example, 3
     * checked of 10 listed reads "3/10". It is set once by the response handler and then changed
     * by row taps (±1) and by the select-all box (0 or size).
     */
    int count=0;
    /**
     * After onCreate, holds one of "Category", "Class", "Section", "Student", "Role" or "Staff".
     * Every branch that chooses a shared list, a lookup key or a row label compares against this
     * field.
     */
    String selecttype="";
    /**
     * The loading spinner that startProDialog shows and stopProDialog dismisses when a response or
     * an error comes back.
     */
    private ProgressDialog progressDialog;
    /**
     * Set when the intent asked for "AllStaff" or "AllClass". They switch the staff list to all
     * users with no role filter, and the class list to the unfiltered all-classes request.
     */
    Boolean allstaff=false,allClass=false;
    @Override
    public void onBackPressed() {
        // Saves the checked rows before closing. super.onBackPressed is not called; finish()
        // closes the screen instead, the same way the back area does in onClick.
        getselectedvalue();
        finish();
    }

    /**
     * Replaces the shared list for the current type with only the rows now checked. With no rows
     * listed (the load failed or has not answered yet) the shared list is left as it was.
     * srtcategorylisttype records which type was changed last.
     */
    private void getselectedvalue() {
        if (Categoriesarr.size() == 0) return;
        staticdata.srtcategorylisttype = selecttype;
        // Each branch assigns a new empty list rather than clearing the existing one, so any other
        // reference to the old list keeps its previous contents.
        if (selecttype.toString().equals("Category")) {
            staticdata.alertcategory = new ArrayList<>();
        }

        else if (selecttype.toString().equals("Class")) {
            staticdata.alertclass = new ArrayList<>();
        }

        else if (selecttype.toString().equals("Section")) {
            staticdata.alertsection = new ArrayList<>();
        }
        else if (selecttype.toString().equals("Student")) {
            staticdata.alertstudent = new ArrayList<>();
        }
        else if (selecttype.toString().equals("Role")) {
            staticdata.alertstudentrole = new ArrayList<>();
        }

        else if (selecttype.toString().equals("Staff")) {
            staticdata.alertstaff = new ArrayList<>();
        }

        // Copies the same row objects, in list order, into the list just emptied. For example,
        // rows A, B and C with B and C checked leave the shared list as [B, C]. The row objects
        // are shared, not copied.
        if (Categoriesarr.size() != 0) {
            for (int i = 0; i < Categoriesarr.size(); i++) {
                if (Categoriesarr.get(i).getSelected()) {


                    if (selecttype.toString().equals("Category")) {
                        staticdata.alertcategory.add(Categoriesarr.get(i));
                    }

                    else if (selecttype.toString().equals("Class")) {
                        staticdata.alertclass.add(Categoriesarr.get(i));
                    }

                    else if (selecttype.toString().equals("Section")) {
                        staticdata.alertsection.add(Categoriesarr.get(i));
                    }

                    else if (selecttype.toString().equals("Student")) {
                        staticdata.alertstudent.add(Categoriesarr.get(i));
                    }

                    else if (selecttype.toString().equals("Role")) {
                        staticdata.alertstudentrole.add(Categoriesarr.get(i));
                    }

                    else if (selecttype.toString().equals("Staff")) {
                        staticdata.alertstaff.add(Categoriesarr.get(i));
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alertcategorylist);
        // The intent must carry a "type" extra. Without one, selecttype is null and the equals
        // call on the next line throws.
        selecttype=getIntent().getStringExtra("type");
        // "AllStaff" and "AllClass" are turned into the plain "Staff" and "Class" types plus a
        // flag. All later code sees only the six plain names.
        if(selecttype.equals("AllStaff")){
            allstaff=true;
            selecttype="Staff";
        }
        if(selecttype.equals("AllClass")){
            allClass=true;
            selecttype="Class";
        }


        // The views must exist before a loader starts, because the response handlers write to
        // btncount, chkallselect and lv_list. The header also reads the remapped type, so
        // "AllStaff" shows "Select Staff".
        initview();
        Log.e("selecttype","---->"+selecttype);
        // Starts exactly one loader. A type that matches none of the six names loads nothing and
        // leaves Categoriesarr null.
        if (selecttype.toString().equals("Category")) {
            getCategoryList();
        }

        else if (selecttype.toString().equals("Class")) {
            if(allClass) {
                getStudentAllclass();
            }else {
                getStudentclass();
            }
        }

        else if (selecttype.toString().equals("Section")) {
            getStudentSection();
        }

        else if (selecttype.toString().equals("Student")) {
            getStudent();
        }

        else if (selecttype.toString().equals("Role")) {
            getloginroll();
        }

        else if (selecttype.toString().equals("Staff")) {
            getStaffList();
        }

    }

    /**
     * Loads the school's users as rows keyed by userId and named by Name. Unless allstaff is set,
     * only users whose RoleId matches a role already saved in staticdata.alertstudentrole are
     * listed.
     */
    private void getStaffList() {
        // Reset before the request, so a failed or unparsable load leaves the staff total at 0.
        staticdata.tot_staff=0;
        Categoriesarr = new ArrayList<>();
        startProDialog();
        Log.e("callapi", "loginroll");
        RequestQueue queue;

        // On API levels 16 to 19 the queue uses a HurlStack built on TLSSocketFactory. If that
        // factory throws, the default HurlStack is used instead. Other levels use Volley's default
        // queue. Each call builds its own new queue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            HurlStack hurlStack = null;

            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }

            queue = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        }else {
            queue = Volley.newRequestQueue(getApplicationContext());
        }

        // The school is chosen by the schoolId stored through Shared and appended to the query
        // string.
        StringRequest getRequest = new StringRequest(Request.Method.GET, "https://services.schoolline.example/SchoolLineService/api/School/GetSchoolUsersOnly?schoolId=" + Shared.getString("schoolId"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so a JSONException below does not leave
                // the spinner on screen.
                stopProDialog();
                Log.e("stafflist", "==>" + response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsn = jsonArray.getJSONObject(i);
                            AddAlertCategory p = new AddAlertCategory();

                            p.setStaffuserid(jsn.getString("userId"));
                            p.setStaffname(jsn.getString("Name"));

                            // checkisselected chooses its shared list from selecttype, here
                            // "Staff", and matches on the user's userId.
                            if (checkisselected("Staff", jsn.getString("userId"))) {
                                p.setSelected(true);
                            } else {
                                p.setSelected(false);
                            }
                            // With allstaff set, every user is listed, and count goes up once for
                            // each pre-checked row.
                            if(allstaff) {
                                Categoriesarr.add(p);
                                if (p.getSelected()) count++;
                            }
                            else {
                                // only staff whose role is among the selected roles
                                if(staticdata.alertstudentrole.size()!=0) {
                                    // A user is listed when its RoleId equals, ignoring case, the
                                    // RoleId of any saved role. The break keeps the user from
                                    // being added twice when several saved roles match. With no
                                    // saved roles, no user is listed and the label reads "0/0".
                                    for(int j=0;j<staticdata.alertstudentrole.size();j++) {
                                        if (jsn.getString("RoleId").equalsIgnoreCase(staticdata.alertstudentrole.get(j).getRoleId())) {
                                            Categoriesarr.add(p);
                                            if (p.getSelected()) count++;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // count only counted rows that were actually listed, so the label's two
                        // numbers always refer to the same rows.
                        if (Categoriesarr.size() != 0) {
                                btncount.setText(count + "/" + Categoriesarr.size());
                            } else
                                btncount.setText("0" + "/" + Categoriesarr.size());

                            // The select-all box is ticked only when every listed row is
                            // pre-checked and there is at least one row. For an empty list count
                            // equals size at 0, so it is unticked. When only some rows are
                            // checked, the box is left as it was.
                            if (count == Categoriesarr.size()) {
                                if (count == 0) {
                                    chkallselect.setChecked(false);
                                } else {
                                    chkallselect.setChecked(true);
                                }
                            }

                            // Records the number of listed staff rows in staticdata.tot_staff.
                            staticdata.tot_staff=Categoriesarr.size();

                            // The adapter keeps a reference to Categoriesarr, not a copy, so later
                            // changes to the rows show up after notifyDataSetChanged.
                            adapter = new alertcategoryadpater(AlertCategoryList.this, Categoriesarr);
                            lv_list.setAdapter(adapter);

                        }
                    } catch(JSONException e){
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse (VolleyError error){
                    // On failure the spinner is dismissed and nothing else happens. The list stays
                    // empty, so getselectedvalue leaves the saved staff untouched.
                    stopProDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Sends no extra headers with the request.
                    return new HashMap<>();
                }
            };
            // With a backoff multiplier of 1, Volley doubles the timeout on each retry. For
            // example, a 5000 ms start becomes 10000 ms and then 20000 ms, for
            // staticdata.volleyretries retries.
            getRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, 1));

            queue.add(getRequest);
        }

    /**
     * Loads every role as rows keyed by RoleId and named by RoleName. Rows saved in
     * staticdata.alertstudentrole come back pre-checked.
     */
    private void getloginroll() {
        staticdata.tot_studentrole=0;
        Categoriesarr = new ArrayList<>();
        startProDialog();
        Log.e("callapi", "loginroll");
        RequestQueue queue;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            HurlStack hurlStack = null;

            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }

            queue = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        }else {
            queue = Volley.newRequestQueue(getApplicationContext());
        }

        // Roles are requested without a school or any other query parameter.
        StringRequest getRequest = new StringRequest(Request.Method.GET, "https://services.schoolline.example/SchoolLineService/api/Role/GetAllRoles", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                stopProDialog();
                Log.e("rolllist", "==>" + response);
                try {
                    JSONArray jsonArray = new JSONArray(response);

                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsn = jsonArray.getJSONObject(i);
                            AddAlertCategory p = new AddAlertCategory();

                            p.setRoleId(jsn.getString("RoleId"));
                            p.setRoleName(jsn.getString("RoleName"));

                            if (checkisselected("Role", jsn.getString("RoleId"))) {
                                p.setSelected(true);
                                // count goes up here only for pre-checked rows, so after the loop
                                // it equals the number of checked rows.
                                count++;
                            } else {
                                p.setSelected(false);
                            }
                            Categoriesarr.add(p);
                            }
                            if (Categoriesarr.size() != 0) {
                                btncount.setText(count + "/" + Categoriesarr.size());
                            } else
                                btncount.setText("0" + "/" + Categoriesarr.size());

                            if (count == Categoriesarr.size()) {
                                if (count == 0) {
                                    chkallselect.setChecked(false);
                                } else {
                                    chkallselect.setChecked(true);
                                }
                            }

                            // Records the number of role rows in staticdata.tot_studentrole.
                            staticdata.tot_studentrole=Categoriesarr.size();

                            adapter = new alertcategoryadpater(AlertCategoryList.this, Categoriesarr);
                            lv_list.setAdapter(adapter);

                        }
                    } catch(JSONException e){
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse (VolleyError error){
                    stopProDialog();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return new HashMap<>();
                }
            };
            getRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, 1));

            queue.add(getRequest);
        }

    /**
     * Loads the students for the saved categories, classes and sections as ID/Name rows. Rows
     * saved in staticdata.alertstudent come back pre-checked.
     */
    private void getStudent() {
        Log.e("selecttypecall","---->"+"getStudent");
        staticdata.tot_student=0;
        Categoriesarr = new ArrayList<>();
        startProDialog();
        RequestQueue queue;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            HurlStack hurlStack = null;

            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }

            queue = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        }else {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        // Picks from earlier screens are sent as repeated query parameters: categories by name as
        // level1, classes by ID as level2, sections by ID as level3. Example: category "Term 1"
        // and classes 3 and 5 give "&level1=Term%201&level2=3&level2=5", each name encoded. An
        // empty selection adds nothing.
        String level1="";
        for(int i=0;i<staticdata.alertcategory.size();i++){
            level1+="&level1="+Uri.encode(staticdata.alertcategory.get(i).getName());
        }

        String level2="";
        for(int i=0;i<staticdata.alertclass.size();i++){
            level2+="&level2="+staticdata.alertclass.get(i).getID();
        }

        String level3="";
        for(int i=0;i<staticdata.alertsection.size();i++){
            level3+="&level3="+staticdata.alertsection.get(i).getID();
        }

        // Example: schoolId 7 with one saved class 3 gives "...GetLevel4?schoolId=7&level2=3". The
        // parameters are simply appended one after another.
        String url="https://services.schoolline.example/SchoolLineService/api/CategoryAssign/GetLevel4?schoolId=" + Shared.getString("schoolId")+level1+level2+level3;

        // Names are already encoded; this replace escapes only spaces elsewhere in the URL.
        url=url.replace(" ","%20");
        Log.e("selecttypeurl","---->"+url);

        StringRequest getRequest = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    stopProDialog();
                        Log.e("categoryList", "==>" + response);
                        JSONArray responcearray = new JSONArray(response);

                        for (int i = 0; i < responcearray.length(); i++) {
                            JSONObject item = responcearray.getJSONObject(i);
                            AddAlertCategory menuItems = new AddAlertCategory();

                            menuItems.setID(item.getString("ID"));
                            menuItems.setName(item.getString("Name"));
                            if (checkisselected("Student", item.getString("ID"))) {
                                menuItems.setSelected(true);
                                count++;
                            } else {
                                menuItems.setSelected(false);
                            }
                            Categoriesarr.add(menuItems);
                        }
                        // The total is stored before the label is set, so it is recorded even when
                        // the list is empty.
                        staticdata.tot_student=Categoriesarr.size();
                        // The select-all box is updated only when at least one student is listed.
                        // An empty result just shows "0/0".
                        if(Categoriesarr.size()!=0) {
                            btncount.setText(count+"/"+Categoriesarr.size());
                            if (count == Categoriesarr.size()) {
                                if (count == 0) {
                                    chkallselect.setChecked(false);
                                } else {
                                    chkallselect.setChecked(true);
                                }
                            }
                        }
                        else
                            btncount.setText("0"+"/"+Categoriesarr.size());



                    adapter = new alertcategoryadpater(AlertCategoryList.this, Categoriesarr);
                    lv_list.setAdapter(adapter);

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
                return new HashMap<>();
            }
        };
        getRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, 1));

        queue.add(getRequest);

        Log.e("schoolId","===>" + Shared.getString("schoolId"));
    }

    /**
     * Loads the sections for the saved categories (level1) and classes (level2), built the same
     * way as in getStudent. Rows saved in staticdata.alertsection come back pre-checked.
     */
    private void getStudentSection() {
        Log.e("selecttypecall","---->"+"getStudentSection");
        staticdata.tot_section=0;
        Categoriesarr = new ArrayList<>();
        startProDialog();
        RequestQueue queue;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            HurlStack hurlStack = null;

            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }

            queue = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        }else {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        String level1="";
        for(int i=0;i<staticdata.alertcategory.size();i++){
            level1+="&level1="+Uri.encode(staticdata.alertcategory.get(i).getName());
        }

        String level2="";
        for(int i=0;i<staticdata.alertclass.size();i++){
            level2+="&level2="+staticdata.alertclass.get(i).getID();
        }

        // Sections are requested by categories and classes only. Saved sections are not sent,
        // since they are what this screen chooses.
        String url="https://services.schoolline.example/SchoolLineService/api/CategoryAssign/GetLevel3?schoolId=" + Shared.getString("schoolId")+level1+level2;

        url=url.replace(" ","%20");
        Log.e("selecttypeurl","---->"+url);

        StringRequest getRequest = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    stopProDialog();
                    Log.e("categoryList", "==>" + response);
                    JSONArray responcearray = new JSONArray(response);

                    for (int i = 0; i < responcearray.length(); i++) {
                        JSONObject item = responcearray.getJSONObject(i);
                        AddAlertCategory menuItems = new AddAlertCategory();

                        menuItems.setID(item.getString("ID"));
                        menuItems.setName(item.getString("Name"));
                        if (checkisselected("Section", item.getString("ID"))) {
                            menuItems.setSelected(true);
                            count++;
                        } else {
                            menuItems.setSelected(false);
                        }
                        Categoriesarr.add(menuItems);
                        }
                    if(Categoriesarr.size()!=0) {
                        btncount.setText(count+"/"+Categoriesarr.size());   
                    }
                    else
                        btncount.setText("0"+"/"+Categoriesarr.size());

                        if (count == Categoriesarr.size()) {
                            if (count == 0) {
                                chkallselect.setChecked(false);
                            } else {
                                chkallselect.setChecked(true);
                            }
                        }

                        // Records the number of section rows in staticdata.tot_section.
                        staticdata.tot_section=Categoriesarr.size();

                    adapter = new alertcategoryadpater(AlertCategoryList.this, Categoriesarr);
                    lv_list.setAdapter(adapter);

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
                return new HashMap<>();
            }
        };
        getRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, 1));

        queue.add(getRequest);

        Log.e("schoolId","===>" + Shared.getString("schoolId"));
    }

    /**
     * Loads the classes for the saved categories (level1 only) as ID/Name rows. Rows saved in
     * staticdata.alertclass come back pre-checked.
     */
    private void getStudentclass() {
        Log.e("selecttypecall","---->"+"getStudentclass");
        staticdata.tot_class=0;
        Categoriesarr = new ArrayList<>();
        startProDialog();
        RequestQueue queue;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            HurlStack hurlStack = null;

            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }

            queue = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        }else {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        String level1="";
        for(int i=0;i<staticdata.alertcategory.size();i++){
            level1+="&level1="+Uri.encode(staticdata.alertcategory.get(i).getName());
        }

        String url="https://services.schoolline.example/SchoolLineService/api/CategoryAssign/GetLevel2?schoolId=" + Shared.getString("schoolId")+level1;

        url=url.replace(" ","%20");
        Log.e("selecttypeurl","---->"+url);

        StringRequest getRequest = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    stopProDialog();
                    Log.e("categoryList", "==>" + response);
                    JSONArray responcearray = new JSONArray(response);

                    for (int i = 0; i < responcearray.length(); i++) {
                        JSONObject item = responcearray.getJSONObject(i);
                        AddAlertCategory menuItems = new AddAlertCategory();

                        menuItems.setID(item.getString("ID"));
                        menuItems.setName(item.getString("Name"));
                        menuItems.setSelected(item.getBoolean("IsSelected"));
                        // The IsSelected value read just above is always replaced here. A row ends
                        // up checked only when its ID is in the saved class list.
                        if (checkisselected("Class", item.getString("ID"))) {
                            menuItems.setSelected(true);
                            count++;
                        } else {
                            menuItems.setSelected(false);
                        }
                        Categoriesarr.add(menuItems);
                        }
                        if(Categoriesarr.size()!=0) {
                            btncount.setText(count + "/" + Categoriesarr.size());
                        } else
                            btncount.setText("0" + "/" + Categoriesarr.size());

                        if (count == Categoriesarr.size()) {
                            if (count == 0) {
                                chkallselect.setChecked(false);
                            } else {
                                chkallselect.setChecked(true);
                            }
                        }
                        // Records the number of class rows in staticdata.tot_class, the same
                        // counter that getStudentAllclass sets.
                        staticdata.tot_class=Categoriesarr.size();

                    adapter = new alertcategoryadpater(AlertCategoryList.this, Categoriesarr);
                    lv_list.setAdapter(adapter);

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
                return new HashMap<>();
            }
        };
        getRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, 1));

        queue.add(getRequest);

        Log.e("schoolId","===>" + Shared.getString("schoolId"));
    }

    /**
     * Used when the type was "AllClass": loads every class with no category filter and no school
     * parameter, and pre-checks the classes saved in staticdata.alertclass.
     */
    private void getStudentAllclass() {
        Log.e("selecttypecall","---->"+"getStudentclass");
        staticdata.tot_class=0;
        Categoriesarr = new ArrayList<>();
        startProDialog();
        RequestQueue queue;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            HurlStack hurlStack = null;

            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }

            queue = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        }else {
            queue = Volley.newRequestQueue(getApplicationContext());
        }

        String url="https://services.schoolline.example/SchoolLineService/api/Classes/GetAllClasses";

        url=url.replace(" ","%20");
        Log.e("selecttypeurl","---->"+url);

        StringRequest getRequest = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    stopProDialog();
                    Log.e("categoryList", "==>" + response);
                    JSONArray responcearray = new JSONArray(response);

                    for (int i = 0; i < responcearray.length(); i++) {
                        JSONObject item = responcearray.getJSONObject(i);
                        AddAlertCategory menuItems = new AddAlertCategory();

                        // This response uses the keys "Id" and "ClassName" instead of "ID" and
                        // "Name". The values still land in the same ID and Name fields, so the
                        // adapter and getselectedvalue treat these rows like any other class rows.
                        menuItems.setID(item.getString("Id"));
                        menuItems.setName(item.getString("ClassName"));
                        if (checkisselected("Class", item.getString("Id"))) {
                            menuItems.setSelected(true);
                            count++;
                        } else {
                            menuItems.setSelected(false);
                        }
                        Categoriesarr.add(menuItems);
                    }
                    staticdata.tot_class=Categoriesarr.size();

                    if(Categoriesarr.size()!=0) {
                        btncount.setText(count + "/" + Categoriesarr.size());
                    } else
                        btncount.setText("0" + "/" + Categoriesarr.size());

                    if (count == Categoriesarr.size()) {
                        if (count == 0) {
                            chkallselect.setChecked(false);
                        } else {
                            chkallselect.setChecked(true);
                        }
                    }

                    adapter = new alertcategoryadpater(AlertCategoryList.this, Categoriesarr);
                    lv_list.setAdapter(adapter);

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
                return new HashMap<>();
            }
        };
        getRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, 1));

        queue.add(getRequest);

        Log.e("schoolId","===>" + Shared.getString("schoolId"));
    }



    /**
     * Loads the first-level categories for the school as ID/Name rows. Rows saved in
     * staticdata.alertcategory come back pre-checked. The request sends only schoolId, since no
     * earlier level exists.
     */
    private void getCategoryList() {
        staticdata.tot_category=0;
        Categoriesarr = new ArrayList<>();
        startProDialog();
        RequestQueue queue;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            HurlStack hurlStack = null;

            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }

            queue = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        }else {
            queue = Volley.newRequestQueue(getApplicationContext());
        }

        StringRequest getRequest = new StringRequest(Request.Method.GET,"https://services.schoolline.example/SchoolLineService/api/CategoryAssign/GetLevel1?schoolId=" + Shared.getString("schoolId"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    stopProDialog();
                    Log.e("categoryList", "==>" + response);
                    JSONArray responcearray = new JSONArray(response);

                    for (int i = 0; i < responcearray.length(); i++) {
                        JSONObject item = responcearray.getJSONObject(i);
                        AddAlertCategory menuItems = new AddAlertCategory();

                        menuItems.setID(item.getString("ID"));
                        menuItems.setName(item.getString("Name"));
                        // As with classes, the server's IsSelected flag is replaced by the check
                        // against the saved categories on the next line.
                        menuItems.setSelected(item.getBoolean("IsSelected"));

                        if (checkisselected("Category", item.getString("ID"))) {
                            menuItems.setSelected(true);
                            count++;
                        } else {
                            menuItems.setSelected(false);
                        }
                        Categoriesarr.add(menuItems);
                        }

                    if(Categoriesarr.size()!=0) {
                        btncount.setText(count+"/"+Categoriesarr.size());
                    } else
                        btncount.setText("0"+"/"+Categoriesarr.size());

                        if (count == Categoriesarr.size()) {
                            if (count == 0) {
                                chkallselect.setChecked(false);
                            } else {
                                chkallselect.setChecked(true);
                            }
                        }
                        // Records the number of category rows in staticdata.tot_category.
                        staticdata.tot_category=Categoriesarr.size();

                    adapter = new alertcategoryadpater(AlertCategoryList.this, Categoriesarr);
                    lv_list.setAdapter(adapter);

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
                return new HashMap<>();
            }
        };
        getRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, 1));

        queue.add(getRequest);

    }

    /**
     * Returns true when ID equals, by exact case-sensitive String.equals, the key of an entry in
     * the shared list for the current selecttype. Category, Class, Section and Student entries are
     * matched by getID, Role by getRoleId and Staff by getStaffuserid. The list is chosen by the
     * selecttype field. An empty list or an unrecognised type gives false. Example: with saved
     * classes "3" and "5", ID "5" returns true and "4" returns false.
     */
    private Boolean checkisselected(String type, String ID) {
        if(selecttype.toString().equals("Category")){
            if(staticdata.alertcategory.size()==0){
                return false;
            } else {
                for (int i = 0; i < staticdata.alertcategory.size(); i++) {
                    if (staticdata.alertcategory.get(i).getID().equals(ID))
                        return true;
                }
            }
        }

        else if(selecttype.toString().equals("Class")){
            if(staticdata.alertclass.size()==0){
                return false;
            } else {
                for (int i = 0; i < staticdata.alertclass.size(); i++) {
                    if (staticdata.alertclass.get(i).getID().equals(ID))
                        return true;
                }
            }
        }

        else if(selecttype.toString().equals("Section")){
            if(staticdata.alertsection.size()==0){
                return false;
            } else {
                for (int i = 0; i < staticdata.alertsection.size(); i++) {
                    if (staticdata.alertsection.get(i).getID().equals(ID))
                        return true;
                }
            }
        }

        else if(selecttype.toString().equals("Student")){
            if(staticdata.alertstudent.size()==0){
                return false;
            } else {
                for (int i = 0; i < staticdata.alertstudent.size(); i++) {
                    if (staticdata.alertstudent.get(i).getID().equals(ID))
                        return true;
                }
            }
        }

        else if(selecttype.toString().equals("Role")){
            if(staticdata.alertstudentrole.size()==0){
                return false;
            } else {
                for (int i = 0; i < staticdata.alertstudentrole.size(); i++) {
                    if (staticdata.alertstudentrole.get(i).getRoleId().equals(ID))
                        return true;
                }
            }
        }

        else if(selecttype.toString().equals("Staff")){
            if(staticdata.alertstaff.size()==0){
                return false;
            } else {
                for (int i = 0; i < staticdata.alertstaff.size(); i++) {
                    if (staticdata.alertstaff.get(i).getStaffuserid().equals(ID))
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Binds the header, list, select-all box and label, and wires the back area and the select-all
     * box. It must run before any loader, because the response handlers use these fields.
     */
    private void initview() {
        tv_header=findViewById(R.id.tv_header);
        tv_header.setText("Select "+selecttype);
        lv_list=findViewById(R.id.lv_list);
        chkallselect=findViewById(R.id.chkallselect);

        rlback=findViewById(R.id.rlback);
        // The view with id btnedit is shown and used as the "checked/total" label.
        btncount=findViewById(R.id.btnedit);
        btncount.setVisibility(View.VISIBLE);
        rlback.setOnClickListener(this);
        chkallselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box's new state is read after the click. Ticking checks every row and sets
                // count to the row count. For example, 10 rows give "10/10". Unticking sets count
                // to 0, giving "0/10".
                if(chkallselect.isChecked()){
                    setselection(true);
                    count=Categoriesarr.size();
                    btncount.setText(count+"/"+Categoriesarr.size());

                }else {
                    count=0;
                    setselection(false);
                    btncount.setText(count+"/"+Categoriesarr.size());

                }
            }
        });

    }

    /**
     * Sets every row's checked flag to isselect and redraws the list. The shared list for the
     * current type is emptied here. It is filled again from the checked rows only when
     * getselectedvalue runs on leaving the screen.
     */
    private void setselection(boolean isselect) {
        if(selecttype.toString().equals("Category")) {
                staticdata.alertcategory = new ArrayList<>();
            }

        else if(selecttype.toString().equals("Class")) {
                staticdata.alertclass = new ArrayList<>();
            }

        else if(selecttype.toString().equals("Section")) {
                staticdata.alertsection = new ArrayList<>();
            }

        else if(selecttype.toString().equals("Student")) {
                staticdata.alertstudent = new ArrayList<>();
            }

        else if(selecttype.toString().equals("Role")) {
                staticdata.alertstudentrole = new ArrayList<>();
            }

        else if(selecttype.toString().equals("Staff")) {
                staticdata.alertstaff = new ArrayList<>();
            }


        // The rows are changed in place. The adapter holds the same list, so notifyDataSetChanged
        // is enough to redraw the checkboxes.
        if (Categoriesarr.size() != 0) {
            for (int i = 0; i < Categoriesarr.size(); i++) {
                Categoriesarr.get(i).setSelected(isselect);
                }
            if(adapter!=null) {
                adapter.notifyDataSetChanged();
            }

        }
    }


    /**
     * Shows a spinner the user cannot cancel, with a fixed loading message. A new dialog is
     * created on each call and stored in progressDialog.
     */
    public void startProDialog(){
        if (progressDialog  != null){
            progressDialog = null;
        }

        progressDialog = new ProgressDialog(AlertCategoryList.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading ... please wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * Dismisses only a dialog that is currently showing, and calls Utility.enableTouch only in
     * that case. Calling it twice, or with no dialog, does nothing.
     */
    public void stopProDialog(){
        if ((progressDialog != null) && progressDialog.isShowing()){
            progressDialog.dismiss();
            Utility.enableTouch();
        }
    }

    @Override
    public void onClick(View v) {
        // The back area saves the checked rows and closes, just like the back key.
        if(v==rlback){
            getselectedvalue();
           finish();
       }

    }

    /**
     * List adapter over the row list it is given. Each row shows a name chosen by selecttype and a
     * checkbox that flips the row's selected flag and updates count, the label and the select-all
     * box.
     */
    public class alertcategoryadpater extends BaseAdapter {

        public ArrayList<AddAlertCategory> AlertcategoryItemsarr;
        private LayoutInflater l_Inflater;
        int type;
        Context context;


        /**
         * Keeps the list reference it is given, which the loaders pass as Categoriesarr, so
         * changes made elsewhere to those rows are seen here.
         */
        public alertcategoryadpater(Context context, ArrayList<AddAlertCategory> results) {
            this.context = context;
            AlertcategoryItemsarr = results;
            l_Inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return AlertcategoryItemsarr.size();
        }

        public Object getItem(int position) {
            return AlertcategoryItemsarr.get(position);
        }

        /**
         * Rows have no stable IDs, so the position is used as the ID.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rebinds the name, checkbox state and click listener every time, because a recycled row
         * view may still hold another position's state and listener.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A ViewHolder keeps references to children views to avoid unnecessary calls
            // to findViewById() on each row.
            final ViewHolder holder;
            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
            if (convertView == null) {
                holder = new ViewHolder();

                // Creates a ViewHolder and store references to the two children views
                // we want to bind data to.
                convertView = l_Inflater.inflate(R.layout.row_alertcategory, null);
                holder.tvname = convertView.findViewById(R.id.tvname);
                holder.chkitem = convertView.findViewById(R.id.chkitem);

                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }

            // Bind the data efficiently with the holder.

            final AddAlertCategory CategoryListItems = AlertcategoryItemsarr.get(position);

            // Role rows store their label in RoleName and staff rows in Staffname. All other types
            // use Name, including the "Id"/"ClassName" rows from getStudentAllclass, which were
            // stored into Name.
            if(selecttype.toString().equals("Role")) {
                holder.tvname.setText(CategoryListItems.getRoleName());
            }
            else if(selecttype.toString().equals("Staff")) {
                holder.tvname.setText(CategoryListItems.getStaffname());
            }
            else {
              holder.tvname.setText(CategoryListItems.getName());
                }

            // The checkbox state always comes from the row's selected flag, so a recycled view
            // cannot keep a stale tick.
            if (AlertcategoryItemsarr.get(position).getSelected()==true) {

                holder.chkitem.setChecked(true);

            } else {
                holder.chkitem.setChecked(false);
            }

            // A new listener replaces the old one on each bind, and it captures this row's
            // position and item.
            holder.chkitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is made from the row's stored flag, not from the checkbox's state
                    // after the click. The flag and count change together, keeping count equal to
                    // the number of checked rows.
                    if (CategoryListItems.getSelected()==true) {

                        count--;
                        AlertcategoryItemsarr.get(position).setSelected(false);

                    } else {
                        count++;
                        AlertcategoryItemsarr.get(position).setSelected(true);

                    }

                    // The select-all box follows count: 0 unticks it, equal to the row count ticks
                    // it, and anything else unticks it. Example: with 10 rows, checking the last
                    // unchecked one takes count from 9 to 10 and ticks the box.
                    if (count == 0) {
                        chkallselect.setChecked(false);
                    }
                    else if(count == Categoriesarr.size()){
                        chkallselect.setChecked(true);
                    }

                    else if(count !=Categoriesarr.size()){
                        chkallselect.setChecked(false);
                    }
                    btncount.setText(count+"/"+Categoriesarr.size());

                    // Redraws the rows so the checkbox shown matches the flag just changed.
                    alertcategoryadpater.this.notifyDataSetChanged();

                }
            });

            return convertView;
        }

        /**
         * Caches the row's checkbox and label in the row view's tag.
         */
        public class ViewHolder {
            CheckBox chkitem;
            TextView tvname;

        }

    }
}
