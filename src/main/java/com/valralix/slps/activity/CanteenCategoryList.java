/*
 * Lets the user tick entries of one kind (Category, Class, Section, Student, Role or Staff, chosen
 * by the "type" intent extra) and stores the ticks in static lists in staticdata, so later screens
 * and later visits see them. onCreate calls one loader. The loader sends a Volley GET, turns each
 * element of the returned JSON array into an AddCanteenCategory, marks it ticked if its id is
 * already in the saved list for the type, and hands the list to the inner adapter. The types
 * chain: Class, Section and Student requests carry the saved Category, Class and Section picks as
 * level1 to level3 filters, and Staff rows are limited to the saved Roles, so the earlier types
 * must be chosen first. The count field, the counter button and the select-all box follow the
 * ticks as they change, and leaving by the back key or the back layout writes the ticked rows back
 * through getselectedvalue.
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
import com.valralix.slps.Model.AddCanteenCategory;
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
 * The activity is also the click listener for the back layout; see onClick at the end.
 */
public class CanteenCategoryList extends AppCompatActivity implements View.OnClickListener{
    TextView tv_header;
    RelativeLayout rlback;
    /**
     * Select-all box. Tapping it ticks or unticks every row. The loaders and row clicks tick it
     * only when every row is ticked, and clear it when none are.
     */
    CheckBox chkallselect;
    /**
     * Counter shown as ticked/total, for example 3/10. It reuses the btnedit view from the layout
     * and is made visible in initview.
     */
    Button btncount;
    ListView lv_list;
    /**
     * Created only after a response has been parsed and is null until then, which is why
     * setselection checks it before notifying.
     */
    canteencategoryadpater adapter;
    /**
     * Rows for the current type, replaced with a new list by each loader before its request goes
     * out. The adapter keeps this same list object, so flag changes made here show after
     * notifyDataSetChanged.
     */
    ArrayList<AddCanteenCategory> Categoriesarr;
    /**
     * Number of ticked rows, kept in step by the loaders, the select-all box and row clicks. The
     * loaders never reset it, so it assumes one load per activity instance, which onCreate
     * guarantees by starting exactly one.
     */
    int count = 0;
    /**
     * Set from the "type" extra in onCreate and compared with exact, case-sensitive equals
     * everywhere to choose the loader, the saved list, the id field and the shown name.
     */
    String selecttype = "";
    /**
     * Spinner shown while a request is pending, created in startProDialog and dismissed in
     * stopProDialog.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        // The picks are saved before finish(). finish() is called directly instead of
        // super.onBackPressed(), and nothing is returned as an activity result, because the picks
        // travel only through staticdata.
        getselectedvalue();
        finish();
    }

    /**
     * Stores the choices for the current type back into the shared static lists. The list for this
     * type is replaced before the copy, so rows left unticked are dropped rather than kept from an
     * earlier visit. Only rows in Categoriesarr can be saved, so staff hidden by the role filter
     * are dropped too. If the load failed or returned nothing, leaving the screen keeps the
     * saved list for this type.
     */
    private void getselectedvalue() {
        if (Categoriesarr.size() == 0) return;
        // srtcategorylisttype records the type that was edited last. It is set even when no row is
        // ticked.
        staticdata.srtcategorylisttype = selecttype;
        if (staticdata.srtcategorylisttype.toString().equals("Category")){
            // A new list object is assigned rather than clearing the old one, so code still
            // holding the old reference keeps its old contents.
            staticdata.canteencategory = new ArrayList<>();
        }else if (staticdata.srtcategorylisttype.toString().equals("Class")){
            staticdata.canteenclass = new ArrayList<>();
        }else if (staticdata.srtcategorylisttype.toString().equals("Section")){
            staticdata.canteensection = new ArrayList<>();
        }else if (selecttype.toString().equals("Student")){
            staticdata.canteenstudent = new ArrayList<>();
        } else if (selecttype.toString().equals("Role")){
            staticdata.canteenstudentrole = new ArrayList<>();
        }else if (selecttype.toString().equals("Staff")){
            staticdata.canteenstaff = new ArrayList<>();
        }

        // Ticked rows are copied in list order, so the saved list follows the server's order. The
        // row objects themselves are stored, not copies.
        if (Categoriesarr.size() != 0) {
            for (int i = 0; i < Categoriesarr.size(); i++) {
                if (Categoriesarr.get(i).getSelected()) {
                    if (selecttype.toString().equals("Category")){
                        staticdata.canteencategory.add(Categoriesarr.get(i));
                    }else if (selecttype.toString().equals("Class")){
                        staticdata.canteenclass.add(Categoriesarr.get(i));
                    }else if (selecttype.toString().equals("Section")){
                        staticdata.canteensection.add(Categoriesarr.get(i));
                    }else if (selecttype.toString().equals("Student")){
                        staticdata.canteenstudent.add(Categoriesarr.get(i));
                    }else if (selecttype.toString().equals("Role")){
                        staticdata.canteenstudentrole.add(Categoriesarr.get(i));
                    }else if (selecttype.toString().equals("Staff")){
                        staticdata.canteenstaff.add(Categoriesarr.get(i));
                    }
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alertcategorylist);

        // The caller must supply the "type" extra, since it is dereferenced below without a null
        // check.
        selecttype = getIntent().getStringExtra("type");

        // Views are bound before any request is sent, because the response handlers write to
        // btncount, chkallselect and lv_list.
        initview();
        Log.e("selecttype","---->"+selecttype);
        // Only one branch runs. A type that matches none of the six sends no request.
        if (selecttype.toString().equals("Category")){
            getCategoryList();
        }else if (selecttype.toString().equals("Class")){
            getStudentclass();
        }else if (selecttype.toString().equals("Section")){
            getStudentSection();
        }else if (selecttype.toString().equals("Student")){
            getStudent();
        } else if (selecttype.toString().equals("Role")){
            getloginroll();
        }else if (selecttype.toString().equals("Staff")){
            getStaffList();
        }
    }

    /**
     * Loads every user of the school and lists only those whose RoleId is among the saved Role
     * picks. With no saved roles the list stays empty and the counter shows 0/0. tot_staff is
     * reset first and stays 0 if the request fails.
     */
    private void getStaffList() {

        staticdata.tot_staff = 0;
        Categoriesarr = new ArrayList<>();
        startProDialog();
        RequestQueue requestQueue;
        Log.e("callapi","loginroll");
        // On API 16 to 19 the queue is built on a HurlStack with TLSSocketFactory. If creating
        // that factory throws, a plain HurlStack is used so the request still goes out. Newer
        // versions use Volley's default stack. Every load creates its own new RequestQueue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN	&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack = null;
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
        // schoolId is read from Shared and appended without encoding. The body is parsed as a JSON
        // array of users with userId, Name and RoleId fields.
        StringRequest mStringRequest = new StringRequest(Request.Method.GET, "https://services.portal.example/AppService/api/School/GetSchoolUsersOnly?schoolId="+Shared.getString("schoolId"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is closed before parsing, so a parse failure leaves an empty screen
                // with no spinner.
                stopProDialog();

                Log.e("stafflist", "==>" + response);

                try {
                    // new JSONArray throws JSONException if the body is not a JSON array, and the
                    // catch below then leaves the list and counter untouched.
                    JSONArray mJsonArray = new JSONArray(response);
                    // An empty array skips everything below: the counter keeps its layout text, no
                    // adapter is set and tot_staff stays 0.
                    if (mJsonArray.length() != 0) {
                        for (int i = 0; i < mJsonArray.length(); i++) {
                            JSONObject listObject = mJsonArray.getJSONObject(i);
                            AddCanteenCategory data = new AddCanteenCategory();
                            data.setStaffuserid(listObject.getString("userId"));
                            data.setStaffname(listObject.getString("Name"));
                            // The saved-staff lookup runs before the role filter below, which
                            // counts only the ticked rows it lists.
                            if (checkisselected("Staff",listObject.getString("userId"))){
                                data.setSelected(true);
                            }else {
                                data.setSelected(false);
                            }
                            // only list staff whose role is one of the selected roles
                            if (staticdata.canteenstudentrole.size() != 0){
                                for (int j = 0;j<staticdata.canteenstudentrole.size();j++){
                                    // RoleId is compared ignoring case. Example: with saved roles
                                    // whose RoleId is "2" and "5", a user with RoleId "5" is added
                                    // once, and the break stops the inner loop, so a role listed
                                    // twice cannot add the user twice. A user with RoleId "3" is
                                    // dropped.
                                    if (listObject.getString("RoleId").equalsIgnoreCase(staticdata.canteenstudentrole.get(j).getRoleId())){
                                        Categoriesarr.add(data);
                                        if (data.getSelected()) count++;
                                        break;
                                    }
                                }
                            }
                        }
                        // Both branches give the same text when nothing is listed: count is 0
                        // then, so the result is 0/0. Example: 4 ticked out of 9 listed staff
                        // shows 4/9.
                        if (Categoriesarr.size() != 0) {
                            btncount.setText(count + "/" + Categoriesarr.size());
                        }else {
                            btncount.setText("0/" + Categoriesarr.size());
                        }
                        // tot_staff is the number of listed staff, so users outside the saved
                        // roles are not counted.
                        staticdata.tot_staff = Categoriesarr.size();
                        // The select-all box is set only when every row is ticked, for example
                        // 9/9. With 0 of 0 it is cleared. A partial tick leaves it in its layout
                        // state.
                        if (count == Categoriesarr.size()) {
                            if (count==0){
                                chkallselect.setChecked(false);
                            }else {
                                chkallselect.setChecked(true);
                            }
                        }
                        // The adapter receives Categoriesarr itself, so ticks made in the list are
                        // the ones getselectedvalue later saves.
                        adapter = new canteencategoryadpater(CanteenCategoryList.this, Categoriesarr);
                        lv_list.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error only the spinner is closed. The list stays empty, and
                // leaving the screen then keeps the saved staff picks.
                stopProDialog();
            }
        }) {
            // An empty map, so the request carries no extra headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }

        };
        // Timeout and retry count come from staticdata, and the backoff uses Volley's default
        // multiplier.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(mStringRequest);

    }

    /**
     * Loads all roles and ticks those whose RoleId is saved in canteenstudentrole. Unlike the
     * other loaders it sets no tot_ counter. No schoolId parameter is sent.
     */
    private void getloginroll() {
        Categoriesarr = new ArrayList<>();
        startProDialog();
        RequestQueue requestQueue;
        Log.e("callapi","loginroll");
        // Same stack choice as in getStaffList: a TLSSocketFactory stack on API 16 to 19, with a
        // plain HurlStack as fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN	&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack = null;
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
        StringRequest mStringRequest = new StringRequest(Request.Method.GET, "https://services.portal.example/AppService/api/Role/GetAllRoles", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                stopProDialog();
                Log.e("rolllist", "==>" + response);

                try {
                    JSONArray mJsonArray = new JSONArray(response);
                    // As in getStaffList, an empty array leaves the counter and adapter unset.
                    if (mJsonArray.length() != 0) {
                        for (int i = 0; i < mJsonArray.length(); i++) {
                            JSONObject listObject = mJsonArray.getJSONObject(i);
                            AddCanteenCategory data = new AddCanteenCategory();
                            data.setRoleId(listObject.getString("RoleId"));
                            data.setRoleName(listObject.getString("RoleName"));
                            if (checkisselected("Role",listObject.getString("RoleId"))){
                                data.setSelected(true);
                                // Every role is listed, so count grows once for each saved role
                                // found here.
                                count++;
                            }else {
                                data.setSelected(false);
                            }
                            Categoriesarr.add(data);
                        }
                        if (Categoriesarr.size() != 0) {
                            btncount.setText(count + "/" + Categoriesarr.size());
                        }else {
                            btncount.setText("0/" + Categoriesarr.size());
                        }
                        // With 0 roles ticked out of 6 this check fails and the box is left as it
                        // is. With 6 of 6 it is ticked.
                        if (count == Categoriesarr.size()) {
                            if (count==0){
                                chkallselect.setChecked(false);
                            }else {
                                chkallselect.setChecked(true);
                            }
                        }
                        adapter = new canteencategoryadpater(CanteenCategoryList.this, Categoriesarr);
                        lv_list.setAdapter(adapter);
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
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }

        };
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(mStringRequest);

    }
    /**
     * Lists the fourth level, filtered by every saved category, class and section. A level with no
     * saved picks adds no parameter, so that level is not filtered. tot_student is reset first and
     * stays 0 if the request fails.
     */
    private void getStudent() {
        Log.e("selecttypecall","---->getStudent");
        staticdata.tot_student = 0;
        Categoriesarr = new ArrayList<>();
        startProDialog();
        RequestQueue requestQueue;
        // Same stack choice as in getStaffList.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack = null;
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

        String srtlevel1 = "";
        for (int i = 0;i<staticdata.canteencategory.size();i++){
            // Category names pass through Uri.encode because they are free text. Class and section
            // values below are ids and are appended as they are.
            srtlevel1 = srtlevel1 + "&level1=" + Uri.encode(staticdata.canteencategory.get(i).getName());
        }
        String srtlevel2 = "";
        for (int i = 0;i<staticdata.canteenclass.size();i++){
            // Each saved id adds one repeated parameter. Example: classes with ID 4 and 7 give
            // "&level2=4&level2=7".
            srtlevel2 = srtlevel2 + "&level2=" + staticdata.canteenclass.get(i).getID();
        }
        String srtlevel3 = "";
        for (int i = 0;i<staticdata.canteensection.size();i++){
            srtlevel3 = srtlevel3 + "&level3=" + staticdata.canteensection.get(i).getID();
        }


        // Each name is encoded. For example, category "Grade A" becomes "&level1=Grade%20A".
        final String url = ("https://services.portal.example/AppService/api/CategoryAssign/GetLevel4?schoolId="+ Shared.getString("schoolId")+srtlevel1+srtlevel2+srtlevel3).replace(" ","%20");
        Log.e("selecttypeurl","---->"+ url );
        StringRequest mStringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    stopProDialog();
                    Log.e("categoryList", "==>" + response);
                    JSONArray mJsonArray = new JSONArray(response);
                    // Unlike getStaffList, an empty array still reaches the code below, which
                    // shows 0/0 and sets an empty adapter.
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject listObject = mJsonArray.getJSONObject(i);
                        AddCanteenCategory data = new AddCanteenCategory();
                        data.setID(listObject.getString("ID"));
                        data.setName(listObject.getString("Name"));
                        // The id is matched against canteenstudent, so a student stays ticked
                        // across visits only while it is still returned under the current filters.
                        if (checkisselected("Student",listObject.getString("ID"))){
                            data.setSelected(true);
                            count++;
                        }else {
                            data.setSelected(false);
                        }
                        Categoriesarr.add(data);

                    }
                    if (Categoriesarr.size() != 0) {
                        btncount.setText(count+"/"+Categoriesarr.size());
                        // Here the select-all check sits inside the non-empty branch, so an empty
                        // list leaves the box alone. The Section, Class and Category loaders clear
                        // it instead.
                        if (count == Categoriesarr.size()) {
                            if (count==0){
                                chkallselect.setChecked(false);
                            }else {
                                chkallselect.setChecked(true);
                            }
                        }
                    }else{
                        btncount.setText("0/" + Categoriesarr.size());
                    }
                    // tot_student records the number of rows returned for the current filters,
                    // whether or not they are ticked.
                    staticdata.tot_student = Categoriesarr.size();
                    adapter = new canteencategoryadpater(CanteenCategoryList.this, Categoriesarr);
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
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }

        };
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(mStringRequest);
        Log.e("schoolId", "===>" + Shared.getString("schoolId"));
    }

    /**
     * Lists the third level, filtered by the saved categories (level1) and classes (level2).
     * tot_section is reset first and set to the row total on success.
     */
    private void getStudentSection() {
        Log.e("selecttypecall","---->getStudentSection");
        staticdata.tot_section = 0;
        Categoriesarr = new ArrayList<>();
        startProDialog();
        RequestQueue requestQueue;
        // Same stack choice as in getStaffList.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack = null;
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

        String srtlevel = "";
        for (int i = 0;i<staticdata.canteencategory.size();i++){
            srtlevel = srtlevel + "&level1=" + Uri.encode(staticdata.canteencategory.get(i).getName());
        }
        String srtlevel2 = "";
        for (int i = 0;i<staticdata.canteenclass.size();i++){
            srtlevel2 = srtlevel2 + "&level2=" + staticdata.canteenclass.get(i).getID();
        }


        // The final replace turns any space left in the URL into %20. Category names are already
        // encoded, so it only affects spaces from schoolId or the ids.
        final String url = ("https://services.portal.example/AppService/api/CategoryAssign/GetLevel3?schoolId="+ Shared.getString("schoolId")+srtlevel+srtlevel2).replace(" ","%20");
        Log.e("selecttypeurl","---->"+ url );
        StringRequest mStringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    stopProDialog();
                    Log.e("categoryList", "==>" + response);
                    JSONArray mJsonArray = new JSONArray(response);
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject listObject = mJsonArray.getJSONObject(i);
                        AddCanteenCategory data = new AddCanteenCategory();
                        data.setID(listObject.getString("ID"));
                        data.setName(listObject.getString("Name"));
                        // Matched against canteensection by getID.
                        if (checkisselected("Section",listObject.getString("ID"))){
                            data.setSelected(true);
                            count++;
                        }else {
                            data.setSelected(false);
                        }
                        Categoriesarr.add(data);

                    }
                    if (Categoriesarr.size() != 0) {
                        btncount.setText(count+"/"+Categoriesarr.size());
                    }else {
                        btncount.setText("0/" + Categoriesarr.size());
                    }
                    // This runs even for an empty list, so 0 of 0 clears the box.
                    if (count == Categoriesarr.size()) {
                        if (count==0){
                            chkallselect.setChecked(false);
                        }else {
                            chkallselect.setChecked(true);
                        }
                    }
                    // tot_section is the number of sections returned, not the number ticked.
                    staticdata.tot_section = Categoriesarr.size();
                    adapter = new canteencategoryadpater(CanteenCategoryList.this, Categoriesarr);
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
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }

        };
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(mStringRequest);
        Log.e("schoolId", "===>" + Shared.getString("schoolId"));
    }
    /**
     * Lists the second level, filtered only by the saved categories. tot_class is reset first and
     * set to the row total on success.
     */
    private void getStudentclass() {
        Log.e("selecttypecall","---->getStudentclass");
        staticdata.tot_class = 0;
        Categoriesarr = new ArrayList<>();
        startProDialog();
        RequestQueue requestQueue;
        // Same stack choice as in getStaffList.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack = null;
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

        String srtlevel1 = "";
        for (int i = 0;i<staticdata.canteencategory.size();i++){
            srtlevel1 = srtlevel1 + "&level1=" + Uri.encode(staticdata.canteencategory.get(i).getName());
        }


        // Only level1 parameters are added here, so an empty canteencategory requests the classes
        // with no category filter.
        final String url = ("https://services.portal.example/AppService/api/CategoryAssign/GetLevel2?schoolId="+ Shared.getString("schoolId")+srtlevel1).replace(" ","%20");
        Log.e("selecttypeurl","---->"+ url );
        StringRequest mStringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    stopProDialog();
                    Log.e("categoryList", "==>" + response);
                    JSONArray mJsonArray = new JSONArray(response);
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject listObject = mJsonArray.getJSONObject(i);
                        AddCanteenCategory data = new AddCanteenCategory();
                        data.setID(listObject.getString("ID"));
                        data.setName(listObject.getString("Name"));
                        // The tick shown comes from the saved-pick check below, which overwrites
                        // this value. The field must still parse as a boolean, because getBoolean
                        // throws JSONException otherwise and the catch then leaves the whole list
                        // unshown.
                        data.setSelected(listObject.getBoolean("IsSelected"));
                        if (checkisselected("Class",listObject.getString("ID"))){
                            data.setSelected(true);
                            count++;
                        }else {
                            data.setSelected(false);
                        }
                        Categoriesarr.add(data);
                    }
                    if (Categoriesarr.size() != 0) {
                        btncount.setText(count+"/"+Categoriesarr.size());
                    }else {
                        btncount.setText("0/" + Categoriesarr.size());
                    }
                    // With 0 of 0 the box is cleared. With all rows ticked it is ticked. Any
                    // partial count leaves it as it is.
                    if (count == Categoriesarr.size()) {
                        if (count==0){
                            chkallselect.setChecked(false);
                        }else {
                            chkallselect.setChecked(true);
                        }
                    }
                    // tot_class is the number of classes returned for the current category filter.
                    staticdata.tot_class = Categoriesarr.size();
                    adapter = new canteencategoryadpater(CanteenCategoryList.this, Categoriesarr);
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
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }

        };
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(mStringRequest);
        Log.e("schoolId", "===>" + Shared.getString("schoolId"));
    }

    /**
     * Top level of the chain: the only filter is schoolId. tot_category is reset first and set to
     * the row total on success.
     */
    private void getCategoryList() {
        staticdata.tot_category = 0;
        Categoriesarr = new ArrayList<>();
        startProDialog();
        RequestQueue requestQueue;
        // Same stack choice as in getStaffList.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack = null;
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


        // Unlike the other level loaders, this URL is not passed through the space replacement.
        final String url = "https://services.portal.example/AppService/api/CategoryAssign/GetLevel1?schoolId="+ Shared.getString("schoolId");
        StringRequest mStringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    stopProDialog();
                    Log.e("categoryList", "==>" + response);
                    JSONArray mJsonArray = new JSONArray(response);
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject listObject = mJsonArray.getJSONObject(i);
                        AddCanteenCategory data = new AddCanteenCategory();
                        data.setID(listObject.getString("ID"));
                        data.setName(listObject.getString("Name"));
                        // As in getStudentclass, IsSelected must be a boolean for parsing to go
                        // on, but the saved-pick check below decides the tick.
                        data.setSelected(listObject.getBoolean("IsSelected"));
                        if (checkisselected("Category",listObject.getString("ID"))){
                            data.setSelected(true);
                            count++;
                        }else {
                            data.setSelected(false);
                        }
                        Categoriesarr.add(data);

                    }
                    if (Categoriesarr.size() != 0) {
                        btncount.setText(count+"/"+Categoriesarr.size());
                    }else {
                        btncount.setText("0/" + Categoriesarr.size());
                    }
                    if (count == Categoriesarr.size()) {
                        if (count==0){
                            chkallselect.setChecked(false);
                        }else {
                            chkallselect.setChecked(true);
                        }
                    }
                    // tot_category is the number of categories returned.
                    staticdata.tot_category = Categoriesarr.size();
                    adapter = new canteencategoryadpater(CanteenCategoryList.this, Categoriesarr);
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
                HashMap<String, String> headers = new HashMap<String, String>();
                return headers;
            }

        };
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(mStringRequest);
    }

    /**
     * Returns whether id is in the saved list for this screen. The list is chosen by selecttype,
     * and every caller passes the same type string. Category, Class, Section and Student entries
     * match on getID, Role on getRoleId and Staff on getStaffuserid, all with case-sensitive
     * equals. An empty list, no match or an unknown type gives false.
     */
    private Boolean checkisselected(String type, String id) {
       if(selecttype.toString().equals("Category")){
           if(staticdata.canteencategory.size() == 0){
                return false;
           }else {
               for (int i = 0;i<staticdata.canteencategory.size();i++){
                   // The saved entry's getID is dereferenced, so every saved entry in this list
                   // needs a non-null ID. The same holds for the other lists and their id getters.
                   if (staticdata.canteencategory.get(i).getID().equals(id)){
                       return true;
                   }
               }
           }
       }else  if(selecttype.toString().equals("Class")){
           if(staticdata.canteenclass.size() == 0){
                return false;
           }else {
               for (int i = 0;i<staticdata.canteenclass.size();i++){
                   if (staticdata.canteenclass.get(i).getID().equals(id)){
                       return true;
                   }
               }
           }
       }else  if(selecttype.toString().equals("Section")){
           if(staticdata.canteensection.size() == 0){
                return false;
               
           }else {
               for (int i = 0;i<staticdata.canteensection.size();i++){
                   if (staticdata.canteensection.get(i).getID().equals(id)){
                       return true;
                   }
               }
           }
       }else if(selecttype.toString().equals("Student")){
           if(staticdata.canteenstudent.size() == 0){
                return false;
           }else {
                for (int i = 0;i<staticdata.canteenstudent.size();i++){
                    if (staticdata.canteenstudent.get(i).getID().equals(id)){
                        return true;
                    }
                }
           }
       } else if(selecttype.toString().equals("Role")){
           if(staticdata.canteenstudentrole.size() == 0){
               return false;
           }else {
               for (int i = 0;i<staticdata.canteenstudentrole.size();i++){
                   if (staticdata.canteenstudentrole.get(i).getRoleId().equals(id)){
                       return true;
                   }
               }
           }
       }else if(selecttype.toString().equals("Staff")){
            if(staticdata.canteenstaff.size() == 0){
                return false;
            }else {
                for (int i = 0;i<staticdata.canteenstaff.size();i++){
                    if (staticdata.canteenstaff.get(i).getStaffuserid().equals(id)){
                        return true;
                    }
                }
            }
        }
        // Reached when no saved entry matched or selecttype is none of the six.
        return false;
    }

    /**
     * Binds the views and wires the back layout and the select-all box. The header reads
     * staticdata.selectskoolMenu, which must already be set by the screen that opened this one.
     */
    private void initview() {
        tv_header = findViewById(R.id.tv_header);
        tv_header.setText(staticdata.selectskoolMenu.getMenuTitle());
        lv_list = findViewById(R.id.lv_list);
        chkallselect = findViewById(R.id.chkallselect);
        rlback = findViewById(R.id.rlback);
        btncount = findViewById(R.id.btnedit);
        btncount.setVisibility(View.VISIBLE);

        rlback.setOnClickListener(this);

        chkallselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box's state after the tap decides the result. Ticked sets count to the row
                // total, for example 12/12. Unticked sets 0/12. Categoriesarr is created at the
                // start of every loader, so it exists here.
                if (chkallselect.isChecked()) {
                    setselection(true);
                    count = Categoriesarr.size();
                    btncount.setText(count + "/" + Categoriesarr.size());
                } else {
                    count = 0;
                    setselection(false);
                    btncount.setText(count + "/" + Categoriesarr.size());
                }

            }
        });


    }

    /**
     * Sets every row's flag to the given value and redraws the list. It also empties the saved
     * list for this type at once, and the ticked rows are written back only when getselectedvalue
     * runs on leaving. If the list is empty, that early return skips the write-back, so a tap here
     * leaves the saved picks for this type empty.
     */
    private void setselection(boolean type) {
        if (selecttype.toString().equals("Category")){
            staticdata.canteencategory = new ArrayList<>();

        }else   if (selecttype.toString().equals("Class")){
            staticdata.canteenclass = new ArrayList<>();

        }else if (selecttype.toString().equals("Section")){
            staticdata.canteensection = new ArrayList<>();

        }else if (selecttype.toString().equals("Student")){
            staticdata.canteenstudent = new ArrayList<>();

        } else if (selecttype.toString().equals("Role")){
            staticdata.canteenstudentrole = new ArrayList<>();
        } else if (selecttype.toString().equals("Staff")){
            staticdata.canteenstaff = new ArrayList<>();
        }
        if (Categoriesarr.size() != 0) {
            for (int i = 0; i < Categoriesarr.size(); i++) {
                Categoriesarr.get(i).setSelected(type);
            }
            // adapter stays null until a response has been parsed, so a tap before then only
            // changes the flags.
            if (adapter != null) {
                adapter.notifyDataSetChanged();

            }
        }
    }


    /**
     * Shows the Categoriesarr rows, each with a name and a checkbox. Tapping a row updates count,
     * the counter and the select-all box. It holds the activity's list object, not a copy, so flag
     * changes made through either side are seen by both.
     */
    public class canteencategoryadpater extends BaseAdapter {

        public ArrayList<AddCanteenCategory> AlertcategoryItemsarr;
        Context context;
        private LayoutInflater l_Inflater;
        int type;
        ViewHolder holder;

        public canteencategoryadpater(Context context, ArrayList<AddCanteenCategory> AlertcategoryItemsarrs) {
            this.context = context;
            this.AlertcategoryItemsarr = AlertcategoryItemsarrs;
            l_Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            // The row count is the size of the shared list at call time.
            return AlertcategoryItemsarr.size();
        }

        @Override
        public Object getItem(int i) {
            return AlertcategoryItemsarr.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are the positions.
            return i;
        }

        public class ViewHolder {
            TextView tvname;
            CheckBox chkitem;
        }

        /**
         * Rows are reused through ViewHolder. The checkbox state and click listener are set again
         * on every call, so a recycled row shows and changes only the item at its current
         * position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent means the row layout's own root layout parameters
                // are not applied.
                convertView = l_Inflater.inflate(R.layout.row_alertcategory, null);
                holder.tvname = convertView.findViewById(R.id.tvname);
                holder.chkitem = convertView.findViewById(R.id.chkitem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final AddCanteenCategory CategoryListItems = AlertcategoryItemsarr.get(position);

            // The label field depends on the type: RoleName for roles, Staffname for staff and
            // Name for the rest, matching the fields each loader fills.
            if (selecttype.toString().equals("Role")){
                holder.tvname.setText(CategoryListItems.getRoleName());
            }else if (selecttype.toString().equals("Staff")){
                holder.tvname.setText(CategoryListItems.getStaffname());
            }else {
                holder.tvname.setText(CategoryListItems.getName());

            }
            // The box follows the item's flag and does not keep its own state, so redraws after
            // select-all show the new flags.
            if (AlertcategoryItemsarr.get(position).getSelected()) {
                holder.chkitem.setChecked(true);
            } else {
                holder.chkitem.setChecked(false);
            }


            // A tap flips the item's flag and moves count by one. Example with 5 rows and 4
            // ticked: ticking the fifth gives count 5, ticks the select-all box and shows 5/5.
            // Unticking any row then gives 4, clears the box and shows 4/5.
            holder.chkitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // CategoryListItems is the same object as AlertcategoryItemsarr.get(position),
                    // so reading its flag here sees the value set on the lines below at the
                    // previous tap.
                    if (CategoryListItems.getSelected()) {
                        count--;
                        AlertcategoryItemsarr.get(position).setSelected(false);
                    } else {
                        count++;
                        AlertcategoryItemsarr.get(position).setSelected(true);
                    }
                    // A count of 0 always clears the box. That case is checked first, so it wins
                    // even if the list size were also 0.
                    if (count == 0) {
                        chkallselect.setChecked(false);
                    } else if (count == Categoriesarr.size()) {
                        chkallselect.setChecked(true);
                    } else if (count != Categoriesarr.size()) {
                        chkallselect.setChecked(false);
                    }

                    btncount.setText(count + "/" + Categoriesarr.size());
                    // The list is redrawn so each row checkbox matches its flag.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Shows a spinner that cannot be cancelled. Each loader calls it before sending its request,
     * and every response and error path calls stopProDialog. Each call stores a new dialog in the
     * field.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(CanteenCategoryList.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading ... please wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * Does nothing if the dialog was never shown or is already gone. Utility.enableTouch runs only
     * when a dialog was actually dismissed.
     */
    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            Utility.enableTouch();
        }
    }

    @Override
    public void onClick(View v) {
        // rlback is the only view given this listener. A tap saves the picks the same way the back
        // key does, then closes the screen.
        if (v == rlback) {
            getselectedvalue();
            finish();

        }

    }
}
