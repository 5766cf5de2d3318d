/*
 * Loads the address stored under Shared "menuweburl" into a WebView once, when the view is
 * created; coming back to a fragment whose view survives does not reload the page.
 */
package com.valralix.slps.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valralix.slps.R;
import com.valralix.slps.shared.Shared;

/**
 * Shows the web page whose address HomeScreen stored under Shared "menuweburl".
 */
public class Moreinfo extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.moreinfo, container, false);
        WebView webview = view.findViewById(R.id.webview);
        // With a WebViewClient set, links open inside this WebView instead of going to a browser.
        webview.setWebViewClient(new WebViewClient());
        // JavaScript is turned on for the loaded page.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(Shared.getString("menuweburl"));
        return view;
    }
}
