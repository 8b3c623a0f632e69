package com.github.shadowsocks.utils

object Action {
    /** The action of the VPN notification's tap intent. */
    val CLICK_VPN_NOTIFICATION = "com.github.shadowsocks.CLICK_VPN_NOTIFICATION"
}
