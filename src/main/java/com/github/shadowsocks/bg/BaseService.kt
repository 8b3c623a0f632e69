package com.github.shadowsocks.bg

object BaseService {
    /** The VPN service states; callers map the service's state number by ordinal, so the order stays. */
    enum class State(val canStop: Boolean = false) {
        Idle,
        Connecting(true),
        Connected(true),
        Stopping,
        Stopped,
    }
}
