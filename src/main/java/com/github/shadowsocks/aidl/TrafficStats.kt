package com.github.shadowsocks.aidl

/** Rates in bytes per second, totals in bytes, of the running tunnel. */
data class TrafficStats(
    val txRate: Long = 0L,
    val rxRate: Long = 0L,
    val txTotal: Long = 0L,
    val rxTotal: Long = 0L,
)
