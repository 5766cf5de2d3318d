/*
 * Shows a leave form whose two date fields start at today and open a date picker when tapped, then
 * posts the dates and a reason as JSON. The back button, both date fields and the submit button
 * all go to one onClick, which routes by view. Submit is refused while the reason is blank.
 * Otherwise submitForm reads the user, school and token from Shared and sends one POST, and the
 * screen closes only on a success response.
 */
package com.valralix.slps.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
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
import com.valralix.slps.R;
import com.valralix.slps.shared.Shared;
import com.valralix.slps.support.JSON;
import com.valralix.slps.util.staticdata;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The absentee (leave) form (extras title, formid): first and last day of absence and a reason,
 * sent to the e-form service.
 */
public class AbsenteeForm extends AppCompatActivity implements View.OnClickListener {

    TextView txtfromdate, txttodate;
    EditText txtreason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absentee_form);
        ((TextView) findViewById(R.id.tv_header)).setText(getIntent().getStringExtra("title"));
        txtfromdate = findViewById(R.id.txtfromdate);
        txttodate = findViewById(R.id.txttodate);
        txtreason = findViewById(R.id.txtreason);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        txtfromdate.setText(today);
        txttodate.setText(today);
        // All four views share this activity as their listener; onClick tells them apart by id or
        // by identity.
        for (View v : new View[]{findViewById(R.id.rlback), txtfromdate, txttodate, findViewById(R.id.btn_submit)}) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlback) {
            finish();
        } else if (v == txtfromdate || v == txttodate) {
            final TextView field = (TextView) v;
            Calendar c = Calendar.getInstance();
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    Calendar picked = Calendar.getInstance();
                    // month arrives zero-based, which is also what Calendar.set expects, so it
                    // passes through unchanged. The current time of day stays in picked but the
                    // format drops it.
                    picked.set(year, month, day);
                    field.setText(new SimpleDateFormat("yyyy-MM-dd").format(picked.getTime()));
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v.getId() == R.id.btn_submit) {
            // Only the reason is validated, and a reason made only of spaces counts as blank
            // because of trim().
            if (txtreason.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Enter Reason", Toast.LENGTH_LONG).show();
            } else {
                submitForm();
            }
        }
    }

    private void submitForm() {
        final JSONObject form = new JSONObject();
        try {
            // formid comes from the launching intent. If it is missing, org.json's put with a null
            // value removes the key, so FormId is simply left out of the body.
            form.put("FormId", getIntent().getStringExtra("formid"));
            form.put("UserId", Shared.getString("userId"));
            form.put("SchoolId", Shared.getString("schoolId"));
            form.put("FromDate", txtfromdate.getText().toString());
            form.put("ToDate", txttodate.getText().toString());
            form.put("Reason", txtreason.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Volley runs the request off the main thread and calls both listeners back on it, which
        // is why they can show toasts and call finish().
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://services.menuapp.example/SchoolLineService/api/EForm/SubmitAbsentee",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any 2xx answer counts as success; its body is only logged.
                        Log.e("SubmitAbsentee", "==>" + response);
                        Toast.makeText(getApplicationContext(), "Successfully Submit " + getIntent().getStringExtra("title"), Toast.LENGTH_LONG).show();
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String message = "Unable to submit the form";
                        // With no network response, such as a timeout or no connection, the
                        // generic text stays. Otherwise the raw body goes to JSON.getSingleItem
                        // for its Message entry, and that result is shown.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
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
                // getBytes() uses the platform default charset, which on Android is UTF-8,
                // matching the declared content type.
                return form.toString().getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The value is token_type and access_token joined by one space, read from Shared
                // when Volley asks for headers.
                headers.put("Authorization", Shared.getString("token_type") + " " + Shared.getString("access_token"));
                return headers;
            }
        };
        // Timeout and retry count come from staticdata. With the default backoff multiplier of 1,
        // each retry doubles the previous timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(
                staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
