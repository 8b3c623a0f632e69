package com.github.shadowsocks.preference

import android.content.Context
import com.bribeza.base.app.BaseApplication
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.Profile
import com.google.gson.Gson

/** The VPN's persisted values (MMKV in the original; SharedPreferences here). */
object MMKVStore {
    private val prefs get() = BaseApplication.application().getSharedPreferences("mmkv_vpn", Context.MODE_PRIVATE)

    /** The service's last state, Idle before the first connect. */
    var vpnState: BaseService.State
        get() = BaseService.State.values().getOrElse(prefs.getInt("vpn_state", 0)) { BaseService.State.Idle }
        set(value) = prefs.edit().putInt("vpn_state", value.ordinal).apply()

    /** The profile last started; an empty Profile before any. */
    var bestServer: Profile
        get() = prefs.getString("best_server", null)?.let { Gson().fromJson(it, Profile::class.java) } ?: Profile()
        set(value) = prefs.edit().putString("best_server", Gson().toJson(value)).apply()

    /** The database row of the profile last started. */
    var profileId: Long
        get() = prefs.getLong("profile_id", 0L)
        set(value) = prefs.edit().putLong("profile_id", value).apply()

    /** Set when a free-time end was stored, which arms the forced disconnect. */
    var forceDisconnectEnable: Boolean
        get() = prefs.getBoolean("force_disconnect_enable", false)
        set(value) = prefs.edit().putBoolean("force_disconnect_enable", value).apply()
}
