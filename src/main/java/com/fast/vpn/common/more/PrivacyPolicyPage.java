package com.fast.vpn.common.more;

import android.app.Activity;

import com.fast.vpn.common.webview.WebViewActivity;

/**
 * Drawer item 7, after About: the privacy policy page (the one HomeActivity's notice links to).
 */
public class PrivacyPolicyPage {
    public static void open(Activity activity) {
        WebViewActivity.openWebViewActivity(activity, "https://vpnapp.example/static/app/privacy-policy.html",
                activity.getString(com.fast.vpn.common.R.string.privacy_policy));
    }
}
