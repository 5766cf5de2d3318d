/*
 * Collects a title, a description, one file and a layered audience, then posts them as one JSON
 * object with the file Base64-encoded inside it. The audience picks live in staticdata lists
 * shared with CanteenCategoryList, which this screen opens with a level name. onCreate clears
 * those lists, onResume trims the lower levels after a higher one changes, and createDocument
 * reads them when building the body. Class needs Category, Section needs Class, Student needs
 * Section, and Staff needs Role; each rule is checked through the summary text for that level.
 */
package com.valralix.slps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valralix.slps.Model.AddCanteenCategory;
import com.valralix.slps.Model.AttachmentsItems;
import com.valralix.slps.R;
import com.valralix.slps.shared.Shared;
import com.valralix.slps.support.JSON;
import com.valralix.slps.util.staticdata;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates a canteen-menu or school-policies document (extra operationmenu names which) for the
 * menu in Shared "select_mid": a title, a description, one file and its audience, picked level by
 * level in CanteenCategoryList.
 */
public class AddNewCanteenMenu extends AppCompatActivity implements View.OnClickListener {

    static final int PICK_FILE = 1;
    EditText txttitle, txtdescription;
    TextView tv_category, tv_studentclass, tv_section, tv_student, tv_role, tv_staff, txtattechfilename;
    /**
     * Used inside every prompt and toast. For example, with "Canteen Menu" an empty title shows
     * "Enter Canteen Menu Title".
     */
    String operationmenu;
    /**
     * Stays null until a file has been picked and copied. Create refuses to send while it is null,
     * and a later pick replaces it.
     */
    AttachmentsItems file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_canteen_menu);
        operationmenu = getIntent().getStringExtra("operationmenu");
        ((TextView) findViewById(R.id.tv_header)).setText(Shared.getString("menu_name"));
        txttitle = findViewById(R.id.txttitle);
        txtdescription = findViewById(R.id.txtdescription);
        tv_category = findViewById(R.id.tv_category);
        tv_studentclass = findViewById(R.id.tv_studentclass);
        tv_section = findViewById(R.id.tv_section);
        tv_student = findViewById(R.id.tv_student);
        tv_role = findViewById(R.id.tv_role);
        tv_staff = findViewById(R.id.tv_staff);
        txtattechfilename = findViewById(R.id.txtattechfilename);
        for (int id : new int[]{R.id.rlback, R.id.rlcategory, R.id.llsclass, R.id.llsection, R.id.llstudent,
                R.id.llstudentrole, R.id.llstaff, R.id.llfileattech, R.id.btn_create}) {
            findViewById(id).setOnClickListener(this);
        }
        // The picks live in staticdata and outlive this screen, so they start empty here.
        staticdata.srtcategorylisttype = "";
        staticdata.canteencategory = new ArrayList<>();
        staticdata.canteenclass = new ArrayList<>();
        staticdata.canteensection = new ArrayList<>();
        staticdata.canteenstudent = new ArrayList<>();
        staticdata.canteenstudentrole = new ArrayList<>();
        staticdata.canteenstaff = new ArrayList<>();
    }

    /**
     * Coming back from the picker, a new pick at one level clears the levels below it; then every
     * summary shows its count.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // type is the level recorded in staticdata as picked last. onCreate sets it to empty, so
        // the first resume clears nothing.
        String type = staticdata.srtcategorylisttype;
        // Clearing cascades downward. A new Category drops Class, Section and Student; a new Class
        // drops Section and Student; a new Section drops Student; a new Role drops Staff. Category
        // and Role themselves are never cleared here.
        if (type.equals("Category")) {
            staticdata.canteenclass = new ArrayList<>();
        }
        if (type.equals("Category") || type.equals("Class")) {
            staticdata.canteensection = new ArrayList<>();
        }
        if (type.equals("Category") || type.equals("Class") || type.equals("Section")) {
            staticdata.canteenstudent = new ArrayList<>();
        }
        if (type.equals("Role")) {
            staticdata.canteenstaff = new ArrayList<>();
        }
        // Reset so that a later resume, for example after the file chooser, does not clear the
        // lower levels again.
        staticdata.srtcategorylisttype = "";
        // The summaries are refreshed after the clearing so they show the trimmed lists; gate()
        // later reads this text.
        showCount(tv_category, staticdata.canteencategory);
        showCount(tv_studentclass, staticdata.canteenclass);
        showCount(tv_section, staticdata.canteensection);
        showCount(tv_student, staticdata.canteenstudent);
        showCount(tv_role, staticdata.canteenstudentrole);
        showCount(tv_staff, staticdata.canteenstaff);
    }

    private void showCount(TextView tv, ArrayList<AddCanteenCategory> picked) {
        // An empty list shows empty text, which gate() treats as no pick; three picks show
        // "Selected (3)".
        tv.setText(picked.size() == 0 ? "" : "Selected (" + picked.size() + ")");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rlback) {
            finish();
        } else if (id == R.id.rlcategory) {
            openPicker("Category");
        } else if (id == R.id.llsclass) {
            // Each lower level is gated on every level above it, checked top down with
            // short-circuit &&, so only the first missing level is reported.
            if (gate(tv_category, "Category")) openPicker("Class");
        } else if (id == R.id.llsection) {
            if (gate(tv_category, "Category") && gate(tv_studentclass, "Class")) openPicker("Section");
        } else if (id == R.id.llstudent) {
            if (gate(tv_category, "Category") && gate(tv_studentclass, "Class") && gate(tv_section, "Section")) openPicker("Student");
        } else if (id == R.id.llstudentrole) {
            // Role has no prerequisite, and the staff branch depends only on Role, not on the
            // category chain.
            openPicker("Role");
        } else if (id == R.id.llstaff) {
            if (gate(tv_role, "Role")) openPicker("Staff");
        } else if (id == R.id.llfileattech) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Any MIME type is accepted; CATEGORY_OPENABLE limits the chooser to documents that
            // can be opened as a stream.
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, "Select File"), PICK_FILE);
        } else if (id == R.id.btn_create) {
            // Title, description and file are checked in that order, and only the first one
            // missing is reported. No audience level is required.
            if (txttitle.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Enter " + operationmenu + " Title", Toast.LENGTH_LONG).show();
            } else if (txtdescription.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Enter " + operationmenu + " Description", Toast.LENGTH_LONG).show();
            } else if (file == null) {
                Toast.makeText(getApplicationContext(), "Select " + operationmenu + " File", Toast.LENGTH_LONG).show();
            } else {
                createDocument();
            }
        }
    }

    /** True when the level above has a pick; otherwise asks for it. */
    private boolean gate(TextView summary, String level) {
        // Reads the summary text rather than the list, so it relies on onResume having refreshed
        // that text.
        if (summary.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Select " + operationmenu + " " + level, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void openPicker(String type) {
        Intent intent = new Intent(this, CanteenCategoryList.class);
        // Started with startActivity, not startActivityForResult, so nothing returns through
        // onActivityResult; this screen rereads staticdata in onResume instead.
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // A failed copy gives null, which clears the shown name and leaves file null, so
            // create asks for a file again. Any earlier pick is replaced either way.
            file = AlertSelectFile.copyToCache(this, data.getData());
            txtattechfilename.setText(file == null ? "" : file.getFilename());
        }
    }

    private JSONObject getDocumentParam() throws JSONException, IOException {
        JSONObject param = new JSONObject();
        param.put("MenuId", Shared.getString("select_mid"));
        param.put("Title", txttitle.getText().toString().trim());
        param.put("FileDescription", txtdescription.getText().toString().trim());
        param.put("FileName", file.getFilename());
        // The whole file is read into memory and encoded without line breaks, so the JSON grows to
        // about 4/3 of the file's size; a 3 MB file becomes about 4 MB of text.
        param.put("Attachment", Base64.encodeToString(readFile(file.getFilespath()), Base64.NO_WRAP));
        param.put("CreatedBy", Shared.getString("userId"));
        JSONArray level1 = new JSONArray(), level2 = new JSONArray(), level3 = new JSONArray(), level4 = new JSONArray();
        // Level1 carries category names, while levels 2 to 4 carry ids.
        for (AddCanteenCategory c : staticdata.canteencategory) level1.put(c.getName());
        for (AddCanteenCategory c : staticdata.canteenclass) level2.put(c.getID());
        for (AddCanteenCategory c : staticdata.canteensection) level3.put(c.getID());
        for (AddCanteenCategory c : staticdata.canteenstudent) level4.put(c.getID());
        // Staff user ids are appended to the same Level4 array after the student ids, so the
        // server receives one merged list.
        for (AddCanteenCategory c : staticdata.canteenstaff) level4.put(c.getStaffuserid());
        param.put("Level1Selection", level1);
        param.put("Level2Selection", level2);
        param.put("Level3Selection", level3);
        param.put("Level4Selection", level4);
        return param;
    }

    private static byte[] readFile(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            // The loop stops at end of stream, when read returns -1. A FileInputStream read into
            // an 8192-byte buffer otherwise blocks until at least one byte is available.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    private void createDocument() {
        final String body;
        try {
            // The body is built once, before the request exists. If the file cannot be read, the
            // method stops here with a toast and nothing is sent.
            body = getDocumentParam().toString();
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to read the file", Toast.LENGTH_LONG).show();
            return;
        }
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://services.example/SchoolLineService/api/document/Add",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("AddDocument", "==>" + response);
                        Toast.makeText(getApplicationContext(), "Successfully Create " + operationmenu, Toast.LENGTH_LONG).show();
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String message = "Unable to create " + operationmenu;
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            // When the server sends a body, the toast shows what
                            // JSON.getSingleItem returns for its Message entry instead of the
                            // generic text.
                            message = JSON.getSingleItem(new String(error.networkResponse.data), "Message");
                        }
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                // body already holds the encoded file, so getBody only converts the prebuilt
                // string to bytes. Each retry resends all of it.
                return body.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", Shared.getString("token_type") + " " + Shared.getString("access_token"));
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
