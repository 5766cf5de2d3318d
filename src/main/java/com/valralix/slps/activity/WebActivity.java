/*
 * Displays a web page inside the app, taking both the URL and the header text from Shared, so
 * callers must store them before starting it.
 */
package com.valralix.slps.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valralix.slps.R;
import com.valralix.slps.shared.Shared;

/**
 * Shows the page in Shared "WebUrl" under the header Shared "webPagetitle".
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.tv_header)).setText(Shared.getString("webPagetitle"));
        findViewById(R.id.rlback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webview = findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URL to another app.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(Shared.getString("WebUrl"));
    }
}
