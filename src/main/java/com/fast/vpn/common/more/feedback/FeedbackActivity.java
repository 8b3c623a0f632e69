/*
 * Opens a full-screen WebView on the URL passed through openFeedBackActivity, with JavaScript on
 * so the form page can run its scripts.
 */
package com.fast.vpn.common.more.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the feedback form page it is opened with.
 */
public class FeedbackActivity extends AppCompatActivity {
    private static final String EXTRA_URL = "feedback_url";

    /**
     * The URL travels as the feedback_url extra that onCreate reads back.
     */
    public static void openFeedBackActivity(Activity activity, String url) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class).putExtra(EXTRA_URL, url));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is created in code and set as the whole content view, so no layout file is
        // used.
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page follows load in this view instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
