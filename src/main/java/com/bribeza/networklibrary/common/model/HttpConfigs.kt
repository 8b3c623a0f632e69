/*
 * Groups two HttpConfig sections that Gson reads from the keys http_business and http_common.
 */
package com.bribeza.networklibrary.common.model

import com.google.gson.annotations.SerializedName

class HttpConfigs {
    @SerializedName("http_business")
    lateinit var business: HttpConfig
        private set

    @SerializedName("http_common")
    lateinit var common: HttpConfig
        private set
}
