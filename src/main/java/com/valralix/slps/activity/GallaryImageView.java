/*
 * Shows a grid of one gallery's images. onCreate sets the header from the intent and calls
 * getGalleryImages, which fetches the gallery named by Shared "galleryId". The answer is read as a
 * JSON array of objects with an ImageURL field; those URLs back an ArrayAdapter whose getView
 * loads each one into an ImageView with ImageLoader. tvnodata is shown when no URL could be
 * listed, because the request failed or the array was empty or unreadable.
 */
package com.valralix.slps.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.budiyev.android.imageloader.ImageLoader;
import com.valralix.slps.R;
import com.valralix.slps.shared.Shared;
import com.valralix.slps.util.staticdata;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The images of the gallery in Shared "galleryId", under the header given as extra "title".
 */
public class GallaryImageView extends AppCompatActivity {

    GridView gv_images;
    TextView tvnodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ((TextView) findViewById(R.id.tv_header)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.rlback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gv_images = findViewById(R.id.gv_images);
        tvnodata = findViewById(R.id.tvnodata);
        getGalleryImages();
    }

    private void getGalleryImages() {
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.GET,
                "https://services.menuapp.example/SchoolLineService/api/Gallery/GetGalleryImages?galleryId=" + Shared.getString("galleryId"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("GetGalleryImages", "==>" + response);
                        // Created outside the try so URLs parsed before a JSONException are still
                        // shown; for example, if entry 2 lacks ImageURL, entries 0 and 1 stay in
                        // the list and the loop stops.
                        final ArrayList<String> urls = new ArrayList<>();
                        try {
                            JSONArray images = new JSONArray(response);
                            for (int i = 0; i < images.length(); i++) {
                                urls.add(images.getJSONObject(i).getString("ImageURL"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // An empty array or an unparsable body leaves urls empty, so the message
                        // shows and the grid gets an adapter with no rows.
                        tvnodata.setVisibility(urls.size() == 0 ? View.VISIBLE : View.GONE);
                        gv_images.setAdapter(new ArrayAdapter<String>(GallaryImageView.this, R.layout.row_gallery_image, urls) {
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                // Recycled views are reused as they are; the root of
                                // row_gallery_image must be an ImageView, or this cast fails.
                                ImageView image = (ImageView) (convertView != null ? convertView
                                        : getLayoutInflater().inflate(R.layout.row_gallery_image, parent, false));
                                // Each bind starts a load for the current position's URL, so a
                                // recycled view is pointed at its new image.
                                ImageLoader.with(GallaryImageView.this).from(urls.get(position)).load(image);
                                return image;
                            }
                        });
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the grid keeps whatever adapter it had, which on the first load
                        // is none.
                        tvnodata.setVisibility(View.VISIBLE);
                    }
                });
        request.setRetryPolicy(new DefaultRetryPolicy(
                staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
