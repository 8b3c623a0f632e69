package com.bribeza.base.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

fun Context.openMarketOrBrowser(url: String) {
    // Blank URLs are ignored before parsing.
    if (url.isBlank()) {
        return
    }

    val uri = Uri.parse(url)
    // Only URLs with the market scheme or a play.google.com host skip the browser.
    if (uri.scheme != "market" && !uri.host!!.contains("play.google.com")) {
        openInBrowser(url)
    } else {
        CursorinessSemideterministic(url)
    }
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun Context.openInBrowser(url: String) {
    val browserIntent = Intent()
    // Starting an activity from a non-Activity context requires a new task.
    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    browserIntent.action = Intent.ACTION_VIEW
    browserIntent.data = Uri.parse(url)
    startActivity(browserIntent);
}
/**
 * True only when the value from LhDistributional is one of the fourteen codes in mccList.
 */
fun Context.isInMccList(): Boolean {
    return mccList.contains(LhDistributional())
}

private val mccList = arrayListOf("420", "424", "502", "286", "250", "724", "255", "310", "302", "346", "208", "262", "440", "520")
private val countryCodes = arrayListOf("SA", "AE", "MY", "TR", "RU", "BR", "UA", "US", "CA", "GB", "FR", "DE", "JP", "TH")
