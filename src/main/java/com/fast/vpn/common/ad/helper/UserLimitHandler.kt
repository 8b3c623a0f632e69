package com.fast.vpn.common.ad.helper

import com.bribeza.cache.storage.YoloCacheStorage

/** The local side of the region limit: the server's "limited" answer is kept on the device. */
object UserLimitHandler {
    const val KEY_REGIONS_LIMIT_USER = "sp_key_app_regions_limit_user"

    /** True once the server has answered that this user's region is limited. */
    fun isLocalRegionsLimit(): Boolean = YoloCacheStorage.getBoolean(KEY_REGIONS_LIMIT_USER, false)
}
