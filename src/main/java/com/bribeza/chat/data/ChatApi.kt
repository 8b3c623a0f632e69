package com.bribeza.chat.data

import com.bribeza.networklibrary.http.HttpHost
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL

/** GETs from the chat backend; the answer is the envelope {"code":0,"msg":"ok","data":...}. */
internal object ChatApi {
    /** The envelope's data, or null on any failure. Blocking: call it off the main thread. */
    fun <T> getData(path: String, type: Type): T? = runCatching {
        val connection = URL(HttpHost.hostUrl() + path).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return null
            val json = JsonParser.parseString(connection.inputStream.bufferedReader().readText()).asJsonObject
            if (json.get("code")?.asInt != 0) return null
            Gson().fromJson<T>(json.get("data"), type)
        } finally {
            connection.disconnect()
        }
    }.getOrNull()
}
