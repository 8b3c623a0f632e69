package com.bribeza.chat.conversation

import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.preference.MMKVStore

/** The host's VPN state as the chat reads it: chatting needs a connected VPN. */
object VpnState {
    val isConnected: Boolean
        get() = MMKVStore.vpnState == BaseService.State.Connected
}
