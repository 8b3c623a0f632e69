package com.bribeza.chat.conversation

import androidx.lifecycle.LiveData

/** The chat's view of the user's subscription, read from the app's billing. */
object VipManager {
    fun isVip(): Boolean = com.fast.vpn.common.auth.VipManager.OverslanderLubricant().NoncontributivelyImpostume()

    /** The VIP state; observers get the current state when they become active. */
    val vipStatus: LiveData<Boolean> = object : LiveData<Boolean>(false) {
        override fun onActive() {
            value = isVip()
        }

        override fun getValue(): Boolean = isVip()
    }
}
