/*
 * Serves as the entry screen. When Shared "status" is true, onCreate goes straight to HomeScreen
 * without building the form. Otherwise the button checks the input and connectivity, then login
 * posts grant_type, username and password as form fields to the token endpoint. A successful
 * answer is copied into Shared (tokens, user, school, contact details, push token) and SharedUser,
 * status is set so later starts skip the form, and HomeScreen opens. On error the toast shows the
 * server's Message when the error body has one. Other screens build their Authorization header
 * from the token_type and access_token stored here.
 */
package com.valralix.slps.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;
import com.valralix.slps.R;
import com.valralix.slps.shared.Shared;
import com.valralix.slps.shared.SharedUser;
import com.valralix.slps.support.Functions;
import com.valralix.slps.support.JSON;
import com.valralix.slps.support.Values;
import com.valralix.slps.util.staticdata;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's start: signs the user in with the token endpoint and opens HomeScreen.
 */
public class LoginActivity extends AppCompatActivity {

    EditText et_username, et_password;
    Button btn_login;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values.activity is set before the status check, so it points at this activity on both
        // paths.
        Values.activity = this;
        // getBoolean defaults to false, so a first start or cleared app data shows the form.
        if (Shared.getBoolean("status")) {
            openHome();
            // Returning here skips building the form for an activity that openHome has already
            // finished.
            return;
        }
        setContentView(R.layout.activity_login);
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = et_username.getText().toString().trim();
                // Unlike the user name, the password is not trimmed, so leading or trailing spaces
                // are sent as typed.
                String password = et_password.getText().toString();
                if (username.equals("")) {
                    Toast.makeText(LoginActivity.this, "Please enter user name", Toast.LENGTH_SHORT).show();
                } else if (password.equals("")) {
                    Toast.makeText(LoginActivity.this, "Please enter password", Toast.LENGTH_SHORT).show();
                } else if (Functions.checkInternetConenction(LoginActivity.this)) {
                    login(username, password);
                } else {
                    Functions.showmsg(LoginActivity.this);
                }
            }
        });
    }

    private void login(final String username, final String password) {
        // The dialog cannot be cancelled by the user; both listeners dismiss it as their first
        // step, including when parsing fails.
        progressDialog = ProgressDialog.show(this, null, "Loading ... please wait", true, false);
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://services.schoolportal.example/SchoolLineService/token",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("Login", "==>" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // getString throws when a required field is missing, so keys stored
                            // before it stay written while status remains false and the user stays
                            // on this screen.
                            Shared.setString("access_token", json.getString("access_token"));
                            Shared.setString("token_type", json.getString("token_type"));
                            Shared.setString("userId", json.getString("userId"));
                            Shared.setString("username", json.getString("userName"));
                            // optString stores an empty string when these fields are absent, so
                            // they are optional, unlike the getString fields around them.
                            Shared.setString("fullname", json.optString("FullName"));
                            Shared.setString("email", json.optString("Email"));
                            Shared.setString("phone", json.optString("Phone"));
                            Shared.setString("schoolId", json.getString("schoolId"));
                            Shared.setString("loginschoolname", json.getString("schoolName"));
                            Shared.setString("PhotoBytes", json.optString("PhotoBytes"));
                            Shared.setString("gcmToken", FirebaseInstanceId.getInstance(getApplicationContext()).getToken());
                            // status is set only after every required field has been read without
                            // error, so a partial answer never skips the form on the next start.
                            Shared.setBoolean("status", true);
                            SharedUser.userName = json.getString("userName");
                            staticdata.sliderItems = null;
                            openHome();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(LoginActivity.this, "Login failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Log.e("Login", "==>" + error, error);
                        String message = "Login failed";
                        // Volley leaves networkResponse null for timeouts and connection failures,
                        // so those keep the generic message.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            // getSingleItem returns an empty string when the body is not a JSON
                            // object or has no Message, and then the generic text stays; otherwise
                            // the server's Message is shown.
                            String server = JSON.getSingleItem(new String(error.networkResponse.data), "Message");
                            if (!server.equals("")) {
                                message = server;
                            }
                        }
                        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("grant_type", "password");
                params.put("username", username);
                params.put("password", password);
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }

    private void openHome() {
        // finish removes the login screen from the back stack, so Back from HomeScreen does not
        // return to it.
        startActivity(new Intent(LoginActivity.this, HomeScreen.class));
        finish();
    }
}
