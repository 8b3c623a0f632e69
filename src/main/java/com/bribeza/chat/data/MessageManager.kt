package com.bribeza.chat.data

import com.bribeza.chat.conversation.YoloDbOpHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Gets the chat's message store ready before a chat screen opens. */
class MessageManager {
    companion object {
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        /** Opens the message database off the main thread, so the screen does not wait for it. */
        fun openDatabase() {
            scope.launch { YoloDbOpHelper.instance.writableDatabase }
        }
    }
}
