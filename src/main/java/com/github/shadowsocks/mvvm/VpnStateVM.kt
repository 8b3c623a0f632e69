/*
 * Fans service events out to every screen's model. Each instance adds itself to the companion's
 * live set when it is built and removes itself in onCleared. Each post function writes the same
 * value into the matching MutableLiveData of every registered instance. The writes assign value
 * directly, so callers must be on the main thread. A LiveData keeps only its latest value, so an
 * observer that attaches later still sees the last post.
 */
package com.github.shadowsocks.mvvm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.bg.BaseService
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The VPN service's events for a screen. The service side posts them process-wide (main thread)
 * to every live VpnStateVM, so a client bound with no callback still receives them.
 */
class VpnStateVM : ViewModel() {
    private val vpnState = MutableLiveData<Triple<BaseService.State, String, String>>()
    private val permission = MutableLiveData<Boolean>()
    private val traffic = MutableLiveData<Pair<Long, TrafficStats>>()
    private val trafficPersisted = MutableLiveData<Long>()
    private val serviceConnected = MutableLiveData<IShadowsocksService>()
    private val serviceDisconnected = MutableLiveData<Boolean>()
    private val binderDied = MutableLiveData<Boolean>()

    init {
        live.add(this)
    }

    /**
     * Without this removal the set would keep cleared models reachable and keep posting to them.
     */
    override fun onCleared() {
        live.remove(this)
    }

    /** (state, profile name, message); the message is empty unless a connection failed. */
    fun getVpnStateLiveData(): LiveData<Triple<BaseService.State, String, String>> = vpnState
    fun getOnVpnServicePermissionAuthorization(): LiveData<Boolean> = permission
    /** (profile id, stats) */
    fun getTrafficStatsLiveData(): LiveData<Pair<Long, TrafficStats>> = traffic
    fun getTrafficPersistedLiveData(): LiveData<Long> = trafficPersisted
    fun getOnServiceConnectedLiveData(): LiveData<IShadowsocksService> = serviceConnected
    fun getOnServiceDisconnectedLiveData(): LiveData<Boolean> = serviceDisconnected
    fun getOnBinderDiedLiveData(): LiveData<Boolean> = binderDied

    companion object {
        /**
         * A copy-on-write set lets a post iterate a snapshot while models are being added or
         * cleared.
         */
        private val live = CopyOnWriteArraySet<VpnStateVM>()

        /**
         * A later post replaces the earlier triple. Observers that are not active miss
         * intermediate states and see only the newest one.
         */
        fun postState(state: BaseService.State, profileName: String, msg: String) =
            live.forEach { it.vpnState.value = Triple(state, profileName, msg) }

        fun postTraffic(profileId: Long, stats: TrafficStats) = live.forEach { it.traffic.value = Pair(profileId, stats) }

        fun postTrafficPersisted(profileId: Long) = live.forEach { it.trafficPersisted.value = profileId }

        fun postServiceConnected(service: IShadowsocksService) = live.forEach { it.serviceConnected.value = service }
    }
}
