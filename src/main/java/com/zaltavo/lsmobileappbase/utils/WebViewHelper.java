package com.zaltavo.lsmobileappbase.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Common settings of the app's web views.
 */
public class WebViewHelper {

    @SuppressLint("SetJavaScriptEnabled")
    public static void setOption(WebView webView, Context context) {
        webView.getSettings().setJavaScriptEnabled(true);
        // open the links inside the web view instead of the browser
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
