package com.bribeza.networklibrary.http

import com.bribeza.base.app.BaseApplication
import com.bribeza.base.util.readAssetJson
import com.bribeza.networklibrary.common.model.HttpConfigs
import com.google.gson.Gson

/**
 * The backend's base URL: business.hostUrl of the asset http_configs.json, unless setHostUrl
 * points the app elsewhere (tests and the start command use it for the local server).
 */
object HttpHost {
    @Volatile
    private var hostUrl: String? = null

    /** The base URL, ending with "/". */
    @JvmStatic
    fun hostUrl(): String {
        hostUrl?.let { return it }
        val json = readAssetJson(BaseApplication.application(), "http_configs.json")
        val configs = Gson().fromJson(json, HttpConfigs::class.java)
            ?: throw IllegalStateException("asset http_configs.json is missing or empty")
        return withSlash(configs.business.hostUrl).also { hostUrl = it }
    }

    @JvmStatic
    fun setHostUrl(url: String) {
        hostUrl = withSlash(url)
    }

    private fun withSlash(url: String) = if (url.endsWith("/")) url else "$url/"
}
