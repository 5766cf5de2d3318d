/*
 * Lets the signed-in user change the name, e-mail and phone kept in Shared and sends them to the
 * server. onCreate fills the fields from Shared and wires the save button, which rejects a blank
 * name or e-mail before calling saveProfile. saveProfile builds one JSONObject that serves both as
 * the POST body and, once the server answers, as the source of the values written back to Shared.
 * Shared therefore only changes after a successful response. The request carries the token type
 * and access token that the login screen stored.
 */
package com.valralix.slps.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.valralix.slps.util.staticdata;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the signed-in user's name, e-mail and phone and sends them to the server.
 */
public class EditProfile extends AppCompatActivity {

    EditText et_fullname, et_email, et_phone;
    Button btn_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        et_fullname = findViewById(R.id.et_fullname);
        et_email = findViewById(R.id.et_email);
        et_phone = findViewById(R.id.et_phone);
        btn_save = findViewById(R.id.btn_save);
        // Shared.getString gives an empty string for a key that was never stored, so the fields
        // start empty rather than showing null.
        et_fullname.setText(Shared.getString("fullname"));
        et_email.setText(Shared.getString("email"));
        et_phone.setText(Shared.getString("phone"));
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is checked, so a name made only of spaces counts as blank; the
                // phone field may be left empty.
                if (et_fullname.getText().toString().trim().equals("")) {
                    Toast.makeText(EditProfile.this, "Please enter full name", Toast.LENGTH_SHORT).show();
                } else if (et_email.getText().toString().trim().equals("")) {
                    Toast.makeText(EditProfile.this, "Please enter email", Toast.LENGTH_SHORT).show();
                } else {
                    saveProfile();
                }
            }
        });
    }

    private void saveProfile() {
        // Declared final so the listener and request overrides below can read it; it is both the
        // body sent and the source for Shared after success.
        final JSONObject profile = new JSONObject();
        try {
            profile.put("UserId", Shared.getString("userId"));
            profile.put("FullName", et_fullname.getText().toString().trim());
            profile.put("Email", et_email.getText().toString().trim());
            profile.put("Phone", et_phone.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://services.schoolportal.example/SchoolLineService/api/User/UpdateProfile",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("UpdateProfile", "==>" + response);
                        // Values are read back from profile, not from the EditTexts, so Shared
                        // gets exactly what was sent even if the fields are edited while the
                        // request is pending.
                        Shared.setString("fullname", profile.optString("FullName"));
                        Shared.setString("email", profile.optString("Email"));
                        Shared.setString("phone", profile.optString("Phone"));
                        Toast.makeText(EditProfile.this, "Profile updated", Toast.LENGTH_SHORT).show();
                        // The screen closes only on success; on error it stays open with the typed
                        // values so the user can press save again.
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(EditProfile.this, "Profile not updated", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public String getBodyContentType() {
                // Overriding getBodyContentType and getBody replaces the form-encoded body Volley
                // would build from getParams, so the JSON text is sent as the whole body.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return profile.toString().getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The header value is token_type, one space, then access_token, both saved by
                // LoginActivity after sign-in.
                headers.put("Authorization", Shared.getString("token_type") + " " + Shared.getString("access_token"));
                return headers;
            }
        };
        // Volley's DefaultRetryPolicy resends the POST on a timeout, up to
        // staticdata.volleyretries times, with the default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
