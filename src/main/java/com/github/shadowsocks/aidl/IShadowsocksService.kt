package com.github.shadowsocks.aidl

/** What a bound client reads from the VPN service. */
interface IShadowsocksService {
    /** The ordinal of the service's BaseService.State. */
    val state: Int
}
