/*
 * Lets the user tick items from one of six lists (Category, Class, Section, Student, Role or
 * Staff), chosen by the "type" Intent extra, and hands the ticked rows back through the shared
 * staticdata lists. onCreate picks one loader, which fetches a JSON array with Volley, builds
 * AddAlertCategory rows into Categoriesarr, pre-ticks the rows already held in the matching
 * staticdata list via checkisselected, and binds them to the inner adapter. Row taps and the
 * select-all box keep count and the "ticked/total" button text in step, and both edit the same row
 * objects the adapter shows. Leaving by the back key or the rlback view calls getselectedvalue,
 * which rebuilds that staticdata list from the ticked rows. The lists narrow by earlier choices:
 * the Class, Section and Student requests carry the chosen Category, Class and Section values, and
 * Staff rows are kept only for chosen roles.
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
 * Implements OnClickListener only for the rlback view; the select-all box and each row's checkbox
 * get their own anonymous listeners.
 */
public class EventCategoryList extends AppCompatActivity implements View.OnClickListener
{
    ListView lv_list;
    TextView tv_header;
    /**
     * Rows of the list now shown. Each loader starts it as a new empty list, and the adapter is
     * given this same ArrayList, so a tick made through the adapter changes the very objects
     * getselectedvalue and setselection read.
     */
    ArrayList<AddAlertCategory> Categoriesarr;
    /**
     * Shows the tally as ticked/total, for example "2/5"; it is the layout's btnedit view.
     */
    Button btncount;
    RelativeLayout rlback;
    CheckBox chkallselect;
    /**
     * Number of ticked rows in Categoriesarr. It is raised while loading for pre-ticked rows and
     * then kept in step by row taps and the select-all box; the loaders add to it but do not set
     * it back to 0.
     */
    int count = 0;
    eventcategoryadpater adapter;
    /**
     * Holds one of Category, Class, Section, Student, Role or Staff from the type extra; every
     * branch in this class compares against these exact, case-sensitive names.
     */
    String selecttype = "";
    /**
     * The spinner shown while a request is in flight; stopProDialog dismisses only the dialog this
     * field points to.
     */
    private ProgressDialog progressDialog;

    /**
     * Commits the ticks into staticdata before closing, so pressing back saves the selection
     * rather than discarding it.
     */
    @Override
    public void onBackPressed()
    {
        getselectedvalue();
        finish();
    }

    /**
     * Rebuilds the staticdata list for the current type from the rows ticked now, so the calling
     * screen sees the selection. The list is replaced, not merged. No ticked rows leave it empty,
     * no listed rows (a failed load) leave it as it was, and a type outside the six names changes
     * only srtcategorylisttype.
     */
    private void getselectedvalue()
    {
        if (Categoriesarr.size() == 0) return;
        staticdata.srtcategorylisttype = selecttype;
        // A new list is assigned rather than calling clear(), so the old ArrayList object keeps
        // its contents for any code still holding it.
        if (selecttype.toString().equals("Category"))
        {
            staticdata.eventcategory = new ArrayList<>();
        }
        else
        {
            if (selecttype.toString().equals("Class"))
            {
                staticdata.eventclass = new ArrayList<>();
            }
            else
            {
                if (selecttype.toString().equals("Section"))
                {
                    staticdata.eventsection = new ArrayList<>();
                }
                else
                {
                    if (selecttype.toString().equals("Student"))
                    {
                        staticdata.eventstudent = new ArrayList<>();
                    }
                    else
                    {
                        if (selecttype.toString().equals("Role"))
                        {
                            staticdata.eventstudentrole = new ArrayList<>();
                        }
                        else
                        {
                            if (selecttype.toString().equals("Staff"))
                            {
                                staticdata.eventstaff = new ArrayList<>();
                            }
                        }
                    }
                }
            }
        }
        if (Categoriesarr.size() != 0)
        {
            // Rows are added in screen order, so ticks on the second and fourth of four rows give
            // a two-item list holding those two rows, in that order.
            for (int i = 0; i < Categoriesarr.size(); i++)
            {
                // The row objects themselves go into staticdata, not copies, so staticdata and
                // this screen's rows share the same AddAlertCategory instances.
                if (Categoriesarr.get(i).getSelected())
                {
                    if (selecttype.toString().equals("Category"))
                    {
                        staticdata.eventcategory.add(Categoriesarr.get(i));
                    }
                    else
                    {
                        if (selecttype.toString().equals("Class"))
                        {
                            staticdata.eventclass.add(Categoriesarr.get(i));
                        }
                        else
                        {
                            if (selecttype.toString().equals("Section"))
                            {
                                staticdata.eventsection.add(Categoriesarr.get(i));
                            }
                            else
                            {
                                if (selecttype.toString().equals("Student"))
                                {
                                    staticdata.eventstudent.add(Categoriesarr.get(i));
                                }
                                else
                                {
                                    if (selecttype.toString().equals("Role"))
                                    {
                                        staticdata.eventstudentrole.add(Categoriesarr.get(i));
                                    }
                                    else
                                    {
                                        if (selecttype.toString().equals("Staff"))
                                        {
                                            staticdata.eventstaff.add(Categoriesarr.get(i));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * initview must run before any loader, since the response callbacks write to btncount,
     * chkallselect and lv_list, which initview looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alertcategorylist);

        // The type extra decides both the header text and which single loader runs below.
        selecttype = getIntent().getStringExtra("type");
        initview();

        Log.e("selecttype", "---->" + selecttype);

        // Exactly one loader runs for a known type; a type outside the six names shows the header
        // but loads no rows.
        if (selecttype.toString().equals("Category"))
        {
            getCategoryList();
        }
        else
        {
            if (selecttype.toString().equals("Class"))
            {
                getStudentclass();
            }
            else
            {
                if (selecttype.toString().equals("Section"))
                {
                    getStudentSection();
                }
                else
                {
                    if (selecttype.toString().equals("Student"))
                    {
                        getStudent();
                    }
                    else
                    {
                        if (selecttype.toString().equals("Role"))
                        {
                            getloginroll();
                        }
                        else
                        {
                            if (selecttype.toString().equals("Staff"))
                            {
                                getStaffList();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the school's users and lists only those whose RoleId matches a role in
     * staticdata.eventstudentrole, so roles must be chosen before staff: with no roles chosen
     * every user is skipped and the button reads "0/0". Users found in staticdata.eventstaff are
     * pre-ticked, and the listed count is stored in tot_staff.
     */
    private void getStaffList()
    {
        // Reset before the request, so a network error or unparseable response leaves the total at
        // 0 rather than a value from an earlier load.
        staticdata.tot_staff = 0;

        // A fresh list before the request, so if it fails Categoriesarr stays empty and
        // getselectedvalue leaves the old staticdata selection untouched.
        Categoriesarr = new ArrayList<>();
        startProDialog();
        Log.e("callapi", "loginroll");
        com.android.volley.RequestQueue rq;
        // API 16 through 19 get a HurlStack built on TLSSocketFactory, and the log text names TLS
        // v1.2. If that factory throws either checked exception a plain HurlStack is used so the
        // request still goes out; later API levels use Volley's default stack.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
        {
            HurlStack hurlStack = null;
            try
            {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            }
            catch (KeyManagementException e)
            {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            catch (NoSuchAlgorithmException e)
            {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            // Each load builds its own RequestQueue from the application context rather than
            // sharing one.
            rq = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        }
        else
        {
            rq = Volley.newRequestQueue(getApplicationContext());
        }

        // schoolId is read from Shared storage and appended to the URL as it is.
        StringRequest postRequest = new StringRequest(Request.Method.GET, "https://services.portal.example/SchoolLineService/api/School/GetSchoolUsersOnly?schoolId=" + Shared.getString("schoolId"),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // The dialog is dismissed before parsing, so a JSONException below still
                        // releases the screen.
                        stopProDialog();
                        Log.e("stafflist", "==>" + response);
                        try
                        {
                            JSONArray jarr = new JSONArray(response);
                            // An empty array skips everything below: the button text, the
                            // select-all box and the adapter are not set, so the list shows no
                            // rows.
                            if (jarr.length() != 0)
                            {
                                for (int i = 0; i < jarr.length(); i++)
                                {
                                    JSONObject jobj = jarr.getJSONObject(i);
                                    AddAlertCategory cateitem = new AddAlertCategory();
                                    cateitem.setStaffuserid(jobj.getString("userId"));
                                    cateitem.setStaffname(jobj.getString("Name"));

                                    // Users are matched on userId against staticdata.eventstaff
                                    // with case-sensitive equals.
                                    if (checkisselected("Staff", jobj.getString("userId")))
                                    {
                                        cateitem.setSelected(true);
                                    }
                                    else
                                    {
                                        cateitem.setSelected(false);
                                    }
                                    // only staff whose role is among the selected roles are listed
                                    // and counted
                                    if (staticdata.eventstudentrole.size() != 0)
                                    {
                                        // Example: chosen role IDs "2" and "5" and a user with
                                        // RoleId "5" adds that user once; the break also stops a
                                        // second add if the same role was chosen twice. RoleId is
                                        // compared ignoring case here, unlike checkisselected.
                                        for (int j = 0; j < staticdata.eventstudentrole.size(); j++)
                                        {
                                            if (jobj.getString("RoleId").equalsIgnoreCase(staticdata.eventstudentrole.get(j).getRoleId()))
                                            {
                                                Categoriesarr.add(cateitem);
                                                // count rises only for ticked users that are
                                                // actually listed, so a saved staff member whose
                                                // role is no longer chosen does not inflate the
                                                // tally.
                                                if (cateitem.getSelected()) count = count + 1;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Taken from the filtered list, not the raw array, so it counts
                                // only the users shown.
                                staticdata.tot_staff = Categoriesarr.size();
                                if (Categoriesarr.size() != 0)
                                {
                                    btncount.setText(count + "/" + Categoriesarr.size());
                                }
                                else
                                {
                                    btncount.setText("0/" + Categoriesarr.size());
                                }
                                // The select-all box is set only when every row is ticked;
                                // otherwise it keeps its current state. With no listed rows count
                                // and size are both 0, which lands in the untick branch.
                                if (count == Categoriesarr.size())
                                {
                                    if (count == 0)
                                    {
                                        chkallselect.setChecked(false);
                                    }
                                    else
                                    {
                                        chkallselect.setChecked(true);
                                    }
                                }
                                adapter = new eventcategoryadpater(EventCategoryList.this, Categoriesarr);
                                lv_list.setAdapter(adapter);
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // On a network error only the dialog is dismissed; the list stays empty and
                // tot_staff stays 0.
                stopProDialog();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // No extra headers are added; the map is returned empty.
                Map<String, String> headers = new HashMap<>();

                return headers;
            }
        };
        // Timeout and retry count come from staticdata; the backoff multiplier is Volley's
        // default.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(postRequest);
    }

    /**
     * Fetches every role (the URL carries no school parameter) and pre-ticks those already in
     * staticdata.eventstudentrole. The roles ticked here later decide which users getStaffList
     * keeps.
     */
    private void getloginroll()
    {
        staticdata.tot_studentrole = 0;

        Categoriesarr = new ArrayList<>();
        startProDialog();
        Log.e("callapi", "loginroll");
        com.android.volley.RequestQueue rq;
        // Same stack choice as the staff loader: the TLSSocketFactory stack on API 16 to 19,
        // falling back to a plain HurlStack if it cannot be built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
        {
            HurlStack hurlStack = null;
            try
            {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            }
            catch (KeyManagementException e)
            {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            catch (NoSuchAlgorithmException e)
            {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            rq = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        }
        else
        {
            rq = Volley.newRequestQueue(getApplicationContext());
        }

        StringRequest postRequest = new StringRequest(Request.Method.GET, "https://services.portal.example/SchoolLineService/api/Role/GetAllRoles",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        stopProDialog();
                        Log.e("rolllist", "==>" + response);
                        try
                        {
                            JSONArray jarr = new JSONArray(response);
                            // As in the staff loader, an empty array leaves the button, select-all
                            // box, adapter and tot_studentrole untouched.
                            if (jarr.length() != 0)
                            {
                                for (int i = 0; i < jarr.length(); i++)
                                {
                                    JSONObject jobj = jarr.getJSONObject(i);
                                    AddAlertCategory cateitem = new AddAlertCategory();
                                    cateitem.setRoleId(jobj.getString("RoleId"));
                                    cateitem.setRoleName(jobj.getString("RoleName"));

                                    // Roles match on RoleId; with 2 of 6 roles already saved,
                                    // count ends at 2 and the button reads "2/6".
                                    if (checkisselected("Role", jobj.getString("RoleId")))
                                    {
                                        cateitem.setSelected(true);
                                        count = count + 1;
                                    }
                                    else
                                    {
                                        cateitem.setSelected(false);
                                    }
                                    Categoriesarr.add(cateitem);
                                }
                                if (Categoriesarr.size() != 0)
                                {
                                    btncount.setText(count + "/" + Categoriesarr.size());
                                }
                                else
                                {
                                    btncount.setText("0/" + Categoriesarr.size());
                                }
                                if (count == Categoriesarr.size())
                                {
                                    if (count == 0)
                                    {
                                        chkallselect.setChecked(false);
                                    }
                                    else
                                    {
                                        chkallselect.setChecked(true);
                                    }
                                }
                                // tot_studentrole is set only when the array had entries, after
                                // the button text.
                                staticdata.tot_studentrole = Categoriesarr.size();
                                adapter = new eventcategoryadpater(EventCategoryList.this, Categoriesarr);
                                lv_list.setAdapter(adapter);
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                stopProDialog();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();

                return headers;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(postRequest);
    }


    /**
     * Builds the Level4 request from the Category, Class and Section choices already held in
     * staticdata, and with none chosen sends only schoolId. Students saved in
     * staticdata.eventstudent are pre-ticked and the row count is stored in tot_student.
     */
    private void getStudent()
    {
        Log.e("selecttypecall", "---->getStudent");
        staticdata.tot_student = 0;

        Categoriesarr = new ArrayList<>();
        startProDialog();
        com.android.volley.RequestQueue rq;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
        {
            HurlStack hurlStack = null;
            try
            {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            }
            catch (KeyManagementException e)
            {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            catch (NoSuchAlgorithmException e)
            {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            rq = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        }
        else
        {
            rq = Volley.newRequestQueue(getApplicationContext());
        }
        String strlevel1 = "";
        // Each chosen category adds one repeated level1 parameter carrying its encoded name.
        for (int i = 0; i < staticdata.eventcategory.size(); i++)
        {
            strlevel1 = strlevel1 + "&level1=" + Uri.encode(staticdata.eventcategory.get(i).getName());
        }

        String strlevel2 = "";
        // Classes and sections are sent by ID rather than name and are not passed through
        // Uri.encode.
        for (int i = 0; i < staticdata.eventclass.size(); i++)
        {
            strlevel2 = strlevel2 + "&level2=" + staticdata.eventclass.get(i).getID();
        }

        String strlevel3 = "";
        for (int i = 0; i < staticdata.eventsection.size(); i++)
        {
            strlevel3 = strlevel3 + "&level3=" + staticdata.eventsection.get(i).getID();
        }

        // Example: schoolId 12, categories "Day" and "Boarding", class ID 4 and section ID 9 give
        // GetLevel4?schoolId=12&level1=Day&level1=Boarding&level2=4&level3=9.
        String strurl = "https://services.portal.example/SchoolLineService/api/CategoryAssign/GetLevel4?schoolId=" + Shared.getString("schoolId") + strlevel1 + strlevel2 + strlevel3;
        // Each name is encoded, so "&level1=Day A" becomes "&level1=Day%20A".
        strurl = strurl.replace(" ", "%20");
        Log.e("selecttypeurl", "---->" + strurl);

        StringRequest postRequest = new StringRequest(Request.Method.GET, strurl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            stopProDialog();
                            Log.e("categoryList", "==>" + response);

                            JSONArray jarr = new JSONArray(response);
                            // Unlike the staff and role loaders there is no empty-array check, so
                            // an empty response still sets the button to "0/0", stores 0 in
                            // tot_student and binds an empty adapter.
                            for (int i = 0; i < jarr.length(); i++)
                            {
                                JSONObject jobj = jarr.getJSONObject(i);
                                AddAlertCategory cateitem = new AddAlertCategory();
                                cateitem.setID(jobj.getString("ID"));
                                cateitem.setName(jobj.getString("Name"));

                                // Students match on ID against staticdata.eventstudent.
                                if (checkisselected("Student", jobj.getString("ID")))
                                {
                                    cateitem.setSelected(true);
                                    count = count + 1;
                                }
                                else
                                {
                                    cateitem.setSelected(false);
                                }
                                Categoriesarr.add(cateitem);
                            }
                            // In this loader the select-all box is touched only when there are
                            // rows, so an empty list leaves it as it was.
                            if (Categoriesarr.size() != 0)
                            {
                                btncount.setText(count + "/" + Categoriesarr.size());
                                if (count == Categoriesarr.size())
                                {
                                    if (count == 0)
                                    {
                                        chkallselect.setChecked(false);
                                    }
                                    else
                                    {
                                        chkallselect.setChecked(true);
                                    }
                                }
                            }
                            else
                            {
                                btncount.setText("0/" + Categoriesarr.size());
                            }

                            staticdata.tot_student = Categoriesarr.size();
                            adapter = new eventcategoryadpater(EventCategoryList.this, Categoriesarr);
                            lv_list.setAdapter(adapter);
                        }
                        catch (JSONException e)
                        {
                            // A malformed entry ends the loop; rows parsed before it stay in
                            // Categoriesarr and in count, but the adapter is not bound, so they
                            // are not shown.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // On a network error the list stays empty and tot_student keeps the 0 set above.
                stopProDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();

                return headers;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(postRequest);
        Log.e("schoolId", "===>" + Shared.getString("schoolId"));
    }


    /**
     * Builds the Level3 request narrowed by the chosen category names and class IDs; the section
     * choice itself is not sent. Sections saved in staticdata.eventsection are pre-ticked and the
     * row count goes to tot_section.
     */
    private void getStudentSection()
    {
        Log.e("selecttypecall", "---->getStudentSection");
        staticdata.tot_section = 0;

        Categoriesarr = new ArrayList<>();
        startProDialog();
        com.android.volley.RequestQueue rq;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
        {
            HurlStack hurlStack = null;
            try
            {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            }
            catch (KeyManagementException e)
            {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            catch (NoSuchAlgorithmException e)
            {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            rq = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        }
        else
        {
            rq = Volley.newRequestQueue(getApplicationContext());
        }
        // Category names again go through Uri.encode while class IDs are appended as they are.
        String strlevel1 = "";
        for (int i = 0; i < staticdata.eventcategory.size(); i++)
        {
            strlevel1 = strlevel1 + "&level1=" + Uri.encode(staticdata.eventcategory.get(i).getName());
        }

        String strlevel2 = "";
        for (int i = 0; i < staticdata.eventclass.size(); i++)
        {
            strlevel2 = strlevel2 + "&level2=" + staticdata.eventclass.get(i).getID();
        }

        // Example: schoolId 12, category "Day" and classes 4 and 7 give
        // GetLevel3?schoolId=12&level1=Day&level2=4&level2=7.
        String strurl = "https://services.portal.example/SchoolLineService/api/CategoryAssign/GetLevel3?schoolId=" + Shared.getString("schoolId") + strlevel1 + strlevel2;
        // Names are encoded here as well.
        strurl = strurl.replace(" ", "%20");
        Log.e("selecttypeurl", "---->" + strurl);

        StringRequest postRequest = new StringRequest(Request.Method.GET, strurl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            stopProDialog();
                            Log.e("categoryList", "==>" + response);

                            JSONArray jarr = new JSONArray(response);
                            for (int i = 0; i < jarr.length(); i++)
                            {
                                JSONObject jobj = jarr.getJSONObject(i);
                                AddAlertCategory cateitem = new AddAlertCategory();
                                cateitem.setID(jobj.getString("ID"));
                                cateitem.setName(jobj.getString("Name"));

                                // Sections match on ID against staticdata.eventsection.
                                if (checkisselected("Section", jobj.getString("ID")))
                                {
                                    cateitem.setSelected(true);
                                    count = count + 1;
                                }
                                else
                                {
                                    cateitem.setSelected(false);
                                }
                                Categoriesarr.add(cateitem);
                            }
                            if (Categoriesarr.size() != 0)
                            {
                                btncount.setText(count + "/" + Categoriesarr.size());
                            }
                            else
                            {
                                btncount.setText("0/" + Categoriesarr.size());
                            }
                            // Here the select-all check runs even for an empty list, where count
                            // and size are both 0 and the box is unticked.
                            if (count == Categoriesarr.size())
                            {
                                if (count == 0)
                                {
                                    chkallselect.setChecked(false);
                                }
                                else
                                {
                                    chkallselect.setChecked(true);
                                }
                            }
                            // Set even when the array is empty, so an empty response stores 0.
                            staticdata.tot_section = Categoriesarr.size();
                            adapter = new eventcategoryadpater(EventCategoryList.this, Categoriesarr);
                            lv_list.setAdapter(adapter);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                stopProDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();

                return headers;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(postRequest);
        Log.e("schoolId", "===>" + Shared.getString("schoolId"));
    }


    /**
     * Builds the Level2 request narrowed only by the chosen category names. Classes saved in
     * staticdata.eventclass are pre-ticked and the row count goes to tot_class.
     */
    private void getStudentclass()
    {
        Log.e("selecttypecall", "---->getStudentclass");
        staticdata.tot_class = 0;

        Categoriesarr = new ArrayList<>();
        startProDialog();
        com.android.volley.RequestQueue rq;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
        {
            HurlStack hurlStack = null;
            try
            {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            }
            catch (KeyManagementException e)
            {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            catch (NoSuchAlgorithmException e)
            {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            rq = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        }
        else
        {
            rq = Volley.newRequestQueue(getApplicationContext());
        }
        // Example: categories "Day" and "Boarding" give "&level1=Day&level1=Boarding" appended
        // after schoolId.
        String strlevel1 = "";
        for (int i = 0; i < staticdata.eventcategory.size(); i++)
        {
            strlevel1 = strlevel1+"&level1=" + Uri.encode(staticdata.eventcategory.get(i).getName());
        }

        String strurl = "https://services.portal.example/SchoolLineService/api/CategoryAssign/GetLevel2?schoolId=" + Shared.getString("schoolId") + strlevel1;
        // Replaces any space still left anywhere in the full URL with %20, including in the
        // schoolId part.
        strurl = strurl.replace(" ", "%20");
        Log.e("selecttypeurl", "---->" + strurl);

        StringRequest postRequest = new StringRequest(Request.Method.GET, strurl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            stopProDialog();
                            Log.e("categoryList", "==>" + response);

                            JSONArray jarr = new JSONArray(response);
                            for (int i = 0; i < jarr.length(); i++)
                            {
                                JSONObject jobj = jarr.getJSONObject(i);
                                AddAlertCategory cateitem = new AddAlertCategory();
                                cateitem.setID(jobj.getString("ID"));
                                cateitem.setName(jobj.getString("Name"));
                                cateitem.setSelected(jobj.getBoolean("IsSelected"));
                                // Classes match on ID against staticdata.eventclass, and each
                                // match adds one to count.
                                if (checkisselected("Class", jobj.getString("ID")))
                                {
                                    cateitem.setSelected(true);
                                    count = count + 1;
                                }
                                else
                                {
                                    cateitem.setSelected(false);
                                }
                                Categoriesarr.add(cateitem);
                            }
                            if (Categoriesarr.size() != 0)
                            {
                                btncount.setText(count + "/" + Categoriesarr.size());
                            }
                            else
                            {
                                btncount.setText("0/" + Categoriesarr.size());
                            }
                            if (count == Categoriesarr.size())
                            {
                                if (count == 0)
                                {
                                    chkallselect.setChecked(false);
                                }
                                else
                                {
                                    chkallselect.setChecked(true);
                                }
                            }
                            // Stored after the adapter data is built; an empty response stores 0.
                            staticdata.tot_class = Categoriesarr.size();
                            adapter = new eventcategoryadpater(EventCategoryList.this, Categoriesarr);
                            lv_list.setAdapter(adapter);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                stopProDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();

                return headers;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(postRequest);
        Log.e("schoolId", "===>" + Shared.getString("schoolId"));
    }


    /**
     * First list in the chain: the Level1 request takes only schoolId. Categories saved in
     * staticdata.eventcategory are pre-ticked and the row count goes to tot_category; the names
     * ticked here then feed the level1 parameters of the Class, Section and Student requests.
     */
    private void getCategoryList()
    {
        staticdata.tot_category = 0;

        Categoriesarr = new ArrayList<>();
        startProDialog();
        com.android.volley.RequestQueue rq;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
        {
            HurlStack hurlStack = null;
            try
            {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            }
            catch (KeyManagementException e)
            {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            catch (NoSuchAlgorithmException e)
            {
                e.printStackTrace();
                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            rq = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        }
        else
        {
            rq = Volley.newRequestQueue(getApplicationContext());
        }
        StringRequest postRequest = new StringRequest(Request.Method.GET, "https://services.portal.example/SchoolLineService/api/CategoryAssign/GetLevel1?schoolId=" + Shared.getString("schoolId"),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            stopProDialog();
                            Log.e("categoryList", "==>" + response);

                            JSONArray jarr = new JSONArray(response);
                            for (int i = 0; i < jarr.length(); i++)
                            {
                                JSONObject jobj = jarr.getJSONObject(i);
                                AddAlertCategory cateitem = new AddAlertCategory();
                                cateitem.setID(jobj.getString("ID"));
                                cateitem.setName(jobj.getString("Name"));
                                cateitem.setSelected(jobj.getBoolean("IsSelected"));
                                // Categories are matched by ID here, while the later requests send
                                // them by name.
                                if (checkisselected("Category", jobj.getString("ID")))
                                {
                                    cateitem.setSelected(true);
                                    count = count + 1;
                                }
                                else
                                {
                                    cateitem.setSelected(false);
                                }
                                Categoriesarr.add(cateitem);
                            }

                            if (Categoriesarr.size() != 0)
                            {
                                btncount.setText(count + "/" + Categoriesarr.size());
                            }
                            else
                            {
                                btncount.setText("0/" + Categoriesarr.size());
                            }
                            if (count == Categoriesarr.size())
                            {
                                if (count == 0)
                                {
                                    chkallselect.setChecked(false);
                                }
                                else
                                {
                                    chkallselect.setChecked(true);
                                }
                            }
                            // Set after the select-all check; an empty response stores 0.
                            staticdata.tot_category = Categoriesarr.size();
                            adapter = new eventcategoryadpater(EventCategoryList.this, Categoriesarr);
                            lv_list.setAdapter(adapter);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                stopProDialog();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();

                return headers;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(postRequest);
    }

    /**
     * Reports whether a row ID is already in the staticdata list for this screen's list. The
     * branch is chosen by selecttype, which in every call here equals the type passed in. Staff
     * compare by staff user ID, Role by RoleId and the other four by ID, all with case-sensitive
     * equals; no match, or a type outside the six names, returns false.
     */
    private Boolean checkisselected(String type,String id)
    {
        if (selecttype.toString().equals("Category"))
        {
            if (staticdata.eventcategory.size() == 0)
            {
                return false;
            }
            // A linear scan for each loaded row, so n rows against m saved items costs up to n×m
            // comparisons, for example 40 students against 10 saved is 400.
            for (int i = 0; i < staticdata.eventcategory.size(); i++)
            {
                if (staticdata.eventcategory.get(i).getID().equals(id))
                {
                    return true;
                }
            }
        }
        else if (selecttype.toString().equals("Class"))
            {
                if (staticdata.eventclass.size() == 0)
                {
                    return false;
                }
                for (int i = 0; i < staticdata.eventclass.size(); i++)
                {
                    if (staticdata.eventclass.get(i).getID().equals(id))
                    {
                        return true;
                    }
                }
            }
            else if (selecttype.toString().equals("Section"))
            {
                if (staticdata.eventsection.size() == 0)
                {
                    return false;
                }
                for (int i = 0; i < staticdata.eventsection.size(); i++)
                {
                    if (staticdata.eventsection.get(i).getID().equals(id))
                    {
                        return true;
                    }
                }
            }
            else if (selecttype.toString().equals("Student"))
            {
                if (staticdata.eventstudent.size() == 0)
                {
                    return false;
                }
                for (int i = 0; i < staticdata.eventstudent.size(); i++)
                {
                    if (staticdata.eventstudent.get(i).getID().equals(id))
                    {
                        return true;
                    }
                }
            }
            else if (selecttype.toString().equals("Role"))
            {
                if (staticdata.eventstudentrole.size() == 0)
                {
                    return false;
                }
                for (int i = 0; i < staticdata.eventstudentrole.size(); i++)
                {
                    if (staticdata.eventstudentrole.get(i).getRoleId().equals(id))
                    {
                        return true;
                    }
                }
            }
            else if (selecttype.toString().equals("Staff"))
            {
                if (staticdata.eventstaff.size() == 0)
                {
                    return false;
                }
                for (int i = 0; i < staticdata.eventstaff.size(); i++)
                {
                    if (staticdata.eventstaff.get(i).getStaffuserid().equals(id))
                    {
                        return true;
                    }
                }
            }
        return false;
    }

    private void initview()
    {
        tv_header = findViewById(R.id.tv_header);
        // The header uses the raw type string, for example "Select Class".
        tv_header.setText("Select "+selecttype);

        lv_list = findViewById(R.id.lv_list);
        chkallselect = findViewById(R.id.chkallselect);
        rlback = findViewById(R.id.rlback);

        // The layout's btnedit button is reused as the tally and made visible here.
        btncount = findViewById(R.id.btnedit);
        btncount.setVisibility(View.VISIBLE);

        rlback.setOnClickListener(this);
        // Select-all ticks or unticks every row and sets count to the full size or 0, so 7 rows
        // give "7/7" or "0/7".
        chkallselect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (chkallselect.isChecked())
                {
                    // setselection also empties the staticdata list for this type; it is filled
                    // again only when the screen is left through getselectedvalue.
                    setselection(true);
                    count = Categoriesarr.size();
                    btncount.setText(count + "/" + Categoriesarr.size());
                }
                else
                {
                    count = 0;
                    setselection(false);
                    btncount.setText(count + "/" + Categoriesarr.size());
                }
            }
        });
    }

    /**
     * Sets every row's tick to flag and redraws the list. The matching staticdata list is first
     * replaced by an empty one, so until getselectedvalue runs on exit that list holds nothing;
     * with no rows only that reset happens.
     */
    private void setselection(boolean flag)
    {
        if (selecttype.toString().equals("Category"))
        {
            staticdata.eventcategory = new ArrayList<>();
        }
        else
        {
            if (selecttype.toString().equals("Class"))
            {
                staticdata.eventclass = new ArrayList<>();
            }
            else
            {
                if (selecttype.toString().equals("Section"))
                {
                    staticdata.eventsection = new ArrayList<>();
                }
                else
                {
                    if (selecttype.toString().equals("Student"))
                    {
                        staticdata.eventstudent = new ArrayList<>();
                    }
                    else
                    {
                        if (selecttype.toString().equals("Role"))
                        {
                            staticdata.eventstudentrole = new ArrayList<>();
                        }
                        else
                        {
                            if (selecttype.toString().equals("Staff"))
                            {
                                staticdata.eventstaff = new ArrayList<>();
                            }
                        }
                    }
                }
            }
        }
        if (Categoriesarr.size() != 0)
        {
            for (int i = 0; i < Categoriesarr.size(); i++)
            {
                    Categoriesarr.get(i).setSelected(flag);
            }
            // adapter is null until a load succeeds, so a select-all before then changes only the
            // row flags.
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows a non-cancelable spinner and points the field at it, so a later stopProDialog
     * dismisses this newest dialog. Each loader calls this before queuing its request.
     */
    public void startProDialog()
    {
        if (progressDialog != null)
        {
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(EventCategoryList.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading ... please wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public void stopProDialog()
    {
        // Utility.enableTouch runs only when a showing dialog is dismissed, so a second call with
        // the dialog already gone does nothing.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            Utility.enableTouch();
        }
    }

    /**
     * Only rlback is handled; it saves and closes just like the back key.
     */
    @Override
    public void onClick(View v)
    {
        if (v == rlback)
        {
            getselectedvalue();
            finish();
        }
    }

    /**
     * Binds AddAlertCategory rows to row_alertcategory views. It holds the caller's own ArrayList,
     * so ticks made here are the flags the activity reads, and each tap updates the activity's
     * count, select-all box and button.
     */
    public class eventcategoryadpater extends BaseAdapter
    {
        Context context;
        int type;
        private LayoutInflater l_Inflater;
        /**
         * The constructor replaces this initial list with the one it is given.
         */
        public ArrayList<AddAlertCategory> AlertcategoryItemsarr = new ArrayList<>();
        ViewHolder holder;

        @Override
        public int getCount()
        {
            return AlertcategoryItemsarr.size();
        }

        @Override
        public Object getItem(int position)
        {
            return AlertcategoryItemsarr.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The row position doubles as its ID.
            return position;
        }

        /**
         * Caches a row's name and checkbox views so findViewById runs only when a row view is
         * first inflated.
         */
        public class ViewHolder
        {
            TextView tvname;
            CheckBox chkitem;

        }

        public eventcategoryadpater(Context con, ArrayList<AddAlertCategory> ci) {
            context = con;
            AlertcategoryItemsarr = ci;
            l_Inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // convertView is null only when a new row view is needed; recycled views already carry
            // their holder in the tag.
            if (convertView == null)
            {
                holder = new ViewHolder();

                convertView = l_Inflater.inflate(R.layout.row_alertcategory, null);
                holder.tvname = convertView.findViewById(R.id.tvname);
                holder.chkitem = convertView.findViewById(R.id.chkitem);

                convertView.setTag(holder);

            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            final AddAlertCategory CategoryListItems = AlertcategoryItemsarr.get(position);
            // Role and Staff rows keep their names in separate fields, so the label source depends
            // on selecttype; the other four use getName.
            if(selecttype.toString().equals("Role"))
            {
                holder.tvname.setText(CategoryListItems.getRoleName());
            }
            else if(selecttype.toString().equals("Staff"))
            {
                holder.tvname.setText(CategoryListItems.getStaffname());
            }
            else
            {
                holder.tvname.setText(CategoryListItems.getName());
            }

            // The checkbox is set from the row flag on every bind because a recycled view still
            // shows the previous row's state.
            if (AlertcategoryItemsarr.get(position).getSelected() == true)
            {
                holder.chkitem.setChecked(true);
            }
            else
            {
                holder.chkitem.setChecked(false);
            }
            // A new listener is set on each bind, capturing this position's row and replacing
            // whatever listener a recycled view held.
            holder.chkitem.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Flips the row and moves count by one. Example: 3 of 4 ticked and a tap on
                    // the unticked row gives count 4, which equals the size and ticks select-all.
                    if (CategoryListItems.getSelected() == true)
                    {
                        count = count - 1;
                        AlertcategoryItemsarr.get(position).setSelected(false);
                    }
                    else
                    {
                        count = count + 1;
                        AlertcategoryItemsarr.get(position).setSelected(true);
                    }

                    // Zero or any count below the size unticks select-all; only a full set ticks
                    // it.
                    if (count == 0)
                    {
                        chkallselect.setChecked(false);
                    }
                    else
                    {
                        if (count == Categoriesarr.size())
                        {
                            chkallselect.setChecked(true);
                        }
                        else
                        {
                            if (count != Categoriesarr.size())
                            {
                                chkallselect.setChecked(false);
                            }
                        }
                    }

                    // The tally shows count against the activity's Categoriesarr size, which is
                    // the same list this adapter holds.
                    btncount.setText(count + "/" + Categoriesarr.size());
                    // Redraws so every checkbox follows its row flag.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
