/*
 * Shows one item fetched by id. onCreate puts the title extra in the header at once, then getItem
 * asks the server for the item and fills title, description, dates and the attachment list when
 * the answer arrives. The header is set twice: first from the intent, so it is not blank during
 * the request, then from the server's Title. Only each attachment's name is copied into an
 * AttachmentsItems before the list reaches Attachmentadapter. A failed request shows "Item not
 * found" in the description and leaves the other fields as laid out.
 */
package com.valralix.slps.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valralix.slps.Adapter.Attachmentadapter;
import com.valralix.slps.Model.AttachmentsItems;
import com.valralix.slps.R;
import com.valralix.slps.shared.Shared;
import com.valralix.slps.util.staticdata;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One alert or event (extras menuid, itemtitle, itemid): its text, dates and attachments.
 */
public class EventDetail extends AppCompatActivity {

    TextView tv_header, tv_description, tv_start, tv_end;
    ListView lv_attachments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        tv_header = findViewById(R.id.tv_header);
        tv_description = findViewById(R.id.tv_description);
        tv_start = findViewById(R.id.tv_start);
        tv_end = findViewById(R.id.tv_end);
        lv_attachments = findViewById(R.id.lv_attachments);
        tv_header.setText(getIntent().getStringExtra("itemtitle"));
        findViewById(R.id.rlback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The id goes straight into the query string; string concatenation turns a missing extra
        // into the text "null".
        getItem(getIntent().getStringExtra("itemid"));
    }

    private void getItem(String itemid) {
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.GET,
                "https://services.schoolportal.example/SchoolLineService/api/Items/GetItem?id=" + itemid,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("GetItem", "==>" + response);
                        try {
                            JSONObject item = new JSONObject(response);
                            // getString throws JSONException when a field is missing, which skips
                            // every later step, including the adapter, so the screen keeps what
                            // was already set.
                            tv_header.setText(item.getString("Title"));
                            tv_description.setText(item.getString("Description"));
                            tv_start.setText(item.getString("StartDate"));
                            tv_end.setText(item.getString("EndDate"));
                            ArrayList<AttachmentsItems> attachments = new ArrayList<>();
                            // optJSONArray returns null when Attachments is absent or not an
                            // array; the loop condition tests that, so such an item shows an empty
                            // list.
                            JSONArray files = item.optJSONArray("Attachments");
                            for (int i = 0; files != null && i < files.length(); i++) {
                                AttachmentsItems attachment = new AttachmentsItems();
                                // A file entry without AttachmentName throws here and ends the
                                // whole handler, so no attachment list is set for that item.
                                attachment.setAttachmentName(files.getJSONObject(i).getString("AttachmentName"));
                                attachments.add(attachment);
                            }
                            // The adapter is replaced on every response, with an empty list when
                            // the item has no files.
                            lv_attachments.setAdapter(new Attachmentadapter(EventDetail.this, attachments));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        tv_description.setText("Item not found");
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Same Authorization value as the other screens: the stored token type, a space,
                // then the access token.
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
