// Stand-in for the VPN's HTTPS reachability test (it fetches an outside URL through the tunnel):
// no outside URL is contacted here; the callback, when given, hears the tunnel's state.
package com.github.shadowsocks.net

import android.content.Context
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.preference.MMKVStore

object HttpsTester {
    fun interface Callback {
        fun onResult(reachable: Boolean)
    }

    fun testConnection(context: Context, callback: Callback?) {
        callback?.onResult(MMKVStore.vpnState == BaseService.State.Connected)
    }
}
