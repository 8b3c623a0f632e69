/*
 * Shows one web page under a title bar with a back control. The opener puts the URL and title into
 * intent extras, and onCreate reads them back to fill the title and load the page.
 */
package com.fast.vpn.common.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fast.pro.smart.vpn.R;

/** Shows one web page (such as the privacy policy) under a title bar. */
public class WebViewActivity extends AppCompatActivity {
    private static final String EXTRA_URL = "web_url";
    private static final String EXTRA_TITLE = "web_title";

    /**
     * The extra keys here must match the ones onCreate reads, or the page and title come up empty.
     */
    public static void openWebViewActivity(Activity activity, String url, String title) {
        activity.startActivity(new Intent(activity, WebViewActivity.class)
                .putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((TextView) findViewById(R.id.tv_web_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        // Back closes the activity and does not step back through the page history.
        findViewById(R.id.tv_web_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.wv_web);
        // The page is loaded exactly as passed in; nothing here checks the URL.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
