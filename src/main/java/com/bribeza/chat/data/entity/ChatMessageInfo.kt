package com.bribeza.chat.data.entity

import com.bribeza.chat.data.response.ChatItem
import java.util.Date

/**
 * One chat message. `from`: user, server, wait, new_conversation, preset, retry_response, photo,
 * user_ai_art, server_ai_art. `state`: empty, fail, done, generating, success (photo).
 */
class ChatMessageInfo(
    val conversationId: String,
    val messageItems: MutableList<ChatItem>,
    val from: String,
    val taskId: String = "",
    var state: String = "done",
    val question: String = "",
    var recordCreateTime: Date = Date()
) {
    /** Row id in the database; 0 until stored. */
    var id: Long = 0

    /** In-memory only (AI-art progress). */
    var extra: String? = null

    /** The answer text received so far. */
    val answerOfInput: String
        get() = messageItems.joinToString("") { it.content }

    companion object {
        const val MESSAGE_STATE_FAILED = "fail"
        /** "done": the state initConversation reloads. */
        const val MESSAGE_STATE_SUCCESS = "done"
        const val MESSAGE_STATE_GENERATING = "generating"
    }
}
