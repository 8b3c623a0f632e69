@file:JvmName("YoloExtKt")

package com.bribeza.base.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import android.view.View

fun Context.openMarketOrBrowser(url: String) {
    // Blank URLs are ignored before parsing.
    if (url.isBlank()) {
        return
    }

    val uri = Uri.parse(url)
    // Only URLs with the market scheme or a play.google.com host skip the browser.
    if (uri.scheme != "market" && uri.host?.contains("play.google.com") != true) {
        goBrowser(url)
    } else {
        goGooglePlay(url)
    }
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun Context.goBrowser(url: String) {
    val browserIntent = Intent()
    // Starting an activity from a non-Activity context requires a new task.
    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    browserIntent.action = Intent.ACTION_VIEW
    browserIntent.data = Uri.parse(url)
    startActivity(browserIntent);
}
/**
 * Opens a Play Store page in the Play Store app: a market:// or play.google.com URL, or a package
 * name. Without the Play Store app the same page opens in the browser.
 */
fun Context.goGooglePlay(url: String) {
    val uri = Uri.parse(if (url.contains(":")) url else "market://details?id=$url")
    val intent = Intent(Intent.ACTION_VIEW, uri)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.setPackage("com.android.vending")
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        goBrowser(if (uri.scheme == "market") "https://play.google.com/store/apps/${uri.host}?${uri.encodedQuery}" else url)
    }
}

/** The mobile country code of the SIM, or of the network when there is no SIM; "" if unknown. */
fun Context.mobileCountryCode(): String {
    val tm = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return ""
    val operator = tm.simOperator.takeUnless { it.isNullOrEmpty() } ?: tm.networkOperator.orEmpty()
    return operator.take(3)
}

/**
 * True only when the value from mobileCountryCode is one of the fourteen codes in mccList.
 */
fun Context.isInMccList(): Boolean {
    return mccList.contains(mobileCountryCode())
}

private val mccList = arrayListOf("420", "424", "502", "286", "250", "724", "255", "310", "302", "346", "208", "262", "440", "520")
private val countryCodes = arrayListOf("SA", "AE", "MY", "TR", "RU", "BR", "UA", "US", "CA", "GB", "FR", "DE", "JP", "TH")
