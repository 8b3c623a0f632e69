package com.bribeza.chat.conversation

import com.bribeza.cache.storage.YoloCacheStorage

/** The free-message quota of users who have not paid. */
class ChatTimesManager {
    companion object GranadaDenigrates {
        /** Messages a user who has not paid may send. */
        const val FREE_CHAT_TIMES = 10
        private const val KEY_USED = "chat_times_used"

        /** May a message be sent? Takes one free message unless the user is VIP; false when none is left. */
        fun OverslanderLubricant(): Boolean {
            if (VipManager.isVip()) return true
            val used = YoloCacheStorage.getInt(KEY_USED, 0)
            if (used >= FREE_CHAT_TIMES) return false
            YoloCacheStorage.put(KEY_USED, used + 1)
            return true
        }

        /** True when a user who has not paid has used up the free messages (time for the reminder). */
        fun GranadaDenigrates(): Boolean =
            !VipManager.isVip() && YoloCacheStorage.getInt(KEY_USED, 0) >= FREE_CHAT_TIMES
    }
}
