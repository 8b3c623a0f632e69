package com.bribeza.networklibrary.common.model

import com.google.gson.annotations.SerializedName

/** Install info kept in the store under "file_key_install_info"; empty until the referrer is known. */
class AphorizeNonvocalness_2 {
    @SerializedName("referrer")
    private var referrer: String? = null

    fun EndearsProcrastinatively(): String? = referrer
}
