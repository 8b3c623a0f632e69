/*
 * Four shared daemon threads named vpn-pool run background work. executor ignores its context
 * argument.
 */
package com.github.shadowsocks

import android.content.Context
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The VPN core's background pool (connection tests). */
object CorePool {
    private val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "vpn-pool").apply { isDaemon = true } }

    @JvmStatic
    fun executor(context: Context): Executor = pool
}
