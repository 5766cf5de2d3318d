/*
 * Lets the user add files one at a time through the system chooser. Each file is copied into the
 * cache, appended to a list kept in staticdata, and the list is redrawn after each add. files() is
 * the only place that names the list, and showFiles and onActivityResult both go through it.
 * copyToCache is static, so AddNewCanteenMenu reuses the same copying for its single file.
 */
package com.valralix.slps.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valralix.slps.Adapter.Attachmentadapter;
import com.valralix.slps.Model.AttachmentsItems;
import com.valralix.slps.R;
import com.valralix.slps.util.staticdata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Lets the user pick files for an alert with the system picker and keeps them in
 * staticdata.alertattechfile (each copied into the app's cache, so it has a file path).
 */
public class AlertSelectFile extends AppCompatActivity {

    static final int PICK_FILE = 1;
    ListView lv_files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_file);
        ((TextView) findViewById(R.id.tv_header)).setText("Attach Files");
        lv_files = findViewById(R.id.lv_files);
        findViewById(R.id.rlback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_addfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, "Select File"), PICK_FILE);
            }
        });
        // Shows any entries already held in the shared list, since nothing here clears it.
        showFiles();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            AttachmentsItems item = copyToCache(this, data.getData());
            if (item == null) {
                Toast.makeText(this, "Unable to read the file", Toast.LENGTH_SHORT).show();
            } else {
                // Duplicates are not filtered, so picking the same document twice adds two entries
                // and two cache copies.
                files().add(item);
                showFiles();
            }
        }
    }

    /** The list this screen fills; EventSelectFile fills the event's. */
    ArrayList<AttachmentsItems> files() {
        return staticdata.alertattechfile;
    }

    void showFiles() {
        // A new adapter over the same list is set each time, which redraws the whole list.
        lv_files.setAdapter(new Attachmentadapter(this, files()));
    }

    /**
     * Copies the picked document into the cache folder and describes it; null when it cannot be
     * read.
     */
    static AttachmentsItems copyToCache(AppCompatActivity activity, Uri uri) {
        // Falls back to the URI's last path segment when the provider gives no display name.
        String name = uri.getLastPathSegment();
        Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            int column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            // column is -1 when the provider has no DISPLAY_NAME, and moveToFirst is false for an
            // empty cursor; either way the fallback name is kept.
            if (column >= 0 && cursor.moveToFirst()) {
                name = cursor.getString(column);
            }
            cursor.close();
        }
        // The current-milliseconds prefix keeps two picks with the same name from overwriting each
        // other. For example, report.pdf is saved as that number, an underscore, then report.pdf.
        File file = new File(activity.getCacheDir(), System.currentTimeMillis() + "_" + name);
        // Both streams are closed by try-with-resources. If openInputStream returns null, in.read
        // throws a NullPointerException, which is caught below as a RuntimeException.
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            // Any read or write failure ends in null, which AlertSelectFile turns into a toast and
            // AddNewCanteenMenu into an empty file name.
            e.printStackTrace();
            return null;
        }
        AttachmentsItems item = new AttachmentsItems();
        // Both names use the display name without the cache prefix; only the path points at the
        // copy.
        item.setFilename(name);
        item.setAttachmentName(name);
        item.setFilespath(file.getPath());
        return item;
    }
}
