/*
 * Holds one HTTP setup that Gson fills through the serialized names. The fields are lateinit, so
 * reading one that the JSON lacked throws.
 */
package com.bribeza.networklibrary.common.model

import com.google.gson.annotations.SerializedName

class HttpConfig {
    @SerializedName("hostUrl")
    lateinit var hostUrl: String
        private set

    @SerializedName("headerXToken")
    lateinit var headerXToken: String
        private set

    @SerializedName("assetsResXTokenName")
    lateinit var assetsResXTokenName: String
        private set

    @SerializedName("hmacMd5Key")
    lateinit var hmacMd5Key: String
        private set

    var bytes : ByteArray? = null
}
