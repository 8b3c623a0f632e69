package com.bribeza.networklibrary.common.model

import com.google.gson.annotations.SerializedName

/** The signed-in user kept in the store under "sp_key_auth_user". */
class AuthUser {
    @SerializedName("uid")
    var uid: String? = null
}
