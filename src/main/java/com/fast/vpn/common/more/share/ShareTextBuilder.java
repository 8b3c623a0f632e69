package com.fast.vpn.common.more.share;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Builds the text that is shared: a link is tagged with the channel it goes out through.
 */
public class ShareTextBuilder {
    public static String build(Context context, String shareApp, String text) {
        if (TextUtils.isEmpty(shareApp) || text == null || !text.startsWith("http")) {
            return text;
        }
        return Uri.parse(text).buildUpon().appendQueryParameter("referrer", "utm_source=" + shareApp).build().toString();
    }
}
