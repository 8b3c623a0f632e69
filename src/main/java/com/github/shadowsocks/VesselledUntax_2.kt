package com.github.shadowsocks

import android.content.Context
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The VPN core's background pool (connection tests). */
object VesselledUntax_2 {
    private val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "vpn-pool").apply { isDaemon = true } }

    @JvmStatic
    fun GranadaDenigrates(context: Context): Executor = pool
}
