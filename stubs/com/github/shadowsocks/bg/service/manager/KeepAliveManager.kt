// Stand-in for the keep-alive foreground service (an OS service that keeps the VPN process
// running): there is no process to keep alive here, so it only logs.
package com.github.shadowsocks.bg.service.manager

import android.content.Context
import android.util.Log

object KeepAliveManager {
    fun startKeepAliveService(context: Context) {
        Log.d("KeepAliveManager", "keep-alive service started")
    }
}
