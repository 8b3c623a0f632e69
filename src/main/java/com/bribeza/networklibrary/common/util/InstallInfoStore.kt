package com.bribeza.networklibrary.common.util

import com.bribeza.cache.storage.YoloCacheStorage
import com.bribeza.networklibrary.common.model.InstallInfo

class InstallInfoStore {
    companion object {
        private var installInfo: InstallInfo? = null
        private var referrerUtmSource = ""
        fun currentInstallInfo(): InstallInfo? {
            // Reloads while the cached info is null or its referrer is
            // empty, so an incomplete entry is read again on each call.
            if (installInfo?.getReferrer().isNullOrEmpty()) {
                installInfo = YoloCacheStorage.getObject("file_key_install_info", null, InstallInfo::class.java)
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
