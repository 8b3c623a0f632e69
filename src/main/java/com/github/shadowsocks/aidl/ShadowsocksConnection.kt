package com.github.shadowsocks.aidl

import android.content.Context
import com.github.shadowsocks.Core
import com.github.shadowsocks.mvvm.VpnStateVM
import com.github.shadowsocks.preference.MMKVStore

/**
 * A client's binding to the VPN service. Binding reports the service (onServiceConnected) to the
 * callback and to every VpnStateVM; while bound with a bandwidth timeout above 0, the traffic of a
 * running tunnel is reported every timeout ms.
 */
class ShadowsocksConnection {
    interface Callback {
        fun onServiceConnected(service: IShadowsocksService)
    }

    private var bound = false
    private var bandwidthTimeout = 0L
    private val service = object : IShadowsocksService {
        override val state: Int get() = MMKVStore.vpnState.ordinal
    }
    private val trafficTick = object : Runnable {
        override fun run() {
            Core.trafficStats()?.let { VpnStateVM.postTraffic(MMKVStore.profileId, it) }
            if (bound && bandwidthTimeout > 0) Core.mainHandler().postDelayed(this, bandwidthTimeout)
        }
    }

    /** Binds asynchronously, as bindService does. */
    fun connect(context: Context, callback: Callback?) {
        if (bound) return
        bound = true
        Core.mainHandler().post {
            if (!bound) return@post
            callback?.onServiceConnected(service)
            VpnStateVM.postServiceConnected(service)
        }
        setBandwidthTimeout(bandwidthTimeout)
    }

    fun disconnect(context: Context) {
        bound = false
        Core.mainHandler().removeCallbacks(trafficTick)
    }

    fun setBandwidthTimeout(timeout: Long) {
        bandwidthTimeout = timeout
        Core.mainHandler().removeCallbacks(trafficTick)
        if (bound && timeout > 0) Core.mainHandler().postDelayed(trafficTick, timeout)
    }
}
