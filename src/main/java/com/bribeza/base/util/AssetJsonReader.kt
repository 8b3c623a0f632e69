/*
 * Reads one file from the app's assets into a single string for callers to parse as JSON. Any
 * failure while opening or reading prints the stack trace and returns an empty string instead of
 * throwing.
 */
package com.bribeza.base.util

import android.content.Context

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

fun readAssetJson(context: Context, jsonFile: String): String {
    var reader: BufferedReader? = null
    var inputStream: InputStream? = null
    return try {
        val stringBuilder = StringBuilder()
        inputStream = context.assets.open(jsonFile)
        reader = BufferedReader(InputStreamReader(inputStream!!))
        var line: String?
        while (reader.readLine().also { line = it } != null) {
            stringBuilder.append(line)
        }
        stringBuilder.toString()
    } catch (e: Throwable) {
        e.printStackTrace()
        ""
    } finally {
        try {
            inputStream?.close()
            reader?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
