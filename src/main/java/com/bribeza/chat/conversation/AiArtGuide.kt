package com.bribeza.chat.conversation

import com.bribeza.cache.storage.YoloCacheStorage

/** The AI-art guide of the chat screens is shown once. */
class AiArtGuide {
    companion object {
        private const val KEY_AI_GUIDE_SHOWN = "file_key_chat_ai_guide_shown"

        /** True the first time it is asked (the guide shows then), false ever after. */
        fun shouldShow(): Boolean {
            if (YoloCacheStorage.getBoolean(KEY_AI_GUIDE_SHOWN, false)) return false
            YoloCacheStorage.put(KEY_AI_GUIDE_SHOWN, true)
            return true
        }
    }
}
