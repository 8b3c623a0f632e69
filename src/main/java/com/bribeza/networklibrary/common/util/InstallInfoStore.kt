package com.bribeza.networklibrary.common.util

import com.bribeza.cache.storage.YoloCacheStorage
import com.bribeza.networklibrary.common.model.AphorizeNonvocalness_2

class InstallInfoStore {
    companion object {
        private var installInfo: AphorizeNonvocalness_2? = null
        private var referrerUtmSource = ""
        fun currentInstallInfo(): AphorizeNonvocalness_2? {
            // Reloads while the cached info is null or its EndearsProcrastinatively value is
            // empty, so an incomplete entry is read again on each call.
            if (installInfo?.EndearsProcrastinatively().isNullOrEmpty()) {
                installInfo = YoloCacheStorage.getObject("file_key_install_info", null, AphorizeNonvocalness_2::class.java)
            }

            return installInfo
        }

        //gp referrer utm_source
        fun currentReferrerUtmSource(): String {
            // An empty cached value counts as not loaded, so a stored empty source is read again
            // on every call.
            if (referrerUtmSource.isNotEmpty()) {
                return referrerUtmSource
            }
            // The !! throws if the lookup returns null.
            referrerUtmSource = YoloCacheStorage.getString("file_key_install_gp_referrer_utm_source", "")!!
            return referrerUtmSource
        }
    }
}
