package com.github.shadowsocks

import android.os.Handler
import android.os.Looper
import com.bribeza.base.app.BaseApplication
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.bg.VpnTunnel
import com.github.shadowsocks.database.PrivateDatabase
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.mvvm.VpnStateVM
import com.github.shadowsocks.preference.MMKVStore

/**
 * Starts, reloads and stops the VPN. The profile goes into the profile database and the tunnel
 * runs the stored row; every state change is persisted (MMKVStore) and posted to the screens
 * (VpnStateVM) on the main thread.
 */
object Core {
    private var handler: Handler? = null
    private var session = 0
    private val forceStop = Runnable { stopService() }

    fun mainHandler(): Handler = handler?.takeIf { it.looper == Looper.getMainLooper() }
        ?: Handler(Looper.getMainLooper()).also { handler = it }

    fun connectVpnService(profile: Profile) = start(profile)

    /** Moves a running VPN onto the profile: the tunnel restarts without a Stopped state. */
    fun reloadVpnService(profile: Profile) = start(profile)

    fun stopService() {
        if (!MMKVStore.vpnState.canStop) return
        changeState(BaseService.State.Stopping, MMKVStore.bestServer, "")
        if (!VpnTunnel.stop()) changeState(BaseService.State.Stopped, MMKVStore.bestServer, "")
    }

    /** The VPN stops after this many seconds (the free time left); 0 or less stops it now. */
    fun setForceDisconnectTimeInSecond(seconds: Long) {
        mainHandler().removeCallbacks(forceStop)
        if (seconds <= 0) stopService() else mainHandler().postDelayed(forceStop, seconds * 1000)
    }

    fun trafficStats(): TrafficStats? =
        if (MMKVStore.vpnState == BaseService.State.Connected) VpnTunnel.trafficStats() else null

    private fun start(profile: Profile) {
        val id = ++session
        MMKVStore.bestServer = profile
        changeState(BaseService.State.Connecting, profile, "")
        val app = BaseApplication.application()
        VpnTunnel.start({
            val dao = PrivateDatabase.profileDao(app)
            val row = profile.copy(id = MMKVStore.profileId)
            if (row.id == 0L || dao.update(row) == 0) row.id = dao.insert(row.copy(id = 0))
            MMKVStore.profileId = row.id
            dao.getById(row.id)
        }) { state, msg -> mainHandler().post { if (id == session) changeState(state, profile, msg) } }
    }

    private fun changeState(state: BaseService.State, profile: Profile, msg: String) {
        MMKVStore.vpnState = state
        if (state == BaseService.State.Stopped) {
            mainHandler().removeCallbacks(forceStop)
            VpnStateVM.postTrafficPersisted(MMKVStore.profileId)
        }
        VpnStateVM.postState(state, profile.name.orEmpty(), msg)
    }
}
