package com.github.shadowsocks

import android.app.PendingIntent
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.bribeza.base.app.BaseApplication
import com.fast.vpn.HomeActivity
import com.fast.vpn.common.R
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.bg.VpnTunnel
import com.github.shadowsocks.database.PrivateDatabase
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.mvvm.VpnStateVM
import com.github.shadowsocks.preference.MMKVStore
import com.github.shadowsocks.utils.Action

/**
 * Starts, reloads and stops the VPN. The profile goes into the profile database and the tunnel
 * runs the stored row; every state change is persisted (MMKVStore) and posted to the screens
 * (VpnStateVM) on the main thread, and shown in the VPN's notification while it connects or runs.
 */
object Core {
    private const val NOTIFICATION_ID = 1
    private const val CHANNEL_ID = "vpn"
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
            NotificationManagerCompat.from(BaseApplication.application()).cancel(NOTIFICATION_ID)
        }
        when (state) {
            BaseService.State.Connecting -> postNotification(R.string.vpn_ring_connecting, profile)
            BaseService.State.Connected -> postNotification(R.string.vpn_ring_connected, profile)
            else -> {}
        }
        VpnStateVM.postState(state, profile.name.orEmpty(), msg)
    }

    /** Posts the VPN's notification; a tap opens the home screen with CLICK_VPN_NOTIFICATION. */
    private fun postNotification(stateText: Int, profile: Profile) {
        val app = BaseApplication.application()
        val manager = NotificationManagerCompat.from(app)
        manager.createNotificationChannel(NotificationChannelCompat.Builder(CHANNEL_ID,
            NotificationManagerCompat.IMPORTANCE_LOW).setName(app.getString(R.string.app_name)).build())
        val tap = Intent(app, HomeActivity::class.java).setAction(Action.CLICK_VPN_NOTIFICATION)
        manager.notify(NOTIFICATION_ID, NotificationCompat.Builder(app, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_region_smart)
            .setContentTitle(app.getString(R.string.app_name))
            .setContentText(app.getString(R.string.vpn_notification_text, app.getString(stateText), profile.name.orEmpty()))
            .setContentIntent(PendingIntent.getActivity(app, 0, tap, PendingIntent.FLAG_IMMUTABLE))
            .setOngoing(true)
            .build())
    }
}
