package com.bribeza.networklibrary.common.model

import com.google.gson.annotations.SerializedName

/** Install info kept in the store under "file_key_install_info"; empty until the referrer is known. */
class InstallInfo {
    @SerializedName("referrer")
    private var referrer: String? = null

    fun getReferrer(): String? = referrer
}
